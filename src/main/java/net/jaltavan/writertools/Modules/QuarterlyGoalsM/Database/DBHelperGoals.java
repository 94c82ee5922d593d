package net.jaltavan.writertools.Modules.QuarterlyGoalsM.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Quarterly writing goals in goals.db. The deleted column is a text flag, "0" live and "1" in the
 * trash. getAll*(deleted) list the goals with that flag; the no-argument getAllDeleted* list the
 * trashed ones. Every list is in ascending id order, so lists of one kind line up by index.
 */
public class DBHelperGoals extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "goals.db";
    public static final String CONTACTS_TABLE_NAME = "goals";
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_NAME = "name";
    public static final String CONTACTS_COLUMN_DESCRIPTION = "description";
    public static final String CONTACTS_COLUMN_DELETED = "deleted";

    public DBHelperGoals(Context context) {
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
                "create table goals " +
                        "(id integer primary key, name text, description text, deleted text DEFAULT ('0'))"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Adds a live goal.
     */
    public boolean insertGoal(String name, String description) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("deleted", "0");
        db.insert("goals", null, contentValues);
        return true;
    }

    /**
     * Returns the ids whose deleted flag equals the argument, in ascending id order. getAllNames
     * and getAllDescriptions use the same filter and order.
     */
    public ArrayList<String> getAllId(String deleted) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM goals WHERE deleted=? ORDER BY id ASC", new String[]{String.valueOf(deleted)});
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
        Cursor res = db.rawQuery("SELECT * FROM goals WHERE deleted=? ORDER BY id ASC", new String[]{String.valueOf(deleted)});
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
        Cursor res = db.rawQuery("SELECT * FROM goals WHERE deleted=? ORDER BY id ASC", new String[]{String.valueOf(deleted)});
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("description")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * The trashed goals, in ascending id order. getAllDeletedName and getAllDeletedDescription
     * line up with it by index.
     */
    public ArrayList<String> getAllDeletedId() {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM goals WHERE deleted='1' ORDER BY id ASC", null);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("id")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllDeletedName() {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM goals WHERE deleted='1' ORDER BY id ASC", null);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("name")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllDeletedDescription() {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM goals WHERE deleted='1' ORDER BY id ASC", null);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            array_list.add(res.getString(res.getColumnIndex("description")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Counts the goals whose deleted flag equals the argument, the same rows getAllId lists.
     */
    public int numberOfRows(String deleted) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM goals WHERE deleted=?", new String[]{String.valueOf(deleted)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Soft delete: the goal leaves getAllId("0") and appears in getAllDeletedId().
     */
    public void deleteItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("deleted", "1");
        db.update("goals", cv, "id = ?", new String[]{String.valueOf(id)});
    }

    public boolean restoreItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("deleted", "0");
        db.update("goals", cv, "id = ?", new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * Removes the row itself; restoreItem cannot bring it back.
     */
    public void deleteItemPermanently(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("goals", "id = ?", new String[]{String.valueOf(id)});
    }
}
