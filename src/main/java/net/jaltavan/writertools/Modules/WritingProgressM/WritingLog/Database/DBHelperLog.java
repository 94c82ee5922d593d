/*
 * SQLite store for writing-session log entries in a single "log" table, using a soft-delete flag:
 * deleted is '0' for active rows and '1' for rows in the bin. Callers select active or binned rows
 * by passing "0" or "1" to numberOfRows and the getAll* methods. Each getAll* method returns one
 * column for that flag in the same id-descending order, so index i across the lists refers to the
 * same row, provided the table is not changed between the calls. deleteItem, restoreLog and
 * deleteItemPermanently move a row between the two states or remove it.
 */
package net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelperLog extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "log.db";
    public static final String CONTACTS_TABLE_NAME = "log";
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_WORDS = "words";
    public static final String CONTACTS_COLUMN_DATETIME = "datetime";
    public static final String CONTACTS_COLUMN_DURATION = "duration";
    public static final String CONTACTS_COLUMN_COMMENT = "comment";
    public static final String CONTACTS_COLUMN_DELETED = "deleted";
    public static final String CONTACTS_COLUMN_CHAPTER = "chapter";
    private HashMap hp;

    public DBHelperLog(Context context)
    {
        // Schema version 2. Databases created at version 1 pass through onUpgrade, which adds the
        // deleted column.
        super(context, DATABASE_NAME , null, 2);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs on every open, so the connection always uses the rollback journal instead of
        // write-ahead logging.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // deleted defaults to '0', so rows inserted without that column count as active.
        String CREATE_LOG = "create table log " +
                "(id integer primary key,words text, datetime DATETIME DEFAULT CURRENT_TIMESTAMP, duration text, comment text, chapter text, deleted text DEFAULT ('0'))";

        db.execSQL(CREATE_LOG);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // version 1 had no deleted column yet
        if (oldVersion == 1) {
            // Existing version-1 rows receive the column default '0', so they stay visible as
            // active entries after the upgrade.
            db.execSQL("ALTER TABLE " + CONTACTS_TABLE_NAME + " ADD COLUMN " + CONTACTS_COLUMN_DELETED + " TEXT DEFAULT ('0')");
        }

    }

    public boolean insertLog  (String words, String datetime, String duration, String comment)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("words", words);
        contentValues.put("datetime", datetime);
        contentValues.put("duration", duration);
        contentValues.put("comment", comment);

        // the ones being added are always not deleted
        contentValues.put("deleted", "0");

        db.insert("log", null, contentValues);
        return true;
    }

    /**
     * Overwrites all four editable fields of the row whose id matches; no row changes if the id
     * does not exist. It then logs a dump of the whole table via tableToString.
     */
    public boolean updateLog (String id, String words, String datetime, String duration, String comment)
    {
        Log.e("WRTING TOOLS", "id: "+id);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("words", words);
        contentValues.put("datetime", datetime);
        contentValues.put("duration", duration);
        contentValues.put("comment", comment);

        // restore old sessions and nit delete them
        contentValues.put("deleted", "0");

        db.update("log", contentValues, "id = ?", new String[] { String.valueOf(id) } );
        Log.e("WRTING TOOLS", tableToString("log"));
        return true;
    }

    public boolean restoreLog  (String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // restore an old session that is not deleted
        contentValues.put("deleted", "0");
        db.update("log", contentValues, "id = ?", new String[] { String.valueOf(id) } );
        return true;
    }

    public Cursor getData(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Unlike getWords, getDateTime, getDuration and getComment, this query only finds rows
        // whose deleted flag is '0'. The returned cursor is left open for the caller to close.
        Cursor res =  db.rawQuery( "select * from log where id="+id+" and deleted='0'", null );
        return res;
    }

    public int numberOfRows(String deleted)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Pass "0" to count active entries and "1" to count binned ones; any other value matches
        // nothing and returns 0.
        Cursor c = db.rawQuery("SELECT * FROM "+CONTACTS_TABLE_NAME+" WHERE deleted=?", new String[] { String.valueOf(deleted) });
        int count = c.getCount();
        c.close();
        return count;
    }

    public String getWords(String id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from log where id=?", new String[] { String.valueOf(id) } );
        // These single-field getters ignore the deleted flag. The id must exist: with an empty
        // cursor moveToFirst fails and the getString call that follows throws.
        res.moveToFirst();
        String words = res.getString(res.getColumnIndex(CONTACTS_COLUMN_WORDS));
        res.close();
        return words;
    }

    public String getDateTime(String id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from log where id=?", new String[] { String.valueOf(id) } );
        res.moveToFirst();
        String dateTime = res.getString(res.getColumnIndex(CONTACTS_COLUMN_DATETIME));
        res.close();
        return dateTime;
    }

    public String getDuration(String id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from log where id=?", new String[] { String.valueOf(id) } );
        res.moveToFirst();
        String duration = res.getString(res.getColumnIndex(CONTACTS_COLUMN_DURATION));
        res.close();
        return duration;
    }

    public String getComment(String id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from log where id=?", new String[] { String.valueOf(id) } );
        res.moveToFirst();
        String comment = res.getString(res.getColumnIndex(CONTACTS_COLUMN_COMMENT));
        res.close();
        return comment;
    }

    public ArrayList<String> getAllId(String deleted)
    {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // ORDER BY id DESC lists the newest inserted entries first. All five getAll* methods use
        // the same filter and order, which keeps their results index-aligned.
        Cursor res =  db.rawQuery( "SELECT * FROM log WHERE deleted=? ORDER BY id DESC", new String[] { String.valueOf(deleted) } );
        // On an empty result moveToFirst returns false and isAfterLast is true, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_ID)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllWords(String deleted)
    {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM log WHERE deleted=? ORDER BY id DESC", new String[] { String.valueOf(deleted) } );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_WORDS)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllDateTime(String deleted)
    {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM log WHERE deleted=? ORDER BY id DESC", new String[] { String.valueOf(deleted) } );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_DATETIME)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllDuration(String deleted)
    {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM log WHERE deleted=? ORDER BY id DESC", new String[] { String.valueOf(deleted) } );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_DURATION)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllComment(String deleted)
    {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM log WHERE deleted=? ORDER BY id DESC", new String[] { String.valueOf(deleted) } );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_COMMENT)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public void removeAll()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Deletes every row whatever its deleted flag, including binned entries.
        db.delete("log",null,null);
    }

    public void deleteItem  (String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // Soft delete: the row stays in the table with deleted = '1' and restoreLog can bring it
        // back.
        contentValues.put("deleted", "1");

        db.update("log", contentValues, "id = ?", new String[] { String.valueOf(id) } );
    }

    public void deleteItemPermanently  (String id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Hard delete: the row is removed and can no longer be restored.
        db.delete("log", "id = ?", new String[] { String.valueOf(id) } );
    }

    public String tableToString(String tableName) {
        // Builds a text dump with a title line, a header of column names and one line per row.
        // Each value is followed by " | ".
        String tableString = String.format("Table %s:\n", tableName);
        SQLiteDatabase db = this.getReadableDatabase();
        Log.d("", "tableToString called");
        Cursor allRows  = db.rawQuery("SELECT * FROM " + tableName, null);
        tableString += cursorToString(allRows);
        allRows.close();
        return tableString;
    }

    public String cursorToString(Cursor cursor){
        String cursorString = "";
        // For an empty cursor moveToFirst is false and the method returns an empty string.
        // Otherwise the do/while loop starts on the first row, so the first row is included.
        if (cursor.moveToFirst() ){
            String[] columnNames = cursor.getColumnNames();
            for (String name: columnNames)
                cursorString += String.format("%s | ",name);
            cursorString += "\n";
            do {
                for (String name: columnNames) {
                    cursorString += String.format("%s | ",
                            cursor.getString(cursor.getColumnIndex(name)));
                }
                cursorString += "\n";
            } while (cursor.moveToNext());
        }
        return cursorString;
    }
}
