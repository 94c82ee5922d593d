/*
 * Stores user-defined lists in a SQLite table named lists inside lists.db, one row per list
 * holding its name, its questions text and a text flag deleted that is '0' for live rows and '1'
 * for trashed ones. deleteItem and restoreItem toggle that flag, while deleteItemPermanently and
 * removeAll remove rows outright. Each getAll* reader runs a fresh query ordered by id ascending
 * and returns one column, so callers pair entries from different readers by position. Every insert
 * or update logs a dump of the whole table through tableToString.
 */
package net.jaltavan.writertools.Modules.CustomListsM.CustomListDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelperCustomList extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "lists.db";
    public static final String CONTACTS_TABLE_NAME = "lists";
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_NAME = "name";
    public static final String CONTACTS_COLUMN_QUESTIONS = "questions";
    public static final String CONTACTS_COLUMN_VISIBLE = "visible";
    private HashMap hp;

    public DBHelperCustomList(Context context) {
        // Schema version 2; opening a version 1 file runs onUpgrade.
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs on every open, so write-ahead logging stays off even if it was enabled before.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get the version 2 layout directly, including the deleted and views
        // columns that onUpgrade adds to older files.
        db.execSQL(
                "create table lists " +
                        "(id integer primary key, name text, questions text, visible text, deleted text DEFAULT ('0'), views int DEFAULT ('0'))"
        );


    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 is handled; it adds the same two columns with the same
        // defaults, so existing rows become live ('0') with zero views.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE lists ADD COLUMN deleted TEXT DEFAULT ('0')");
            db.execSQL("ALTER TABLE lists ADD COLUMN views INT DEFAULT ('0')");
        }
    }

    public boolean insertList(String name, String questions) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("questions", questions);
        // visible is set to 1 on insert and is not written again anywhere in this class.
        contentValues.put("visible",
                1);
        db.insert("lists", null, contentValues);
        Log.e("WRTING TOOLS", tableToString("lists"));
        // Returns true whatever db.insert reports.
        return true;
    }

    public boolean updateList(String id, String name, String questions) {
        Log.e("WRTING TOOLS", "id: " + id);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("questions", questions);
        // Only name and questions change; deleted, visible and views keep their values.
        db.update("lists", contentValues, "id = ? ", new String[]{String.valueOf(id)});
        Log.e("WRTING TOOLS", tableToString("lists"));
        return true;
    }

    public Cursor getData(int id) {
        // Returns an open cursor positioned before the first row; the caller must close it.
        Cursor res = this.getReadableDatabase().rawQuery("select * from lists where id=" + id + "", null);
        return res;
    }

    public int numberOfRows() {
        // Counts every row, soft-deleted ones included; use numberOfRows(String) to count by flag.
        int numRows = (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), CONTACTS_TABLE_NAME);
        return numRows;
    }

    public String getName(String id) {
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from lists where id=?", new String[]{String.valueOf(id)});

        // Precondition: a row with this id exists, because the value is read right after
        // moveToFirst.
        cursor.moveToFirst();

        String name = cursor.getString(cursor.getColumnIndex("name"));

        cursor.close();

        return name;
    }

    public String getQuestions(String id) {
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from lists where id=?", new String[]{String.valueOf(id)});

        cursor.moveToFirst();

        String questions = cursor.getString(cursor.getColumnIndex("questions"));

        cursor.close();

        return questions;
    }

    public ArrayList<String> getAllId(String deleted) {
        ArrayList<String> array_list = new ArrayList<String>();

        // Pass "0" for live lists or "1" for trashed ones. The same filter and order as
        // getAllNames keep the two results aligned, so getAllId("0").get(2) is the id of
        // getAllNames("0").get(2).
        Cursor res = this.getReadableDatabase().rawQuery("SELECT * FROM " + CONTACTS_TABLE_NAME + " where deleted=? ORDER BY " + CONTACTS_COLUMN_ID + " ASC", new String[]{String.valueOf(deleted)});
        res.moveToFirst();

        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_ID)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllNames(String deleted) {
        ArrayList<String> array_list = new ArrayList<>();

        Cursor res = this.getReadableDatabase().rawQuery("SELECT * FROM " + CONTACTS_TABLE_NAME + " where deleted=? ORDER BY " + CONTACTS_COLUMN_ID + " ASC", new String[]{String.valueOf(deleted)});
        res.moveToFirst();

        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_NAME)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllQuestions() {
        ArrayList<String> array_list = new ArrayList<String>();

        // Has no deleted filter, so it returns questions for live and trashed lists alike, ordered
        // by id.
        Cursor res = this.getReadableDatabase().rawQuery("SELECT * FROM " + CONTACTS_TABLE_NAME + " ORDER BY " + CONTACTS_COLUMN_ID + " ASC", null);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_QUESTIONS)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public void removeAll() {
        this.getReadableDatabase().delete(
                CONTACTS_TABLE_NAME, null, null
        );
    }

    public boolean restoreItem(String id) {
        //Get the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        //Making the values object which contains the columns and data to be updated
        ContentValues values = new ContentValues();
        // The soft-delete flag is text, so restore writes the string "0" that getAllId and
        // numberOfRows match on.
        values.put("deleted", "0");

        //Updating row
        db.update("lists", values, CONTACTS_COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        return true;
    }

    public int numberOfRows(String deleted) {
        String selectQuery = "SELECT * FROM lists WHERE deleted=?";

        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(deleted)});

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    public void deleteItemPermanently(String id) {
        // Removes the row itself, unlike deleteItem, which only sets deleted to '1'.
        this.getReadableDatabase().delete(
                "lists",
                "id = ? ",
                new String[]{String.valueOf(id)});
    }

    public void deleteItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();

//Making the values object which contains the columns and data to be updated
        ContentValues values = new ContentValues();
        values.put("deleted", "1");

//Updating row
        db.update("lists", values, CONTACTS_COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Builds a debug dump of the whole table; the cursor is closed here after cursorToString has
     * read it.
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

    /**
     * Example: columns id and name with one row 1, Notes give "id | name | \n1 | Notes | \n", and
     * an empty cursor gives an empty string. The cursor is left open and moved past the last row.
     */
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
