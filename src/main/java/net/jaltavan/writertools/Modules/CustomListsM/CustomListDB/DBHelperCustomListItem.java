/*
 * Keeps the entries of custom lists in a SQLite table items inside items.db. Each row names the
 * list it belongs to in the list column and carries a name, a data text and an images text.
 * Removal has two stages: deleteItem sets deleted to '1', restoreItem puts it back to '0', and
 * deleteItemPermanently drops the row. Readers filtered by list return only live rows, the
 * getAllDeleted* readers return trashed rows from every list, and within each family the same
 * filter and id order keep results position-aligned. Every insert or update logs a full table
 * dump.
 */
package net.jaltavan.writertools.Modules.CustomListsM.CustomListDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelperCustomListItem extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "items.db";
    public static final String CONTACTS_TABLE_NAME = "items";
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_NAME = "name";
    public static final String CONTACTS_COLUMN_LIST = "list";
    public static final String CONTACTS_COLUMN_DATA = "data";
    public static final String CONTACTS_COLUMN_IMAGES = "images";
    private HashMap hp;

    public DBHelperCustomListItem(Context context) {
        // Version 2; files created at version 1 are migrated in onUpgrade.
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Applied on each open, so write-ahead logging stays off.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New databases start with all seven columns; name and images have no default here, unlike
        // the upgrade path.
        db.execSQL(
                "create table items " +
                        "(id integer primary key, list text, data text, deleted text DEFAULT ('0'), views int DEFAULT ('0'), name text, images text)"
        );


    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 1 adds four columns: old rows become live with zero views, get
        // the name 'Empty' and have NULL images.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE items ADD COLUMN deleted TEXT DEFAULT ('0')");
            db.execSQL("ALTER TABLE items ADD COLUMN views INT DEFAULT ('0')");
            db.execSQL("ALTER TABLE items ADD COLUMN name TEXT DEFAULT ('Empty')");
            db.execSQL("ALTER TABLE items ADD COLUMN images TEXT");
        }
    }

    public boolean insertItem(String list, String name, String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("list", list);
        contentValues.put("name", name);
        contentValues.put("data", data);
        // New rows start with an empty images string, whereas rows carried over by onUpgrade hold
        // NULL there.
        contentValues.put("images", "");
        db.insert("items", null, contentValues);
        Log.e("WRTING TOOLS", tableToString("items"));
        return true;
    }
    /**
     * Replaces the whole images value of one row and leaves the other columns untouched; the
     * result is always true.
     */
    public boolean enterImage(String id, String Images) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("images", Images);

        db.update("items", contentValues, DBHelperCustomListItem.CONTACTS_COLUMN_ID + " = ? ", new String[]{String.valueOf(id)});

        Log.e("WRTING TOOLS", tableToString("items"));
        return true;
    }

    public boolean updateItem(String id, String list, String name, String data) {
        Log.e("WRTING TOOLS", "id: " + id);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Writes list, name and data together, so moving an item to another list happens here;
        // images and deleted keep their values.
        contentValues.put("list", list);
        contentValues.put("name", name);
        contentValues.put("data", data);
        db.update("items", contentValues, "id = ? ", new String[]{String.valueOf(id)});
        Log.e("WRTING TOOLS", tableToString("items"));
        return true;
    }

    public Cursor getData(int id) {
        // The caller owns the returned cursor and must close it; the String overload below reads
        // just the data column instead.
        Cursor res = this.getReadableDatabase().rawQuery("select * from items where id=" + id + "", null);
        return res;
    }

    public String getName(String id) {
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from items where id=?", new String[]{String.valueOf(id)});

        // Precondition: a row with this id exists, since the column is read right after
        // moveToFirst.
        cursor.moveToFirst();

        String name = cursor.getString(cursor.getColumnIndex("name"));

        cursor.close();

        return name;
    }

    public String getData(String id) {
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from items where id=?", new String[]{String.valueOf(id)});

        cursor.moveToFirst();

        String data = cursor.getString(cursor.getColumnIndex("data"));

        cursor.close();

        return data;
    }

    public String getImages(String id) {
        Cursor cursor = this.getReadableDatabase().rawQuery("select * from items where id=?", new String[]{String.valueOf(id)});

        cursor.moveToFirst();

        // Can be an empty string for items inserted by insertItem, or NULL for rows from a version
        // 1 file that never got images.
        String images = cursor.getString(cursor.getColumnIndex("images"));

        cursor.close();

        return images;
    }

    public ArrayList<String> getAllId(String list) {
        ArrayList<String> array_list = new ArrayList<String>();

        // Returns only live items of one list. For list "7" with live rows 3 and 5 and a trashed
        // row 4, the result is ["3","5"], and getAllData and getAllNames return the matching two
        // entries in the same order.
        Cursor res = this.getReadableDatabase().rawQuery("SELECT * FROM items WHERE list=? AND deleted='0' ORDER BY " + CONTACTS_COLUMN_ID + " ASC", new String[]{String.valueOf(list)});
        res.moveToFirst();

        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_ID)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllData(String list) {
        ArrayList<String> array_list = new ArrayList<String>();

        Cursor res = this.getReadableDatabase().rawQuery("SELECT * FROM items WHERE list=? AND deleted='0' ORDER BY " + CONTACTS_COLUMN_ID + " ASC", new String[]{String.valueOf(list)});
        res.moveToFirst();

        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("data")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllNames(String list) {
        ArrayList<String> array_list = new ArrayList<String>();

        Cursor res = this.getReadableDatabase().rawQuery("SELECT * FROM items WHERE list=? AND deleted='0' ORDER BY " + CONTACTS_COLUMN_ID + " ASC", new String[]{String.valueOf(list)});
        res.moveToFirst();

        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_NAME)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }


    public ArrayList<String> getAllDeletedId() {
        ArrayList<String> array_list = new ArrayList<String>();

        // Spans all lists, so trashed items from different lists come back interleaved by id.
        Cursor res = this.getReadableDatabase().rawQuery("SELECT * FROM " + CONTACTS_TABLE_NAME + " WHERE deleted='1' ORDER BY " + CONTACTS_COLUMN_ID + " ASC", null);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_ID)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllDeletedNames() {
        ArrayList<String> array_list = new ArrayList<String>();

        Cursor res = this.getReadableDatabase().rawQuery("SELECT * FROM " + CONTACTS_TABLE_NAME + " WHERE deleted='1' ORDER BY " + CONTACTS_COLUMN_ID + " ASC", null);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_NAME)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllDeletedData() {
        ArrayList<String> array_list = new ArrayList<String>();

        Cursor res = this.getReadableDatabase().rawQuery("SELECT * FROM " + CONTACTS_TABLE_NAME + " WHERE deleted='1' ORDER BY " + CONTACTS_COLUMN_ID + " ASC", null);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_DATA)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }


    public void removeAll() {
        // Empties the table for every list, live and trashed alike.
        this.getReadableDatabase().delete(
                CONTACTS_TABLE_NAME, null, null
        );
    }

    public boolean restoreItem(String id) {
        //Get the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        //Making the values object which contains the columns and data to be updated
        ContentValues values = new ContentValues();
        // Restoring only resets the flag; the row keeps its list, so it reappears in that list's
        // readers.
        values.put("deleted", "0");

        //Updating row
        db.update("items", values, CONTACTS_COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        return true;
    }

    public int numberOfRows(String list, String deleted) {
        // Counts rows of one list with the given flag string; pass "0" for live or "1" for
        // trashed.
        String selectQuery = "SELECT * FROM items WHERE list=?  AND deleted=?";

        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(list), String.valueOf(deleted)});

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    public int numberOfRowsDeleted(String deleted) {
        // Same count without the list filter, across every list.
        String selectQuery = "SELECT * FROM items WHERE deleted=?";

        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(deleted)});

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    public void deleteItemPermanently(String id) {
        // Removes the row outright; unlike after deleteItem, there is no way to restore it.
        this.getReadableDatabase().delete(
                "items",
                "id = ? ",
                new String[]{String.valueOf(id)});
    }

    public void deleteItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();

//Making the values object which contains the columns and data to be updated
        ContentValues values = new ContentValues();
        // Text '1' marks the row as trashed; the list readers' deleted='0' filter then hides it.
        values.put("deleted", "1");

//Updating row
        db.update("items", values, CONTACTS_COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Builds a debug dump of the named table and closes its cursor after cursorToString has walked
     * it.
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
     * Writes a header line of column names, then one line per row with each value followed by " |
     * ", for example "id | list | \n1 | 2 | \n". With no rows it returns an empty string, and the
     * cursor is not closed here.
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
