/*
 * Stores books and their plot outline in the SQLite file books.db through SQLiteOpenHelper, with
 * write-ahead logging turned off on every open. Each book row carries a name, genre, word goal,
 * words written, seven outline text fields and a deleted flag. deleteItem and restoreItem switch
 * that flag between 1 and 0, while deleteItemPermanently removes the row. The list and count
 * queries take the flag value to filter on: "0" selects active books and "1" those marked deleted.
 * tableToString and cursorToString render any table as pipe-separated text.
 */
package net.jaltavan.writertools.Modules.PlottingM.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelperBookPlotting extends SQLiteOpenHelper {
    //Columns & Db Info

    public static final String DATABASE_NAME = "books.db";
    public static final String CONTACTS_TABLE_NAME = "books";
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_NAME = "name";
    public static final String CONTACTS_COLUMN_DELETED = "deleted";
    public static final String CONTACTS_COLUMN_GENRE = "genre";
    public static final String CONTACTS_COLUMN_TOTAL_WRITING_GOAL = "total_goal";
    public static final String CONTACTS_COLUMN_ALREADY_WRITTEN_WORD = "already_written";

    public static final String CONTACTS_COLUMN_MAIN_CHARACTER = "main_character";
    public static final String CONTACTS_COLUMN_STATUS_QUO = "status_quo";
    public static final String CONTACTS_COLUMN_MOTIVATION = "motivation";
    public static final String CONTACTS_COLUMN_INITIATING_INCIDENT = "initiating_incident";
    public static final String CONTACTS_COLUMN_DEVELOPMENTS = "developments";
    public static final String CONTACTS_COLUMN_CRISIS = "crisis";
    public static final String CONTACTS_COLUMN_RESOLUTION = "resolution";

    private HashMap hp;

    /**
     * Opens books.db at version 1; DBHelperCharacterPlot opens the same file at the same version,
     * so the two helpers share one file and one onCreate run.
     */
    public DBHelperBookPlotting(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs on every open, so each connection this helper gets uses a rollback journal instead
        // of write-ahead logging.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The stored goal column is named "total_goals"
        db.execSQL(
                "create table " + CONTACTS_TABLE_NAME + " " +
                        "(" + CONTACTS_COLUMN_ID + " integer primary key, " +
                        CONTACTS_COLUMN_NAME + " text, " +
                        CONTACTS_COLUMN_DELETED + " int DEFAULT ('0'), " +
                        CONTACTS_COLUMN_GENRE + " text, " +
                        "total_goals text, " +
                        CONTACTS_COLUMN_ALREADY_WRITTEN_WORD + " text, " +
                        CONTACTS_COLUMN_MAIN_CHARACTER + " text DEFAULT (''), " +
                        CONTACTS_COLUMN_STATUS_QUO + " text DEFAULT (''), " +
                        CONTACTS_COLUMN_MOTIVATION + " text DEFAULT (''), " +
                        CONTACTS_COLUMN_INITIATING_INCIDENT + " text DEFAULT (''), " +
                        CONTACTS_COLUMN_DEVELOPMENTS + " text DEFAULT (''), " +
                        CONTACTS_COLUMN_CRISIS + " text DEFAULT (''), " +
                        CONTACTS_COLUMN_RESOLUTION + " text DEFAULT ('')" +
                        ")"
        );

        // SQLiteOpenHelper runs onCreate once per file, for whichever helper opens books.db first,
        // so the character table is created here too, with the same columns DBHelperCharacterPlot
        // defines.
        db.execSQL(
                "create table " + "character_perspectives " +
                        "(id integer primary key,"
                        + " character_id text,"
                        + " main text, " +
                        "sub_1 text, " +
                        "sub_2 text)"
        );
    }

    /**
     * Both helpers request version 1; if the version passed to super is raised, SQLiteOpenHelper
     * calls this with the old and new numbers, and with an empty body the existing tables stay as
     * they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds an active book: deleted takes its default 0 and the seven outline columns take '', so
     * getField on them returns an empty string rather than null. The goal is written under the
     * literal total_goals column created in onCreate. The result is the constant true, and the row
     * id or -1 from insert is discarded.
     */
    public boolean insertBook(String name, String genre, String totalWritingGoal, String alreadyWrittenWord) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_NAME, name);
        contentValues.put(CONTACTS_COLUMN_GENRE, genre);
        contentValues.put("total_goals", totalWritingGoal);
        contentValues.put(CONTACTS_COLUMN_ALREADY_WRITTEN_WORD, alreadyWrittenWord);
        db.insert(CONTACTS_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Overwrites all seven outline columns of the row whose id matches; a null argument stores SQL
     * NULL in place of the '' default. A null id becomes the text "null" through String.valueOf,
     * matches no row and leaves the table unchanged.
     */
    public boolean updateBookMainIdea(String id, String mainCharacter, String statusQuo, String motivation, String initiatingIncident, String developments, String crisis, String resolution) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_MAIN_CHARACTER, mainCharacter);
        contentValues.put(CONTACTS_COLUMN_STATUS_QUO, statusQuo);
        contentValues.put(CONTACTS_COLUMN_MOTIVATION, motivation);
        contentValues.put(CONTACTS_COLUMN_INITIATING_INCIDENT, initiatingIncident);
        contentValues.put(CONTACTS_COLUMN_DEVELOPMENTS, developments);
        contentValues.put(CONTACTS_COLUMN_CRISIS, crisis);
        contentValues.put(CONTACTS_COLUMN_RESOLUTION, resolution);
        db.update(CONTACTS_TABLE_NAME, contentValues, CONTACTS_COLUMN_ID + " = ? ", new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * Matches rows the same way as updateBookMainIdea but writes only the four header fields,
     * leaving the outline and the deleted flag untouched.
     */
    public boolean updateBookData(String id, String name, String genre, String totalWritingGoal, String alreadyWrittenWord) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_NAME, name);
        contentValues.put(CONTACTS_COLUMN_GENRE, genre);
        contentValues.put("total_goals", totalWritingGoal);
        contentValues.put(CONTACTS_COLUMN_ALREADY_WRITTEN_WORD, alreadyWrittenWord);
        db.update(CONTACTS_TABLE_NAME, contentValues, CONTACTS_COLUMN_ID + " = ? ", new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * Writes only main_character and leaves the other six outline fields as they are.
     */
    public boolean updateBookMC(String id, String mc) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_MAIN_CHARACTER, mc);
        db.update(CONTACTS_TABLE_NAME, contentValues, CONTACTS_COLUMN_ID + " = ? ", new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * Returns the cursor open and positioned before the first row; the caller owns it and must
     * close it. The int is concatenated into the SQL, so id 3 gives "... where id=3".
     */
    public Cursor getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from " + CONTACTS_TABLE_NAME + " where " +
                CONTACTS_COLUMN_ID + "=" + id, null);
    }

    /**
     * Reads a single column of the book with the given id.
     */

    public String getField(String id, String column) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + CONTACTS_TABLE_NAME + " where " + CONTACTS_COLUMN_ID + "=?", new String[]{String.valueOf(id)});
        // Throws when no row has this id, because moveToFirst then leaves the cursor before the
        // first row, and when column is not a column of books, because getColumnIndex returns -1.
        res.moveToFirst();
        String data = res.getString(res.getColumnIndex(column));
        res.close();
        return data;
    }

    /**
     * Returns ids as strings in the order SQLite yields the rows of this unordered query, or an
     * empty list when no row carries the flag.
     */
    public ArrayList<String> getAllId(String deleted) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // deleted has integer affinity, so the bound text "0" or "1" is compared as a number and
        // matches rows stored as 0 or 1.
        Cursor res = db.rawQuery("SELECT * FROM " + CONTACTS_TABLE_NAME + " WHERE " + CONTACTS_COLUMN_DELETED + "=?", new String[]{String.valueOf(deleted)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_ID)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Runs the same unordered query as getAllId, so pairing its entries with getAllId by index
     * relies on the table not changing between the two calls.
     */
    public ArrayList<String> getAllNames(String deleted) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " + CONTACTS_TABLE_NAME + " WHERE " + CONTACTS_COLUMN_DELETED + "=?", new String[]{String.valueOf(deleted)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_NAME)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Deletes every book row, active and marked deleted alike, and leaves the
     * character_perspectives table as it is.
     */
    public void removeAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(CONTACTS_TABLE_NAME, null, null);
    }

    /**
     * Counts by loading every matching row and taking the cursor's size; Plotting uses the "0"
     * count to decide whether to seed a first book.
     */
    public int numberOfRows(String deleted) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " + CONTACTS_TABLE_NAME + " WHERE " + CONTACTS_COLUMN_DELETED + "=?", new String[]{String.valueOf(deleted)});
        int count = res.getCount();
        res.close();
        return count;
    }

    /**
     * Removes the row itself, unlike deleteItem, so restoreItem can no longer bring it back.
     */
    public void deleteItemPermanently(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(CONTACTS_TABLE_NAME, CONTACTS_COLUMN_ID + " = ? ", new String[]{String.valueOf(id)});
        Log.d("", "tableToString called");
    }

    /**
     * Sets deleted back to 0 so the book appears again in queries filtered on "0"; an id that
     * matches nothing still returns true.
     */
    public boolean restoreItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_DELETED, "0");
        db.update(CONTACTS_TABLE_NAME, contentValues, CONTACTS_COLUMN_ID + " = ? ", new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * The row stays in the table with deleted set to 1, so queries filtered on "0" skip it until
     * restoreItem runs.
     */
    public void deleteItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_DELETED, "1");
        db.update(CONTACTS_TABLE_NAME, contentValues, CONTACTS_COLUMN_ID + " = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * Dumps a whole table as text, for debugging.
     */

    public String tableToString(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String tableString = String.format("Table %s:\n", tableName);
        // tableName is concatenated unquoted into the SQL, so it must be an exact table name; for
        // "books" the result begins "Table books:\n".
        Cursor allRows = db.rawQuery("SELECT * FROM " + tableName, null);
        tableString += cursorToString(allRows);
        allRows.close();
        return tableString;
    }

    /**
     * Leaves the cursor past its last row. A cursor over columns id and name with one row (1,
     * Dune) gives "id | name | \n1 | Dune | \n"; a NULL value prints as "null", and an empty
     * cursor gives "".
     */
    public String cursorToString(Cursor cursor) {
        String cursorString = "";
        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();
            for (String name : columnNames)
                cursorString += String.format("%s | ", name);
            cursorString += "\n";
            do {
                for (String name : columnNames)
                    cursorString += String.format("%s | ", cursor.getString(cursor.getColumnIndex(name)));
                cursorString += "\n";
            } while (cursor.moveToNext());
        }
        return cursorString;
    }
}
