package net.jaltavan.writertools.Modules.ChaptersM.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Chapters in chapters.db. The deleted column is a text flag: "0" live, "1" in the trash (the
 * Write On PC placeholder uses "-1", so it shows in neither). The String argument of the getAll*
 * and numberOfRows calls is that flag. mid is the list order: the live rows carry 1, 2, 3, ... in
 * list order, which the drag and drop in Chapters relies on.
 */
public class DBHelperChapters extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "chapters.db";
    public static final String CONTACTS_TABLE_NAME = "chapters";
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_NAME = "name";
    public static final String CONTACTS_COLUMN_DESCRIPTION = "description";
    public static final String CONTACTS_COLUMN_WORDS = "words";
    public static final String CONTACTS_COLUMN_MANUAL_WORDS = "manual_words";
    public static final String CONTACTS_COLUMN_WRITTEN_TEXT = "written_text";
    public static final String CONTACTS_COLUMN_MID = "mid";
    public static final String CONTACTS_COLUMN_DELETED = "deleted";

    // Every getAll* uses this order, so index i names the same row in all of them.
    private static final String ORDER = " ORDER BY CAST(mid AS INTEGER) ASC, id ASC";

    public DBHelperChapters(Context context) {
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
        // words holds the count that is shown (counted from written_text when counting is
        // automatic), manual_words the typed count. written_text is HTML.
        db.execSQL(
                "create table chapters " +
                        "(id integer primary key, name text, description text, words text, manual_words text," +
                        " written_text text, mid integer, deleted text DEFAULT ('0'))"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public boolean insertChapter(String name, String description, String words, String deleted) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("words", words);
        // A new chapter goes to the end of the list.
        contentValues.put("mid", getNextMid());
        contentValues.put("deleted", deleted);
        db.insert("chapters", null, contentValues);
        Log.e("WRTING TOOLS", tableToString("chapters"));
        return true;
    }

    /**
     * Used while automatic counting is off: the typed count goes into words and manual_words.
     */
    public boolean insertChapterCountOff(String name, String description, String words, String manualWords, String deleted) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("words", words);
        contentValues.put("manual_words", manualWords);
        contentValues.put("mid", getNextMid());
        contentValues.put("deleted", deleted);
        db.insert("chapters", null, contentValues);
        Log.e("WRTING TOOLS", tableToString("chapters"));
        return true;
    }

    public boolean updateChapter(String id, String name, String description, String words) {
        Log.e("WRTING TOOLS", "id: " + id);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("words", words);
        db.update("chapters", contentValues, "id = ?", new String[]{String.valueOf(id)});
        Log.e("WRTING TOOLS", tableToString("chapters"));
        return true;
    }

    public boolean updateChapterCountOff(String id, String name, String description, String words, String manualWords) {
        Log.e("WRTING TOOLS", "id: " + id);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("words", words);
        contentValues.put("manual_words", manualWords);
        db.update("chapters", contentValues, "id = ?", new String[]{String.valueOf(id)});
        Log.e("WRTING TOOLS", tableToString("chapters"));
        return true;
    }

    public boolean updateWordCount(String id, String words) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("words", words);
        db.update("chapters", contentValues, "id = ?", new String[]{String.valueOf(id)});
        return true;
    }

    public boolean updateManualWord(String id, String manualWords) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("manual_words", manualWords);
        db.update("chapters", contentValues, "id = ?", new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * Writes the order value (mid) of one chapter; the id itself stays.
     */
    public boolean setnewId(String id, int mid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("mid", mid);
        db.update("chapters", contentValues, "id = ?", new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * The single-field getters need an existing id: with no row, reading the column throws.
     */
    public String getName(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from chapters where id=?", new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String name = cur.getString(cur.getColumnIndex("name"));
        cur.close();
        return name;
    }

    public String getDescription(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from chapters where id=?", new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String description = cur.getString(cur.getColumnIndex("description"));
        cur.close();
        return description;
    }

    public String getWords(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from chapters where id=?", new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String words = cur.getString(cur.getColumnIndex("words"));
        cur.close();
        return words;
    }

    public String getManualWords(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from chapters where id=?", new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String manualWords = cur.getString(cur.getColumnIndex("manual_words"));
        cur.close();
        return manualWords;
    }

    /**
     * The chapter's text as HTML, or null when nothing has been written yet.
     */
    public String getWrittenText(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from chapters where id=?", new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String writtenText = cur.getString(cur.getColumnIndex("written_text"));
        cur.close();
        return writtenText;
    }

    /**
     * Returns the ids whose deleted flag equals the argument, in list order (mid, then id). The
     * other getAll* use the same filter and order, so the lists line up by index.
     */
    public ArrayList<String> getAllId(String deleted) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM chapters WHERE deleted=?" + ORDER, new String[]{String.valueOf(deleted)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("id")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllMId(String deleted) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM chapters WHERE deleted=?" + ORDER, new String[]{String.valueOf(deleted)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("mid")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllNames(String deleted) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM chapters WHERE deleted=?" + ORDER, new String[]{String.valueOf(deleted)});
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
        Cursor res = db.rawQuery("SELECT * FROM chapters WHERE deleted=?" + ORDER, new String[]{String.valueOf(deleted)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("description")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllWords(String deleted) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM chapters WHERE deleted=?" + ORDER, new String[]{String.valueOf(deleted)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("words")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllManualWords(String deleted) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM chapters WHERE deleted=?" + ORDER, new String[]{String.valueOf(deleted)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("manual_words")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Counts the chapters whose deleted flag equals the argument, the same rows getAllId lists.
     */
    public int numberOfRows(String deleted) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM chapters WHERE deleted=?", new String[]{String.valueOf(deleted)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts the live chapters whose shown word count is above 0.
     */
    public int numberOfRowsWithWords() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM chapters WHERE deleted=? AND CAST(words AS INTEGER) > 0", new String[]{"0"});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Soft delete. The later live chapters move up by one, so the live mids stay 1, 2, 3, ...
     */
    public void deleteItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery("select * from chapters where id=? AND deleted=?", new String[]{String.valueOf(id), "0"});
        String mid = null;
        boolean live = cur.moveToFirst();
        if (live) {
            mid = cur.getString(cur.getColumnIndex("mid"));
        }
        cur.close();

        ContentValues cv = new ContentValues();
        cv.put("deleted", "1");
        db.update("chapters", cv, "id = ?", new String[]{String.valueOf(id)});

        if (live && mid != null) {
            db.execSQL("UPDATE chapters SET mid = CAST(mid AS INTEGER) - 1 WHERE deleted=? AND CAST(mid AS INTEGER) > CAST(? AS INTEGER)",
                    new Object[]{"0", mid});
        }
    }

    /**
     * Puts a trashed chapter back, at the end of the list.
     */
    public boolean restoreItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("mid", getNextMid());
        cv.put("deleted", "0");
        db.update("chapters", cv, "id = ? AND deleted <> ?", new String[]{String.valueOf(id), "0"});
        return true;
    }

    /**
     * Removes the row itself; restoreItem cannot bring it back.
     */
    public void deleteItemPermanently(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("chapters", "id = ?", new String[]{String.valueOf(id)});
    }

    // The mid after the last live chapter: 1 for an empty list.
    private int getNextMid() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT MAX(CAST(mid AS INTEGER)) FROM chapters WHERE deleted=?", new String[]{"0"});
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
