package net.jaltavan.writertools.Modules.ChaptersM.Scenes.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Scenes in scenes.db. Each row belongs to the chapter whose id is in its chapter column, and uses
 * the "0" live / "1" trashed deleted flag (the Write On PC placeholder uses "-1"). getAll*(chapter)
 * list one chapter's live scenes; getAllDeleted* list the trashed scenes of every chapter. mid is
 * the order inside a chapter: its live scenes carry 1, 2, 3, ... in list order, which the drag and
 * drop in FragmentScenes relies on.
 */
public class DBHelperScenes extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "scenes.db";
    public static final String CONTACTS_TABLE_NAME = "scenes";
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_NAME = "name";
    public static final String CONTACTS_COLUMN_DESCRIPTION = "description";
    public static final String CONTACTS_COLUMN_LOCATION = "location";
    public static final String CONTACTS_COLUMN_CHAPTER = "chapter";
    public static final String CONTACTS_COLUMN_MID = "mid";
    public static final String CONTACTS_COLUMN_DELETED = "deleted";

    // Every getAll*(chapter) uses this order, so index i names the same row in all of them.
    private static final String ORDER = " ORDER BY CAST(mid AS INTEGER) ASC, id ASC";

    public DBHelperScenes(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // The file is copied whole by the backups and Write On PC, so no write-ahead log is kept.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table scenes " +
                        "(id integer primary key, name text, description text, location text, chapter text," +
                        " mid integer, deleted text DEFAULT ('0'))"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Adds a scene at the end of its chapter's list.
     */
    public boolean insertScene(String name, String description, String location, String chapter, String deleted) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("location", location);
        contentValues.put("chapter", chapter);
        contentValues.put("mid", getNextMid(chapter));
        contentValues.put("deleted", deleted);
        db.insert("scenes", null, contentValues);
        Log.e("WRTING TOOLS", tableToString("scenes"));
        return true;
    }

    public boolean updateScene(String id, String name, String description, String location, String chapter) {
        Log.e("WRTING TOOLS", "id: " + id);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("location", location);
        contentValues.put("chapter", chapter);
        db.update("scenes", contentValues, "id = ?", new String[]{String.valueOf(id)});
        Log.e("WRTING TOOLS", tableToString("scenes"));
        return true;
    }

    /**
     * Writes the order value (mid) of one scene; the id itself stays.
     */
    public boolean setnewId(String id, int mid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("mid", mid);
        db.update("scenes", contentValues, "id = ?", new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * The single-field getters need an existing id: with no row, reading the column throws.
     */
    public String getName(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from scenes where id=?", new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String name = cur.getString(cur.getColumnIndex("name"));
        cur.close();
        return name;
    }

    public String getDescription(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from scenes where id=?", new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String description = cur.getString(cur.getColumnIndex("description"));
        cur.close();
        return description;
    }

    public String getLocation(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from scenes where id=?", new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String location = cur.getString(cur.getColumnIndex("location"));
        cur.close();
        return location;
    }

    /**
     * Returns the ids of the chapter's live scenes in list order (mid, then id). getAllMId and
     * getAllNames use the same filter and order, so the three lists line up by index.
     */
    public ArrayList<String> getAllId(String chapter) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM scenes WHERE chapter=? AND deleted='0'" + ORDER, new String[]{String.valueOf(chapter)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("id")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllMId(String chapter) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM scenes WHERE chapter=? AND deleted='0'" + ORDER, new String[]{String.valueOf(chapter)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("mid")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllNames(String chapter) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM scenes WHERE chapter=? AND deleted='0'" + ORDER, new String[]{String.valueOf(chapter)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("name")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Covers the trashed scenes of every chapter, in id order. The argument does not take part in
     * the query. getAllDeletedName lines up with it by index.
     */
    public ArrayList<String> getAllDeletedId(String unwantedType) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM scenes WHERE deleted='1' ORDER BY id ASC", null);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("id")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllDeletedName(String unwantedType) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM scenes WHERE deleted='1' ORDER BY id ASC", null);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("name")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Counts the scenes of all chapters whose deleted flag equals the argument: for "1", the rows
     * getAllDeletedId lists.
     */
    public int numberOfRows(String deleted) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM scenes WHERE deleted=?", new String[]{String.valueOf(deleted)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Soft delete. The later live scenes of the same chapter move up by one, so their mids stay
     * 1, 2, 3, ...
     */
    public void deleteItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery("select * from scenes where id=? AND deleted=?", new String[]{String.valueOf(id), "0"});
        String mid = null;
        String chapter = null;
        boolean live = cur.moveToFirst();
        if (live) {
            mid = cur.getString(cur.getColumnIndex("mid"));
            chapter = cur.getString(cur.getColumnIndex("chapter"));
        }
        cur.close();

        ContentValues cv = new ContentValues();
        cv.put("deleted", "1");
        db.update("scenes", cv, "id = ?", new String[]{String.valueOf(id)});

        if (live && mid != null && chapter != null) {
            db.execSQL("UPDATE scenes SET mid = CAST(mid AS INTEGER) - 1 WHERE chapter=? AND deleted=? AND CAST(mid AS INTEGER) > CAST(? AS INTEGER)",
                    new Object[]{chapter, "0", mid});
        }
    }

    /**
     * Puts a trashed scene back, at the end of its chapter's list.
     */
    public boolean restoreItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery("select * from scenes where id=?", new String[]{String.valueOf(id)});
        String chapter = null;
        if (cur.moveToFirst()) {
            chapter = cur.getString(cur.getColumnIndex("chapter"));
        }
        cur.close();

        ContentValues cv = new ContentValues();
        cv.put("mid", getNextMid(chapter));
        cv.put("deleted", "0");
        db.update("scenes", cv, "id = ? AND deleted <> ?", new String[]{String.valueOf(id), "0"});
        return true;
    }

    /**
     * Removes the row itself; restoreItem cannot bring it back.
     */
    public void deleteItemPermanently(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("scenes", "id = ?", new String[]{String.valueOf(id)});
    }

    // The mid after the chapter's last live scene: 1 for an empty chapter.
    private int getNextMid(String chapter) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT MAX(CAST(mid AS INTEGER)) FROM scenes WHERE chapter=? AND deleted=?", new String[]{String.valueOf(chapter), "0"});
        int next = 1;
        if (cur.moveToFirst() && !cur.isNull(0)) {
            next = cur.getInt(0) + 1;
        }
        cur.close();
        return next;
    }

    /**
     * Debug dump of a whole table: a "Table <name>:" line, the column names, then one line per row.
     * tableName goes straight into the SQL, so it must be a table name.
     */
    public String tableToString(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Log.d("", "tableToString called");
        String tableString = String.format("Table %s:\n", tableName);
        Cursor allRows = db.rawQuery("SELECT * FROM " + tableName, null);
        tableString += cursorToString(allRows);
        allRows.close();
        return tableString;
    }

    public String cursorToString(Cursor cursor) {
        String cursorString = "";
        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();
            for (String name : columnNames)
                cursorString += String.format("%s | ", name);
            cursorString += "\n";
            do {
                for (String name : columnNames) {
                    cursorString += String.format("%s | ",
                            cursor.getString(cursor.getColumnIndex(name)));
                }
                cursorString += "\n";
            } while (cursor.moveToNext());
        }
        return cursorString;
    }
}
