/*
 * Reads and writes the character_perspectives table in books.db, where each row holds one main
 * text and two sub texts for a character_id. insertCharacter adds a row,
 * updateCharacterPerspectives rewrites the three texts of the rows with a given character_id, and
 * getField reads one column from the first matching row. The file is shared with
 * DBHelperBookPlotting at version 1, so only the onCreate of whichever helper opens books.db first
 * runs.
 */
package net.jaltavan.writertools.Modules.PlottingM.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class DBHelperCharacterPlot extends SQLiteOpenHelper {
    //Columns & Db Info

    public static final String DATABASE_NAME = "books.db";
    public static final String CONTACTS_TABLE_NAME = "character_perspectives";
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_CHARACTER_ID = "character_id";

    public static final String CONTACTS_COLUMN_MAIN = "main";
    public static final String CONTACTS_COLUMN_SUB1 = "sub_1";
    public static final String CONTACTS_COLUMN_SUB2 = "sub_2";

    private HashMap hp;

    public DBHelperCharacterPlot(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // As in the book helper, write-ahead logging is switched off on each open of the shared
        // file.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates only character_perspectives; SQLite fills the integer id itself, while
        // character_id holds the caller's key as text.
        db.execSQL(
                "create table " + CONTACTS_TABLE_NAME + " " +
                        "(" + CONTACTS_COLUMN_ID + " integer primary key, " +
                        CONTACTS_COLUMN_CHARACTER_ID + " text, " +
                        CONTACTS_COLUMN_MAIN + " text, " +
                        CONTACTS_COLUMN_SUB1 + " text, " +
                        CONTACTS_COLUMN_SUB2 + " text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The id argument goes into character_id, not the primary key, and nothing in the table
     * prevents a second row with the same character_id.
     */
    public boolean insertCharacter(String id, String main, String sub1, String sub2) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_CHARACTER_ID, id);
        contentValues.put(CONTACTS_COLUMN_MAIN, main);
        contentValues.put(CONTACTS_COLUMN_SUB1, sub1);
        contentValues.put(CONTACTS_COLUMN_SUB2, sub2);
        db.insert(CONTACTS_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Matches on character_id, so every row sharing that value receives the same three texts; with
     * no match nothing is written and the result is still true.
     */
    public boolean updateCharacterPerspectives(String id, String main, String sub1, String sub2) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_MAIN, main);
        contentValues.put(CONTACTS_COLUMN_SUB1, sub1);
        contentValues.put(CONTACTS_COLUMN_SUB2, sub2);
        db.update(CONTACTS_TABLE_NAME, contentValues, CONTACTS_COLUMN_CHARACTER_ID + " = ? ", new String[]{String.valueOf(id)});
        return true;
    }

    public String getField(String characterId, String column) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The logged text has characterId spliced in, while the query actually run binds it as a
        // parameter.
        Log.e("Writer Tools", "select * from " + CONTACTS_TABLE_NAME + " where " +
                CONTACTS_COLUMN_CHARACTER_ID + "=" + characterId);
        // When several rows share the character_id, moveToFirst takes the first one SQLite
        // returns.
        Cursor res = db.rawQuery("select * from " + CONTACTS_TABLE_NAME + " where " +
                CONTACTS_COLUMN_CHARACTER_ID + "=?", new String[]{String.valueOf(characterId)});
        // Throws when no row has this character_id, or when column is not a name in this table;
        // the cursor is closed either way.
        res.moveToFirst();
        String data;
        try {
            data = res.getString(res.getColumnIndex(column));
        } finally {
            res.close();
        }
        return data;
    }

    /**
     * Dumps a whole table as text, for debugging.
     */

    public String tableToString(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String tableString = String.format("Table %s:\n", tableName);
        // tableName is concatenated unquoted into the SQL, so it must be an exact table name.
        Cursor allRows = db.rawQuery("SELECT * FROM " + tableName, null);
        tableString += cursorToString(allRows);
        allRows.close();
        return tableString;
    }

    /**
     * Writes a header of column names and then one line per row, with " | " after every value, and
     * leaves the cursor past its last row; an empty cursor gives "".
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
