package net.jaltavan.writertools.Modules.IdeasM.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Ideas in ideas.db. The deleted column is a text flag, "0" live and "1" in the trash; the String
 * argument of the getAll* and numberOfRows calls is that flag. tags holds the tags as typed, one
 * string.
 */
public class DBHelperIdeas extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "ideas.db";
    public static final String CONTACTS_TABLE_NAME = "ideas";
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_NAME = "name";
    public static final String CONTACTS_COLUMN_DESCRIPTION = "description";
    public static final String CONTACTS_COLUMN_TAGS = "tags";
    public static final String CONTACTS_COLUMN_DELETED = "deleted";

    public DBHelperIdeas(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // The file is copied whole by the backups, so no write-ahead log is kept.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table ideas " +
                        "(id integer primary key, name text, description text, tags text, deleted text DEFAULT ('0'))"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * True when the file cannot be opened or has no ideas table with the columns used here, for
     * example a damaged file or one restored from elsewhere. Never throws.
     */
    public boolean corruptFile() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cur = db.rawQuery("SELECT id, name, description, tags, deleted FROM ideas LIMIT 1", null);
            cur.close();
            return false;
        } catch (Exception e) {
            Log.e("WRTING TOOLS", "ideas.db cannot be used: " + e);
            return true;
        }
    }

    public boolean insertIdea(String name, String description, String tags, String deleted) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("tags", tags);
        contentValues.put("deleted", deleted);
        db.insert("ideas", null, contentValues);
        Log.e("WRTING TOOLS", tableToString("ideas"));
        return true;
    }

    public boolean updateIdea(String id, String name, String description, String tags, String deleted) {
        Log.e("WRTING TOOLS", "id: " + id);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("tags", tags);
        contentValues.put("deleted", deleted);
        db.update("ideas", contentValues, "id = ?", new String[]{String.valueOf(id)});
        Log.e("WRTING TOOLS", tableToString("ideas"));
        return true;
    }

    /**
     * The single-field getters need an existing id: with no row, reading the column throws.
     */
    public String getName(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from ideas where id=?", new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String name = cur.getString(cur.getColumnIndex("name"));
        cur.close();
        return name;
    }

    public String getDescription(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from ideas where id=?", new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String description = cur.getString(cur.getColumnIndex("description"));
        cur.close();
        return description;
    }

    public String getTag(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from ideas where id=?", new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String tags = cur.getString(cur.getColumnIndex("tags"));
        cur.close();
        return tags;
    }

    /**
     * Returns the ids whose deleted flag equals the argument, in ascending id order. The other
     * getAll* use the same filter and order, so the lists line up by index.
     */
    public ArrayList<String> getAllId(String deleted) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM ideas WHERE deleted=? ORDER BY id ASC", new String[]{String.valueOf(deleted)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("id")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllNames(String deleted) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM ideas WHERE deleted=? ORDER BY id ASC", new String[]{String.valueOf(deleted)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("name")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllDescriptions(String deleted) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM ideas WHERE deleted=? ORDER BY id ASC", new String[]{String.valueOf(deleted)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("description")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllTags(String deleted) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM ideas WHERE deleted=? ORDER BY id ASC", new String[]{String.valueOf(deleted)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("tags")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Counts the ideas whose deleted flag equals the argument, the same rows getAllId lists.
     */
    public int numberOfRows(String deleted) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM ideas WHERE deleted=?", new String[]{String.valueOf(deleted)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Soft delete: the row moves from getAllId("0") to getAllId("1").
     */
    public void deleteItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("deleted", "1");
        db.update("ideas", cv, "id = ?", new String[]{String.valueOf(id)});
    }

    public boolean restoreItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("deleted", "0");
        db.update("ideas", cv, "id = ?", new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * Removes the row itself; restoreItem cannot bring it back.
     */
    public void deleteItemPermanently(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("ideas", "id = ?", new String[]{String.valueOf(id)});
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
