/*
 * Stores location records in one SQLite table and serves them to the rest of the app through this
 * helper. SQLiteOpenHelper creates or migrates the schema on first use. After that, each method
 * except cursorToString gets the shared database from getReadableDatabase or getWritableDatabase
 * and runs one statement. Rows are soft-deleted through a text flag holding '0' or '1'. The
 * listing methods split rows into live ones grouped by sub_location and trashed ones, while
 * deleteItem, restoreItem and deleteItemPermanently move rows between those states. The list
 * methods return ids, names and descriptions as separate lists that callers match up by position.
 */
package net.jaltavan.writertools.Modules.LocationsM.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/** @noinspection ConstantConditions*/
public class DBHelperLocations extends SQLiteOpenHelper {

    private HashMap map;


    /**
     * File name for the database in the app's database directory. The column constants below match
     * the schema in onCreate, but the methods spell column names as string literals, so a renamed
     * column has to be changed in both places.
     */
    public static final String DATABASE_NAME = "locations.db";
    public static final String CONTACTS_TABLE_NAME = "locations";
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_NAME = "name";
    public static final String CONTACTS_COLUMN_DESCRIPTION = "description";
    public static final String CONTACTS_COLUMN_sub = "sub_location";
    public static final String CONTACTS_COLUMN_IMAGES = "images";
    public static final String CONTACTS_COLUMN_CONDITION = "condition";
    public static final String CONTACTS_COLUMN_SMELL = "smell";
    public static final String CONTACTS_COLUMN_DIMENSIONS = "dimensions";
    public static final String CONTACTS_COLUMN_RESIDENTS = "residents";
    public static final String CONTACTS_COLUMN_CLIMATE = "climate";
    public static final String CONTACTS_COLUMN_NEARBY_PLACES = "nearby_places";
    public static final String CONTACTS_COLUMN_RELIGION = "religion";
    public static final String CONTACTS_COLUMN_CURRENCY = "currency";
    public static final String CONTACTS_COLUMN_LANGUAGE = "language";
    public static final String CONTACTS_COLUMN_POLITICS = "politics";
    public static final String CONTACTS_COLUMN_HISTORY = "history";
    public static final String CONTACTS_COLUMN_NOTE = "note";

    /**
     * Passes schema version 5. SQLiteOpenHelper compares it with the version stored in the file: a
     * new file triggers onCreate, and a lower stored version triggers onUpgrade. The null factory
     * means the default cursor type is used.
     */
    public DBHelperLocations(Context context)
    {
        super(context, DATABASE_NAME , null, 5);
    }

    /**
     * Runs on every open, after create or upgrade. Turning write-ahead logging off puts SQLite
     * back in its rollback-journal mode, so committed changes go straight into locations.db
     * instead of a separate -wal file.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }

    /**
     * Builds the version-5 table directly, so a fresh install never goes through onUpgrade. The id
     * column is an integer primary key, so SQLite assigns it on insert. The deleted flag defaults
     * to '0', so new rows start as live rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table locations " +
                        "(id integer primary key, name text, description text, sub_location text, images text, condition text, smell text," +
                        " dimensions text, residents text, climate text, nearby_places text, religion text, currency text, language text," +
                        " politics text, history text, note text, views INT DEFAULT ('0'), deleted text DEFAULT ('0'))"
        );
    }

    /**
     * The branches are exclusive and each one brings its starting version straight to the
     * version-5 columns in a single step. Each branch adds a tail of the same column list: version
     * 1 from sub_location, version 2 from images, version 3 from condition, and version 4 only
     * deleted, views and note. The deleted default of '0' marks every existing row as live, so old
     * rows show up in the sub_location lists after the migration.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            // Existing rows get sub_location '0', so they all land in the group that getAllId("0")
            // and its siblings return.
            db.execSQL("ALTER TABLE locations ADD COLUMN sub_location TEXT DEFAULT '" + "0" + "'");
            db.execSQL("ALTER TABLE locations ADD COLUMN images TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN condition TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN smell TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN dimensions TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN residents TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN climate TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN nearby_places TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN religion TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN currency TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN language TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN politics TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN history TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN deleted TEXT DEFAULT ('0')");
            db.execSQL("ALTER TABLE locations ADD COLUMN views INT DEFAULT ('0')");
            db.execSQL("ALTER TABLE locations ADD COLUMN note TEXT");
        }
        else if (oldVersion == 2) {
            db.execSQL("ALTER TABLE locations ADD COLUMN images TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN condition TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN smell TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN dimensions TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN residents TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN climate TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN nearby_places TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN religion TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN currency TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN language TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN politics TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN history TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN deleted TEXT DEFAULT ('0')");
            db.execSQL("ALTER TABLE locations ADD COLUMN views INT DEFAULT ('0')");
            db.execSQL("ALTER TABLE locations ADD COLUMN note TEXT");
        }
        else if (oldVersion == 3) {
            db.execSQL("ALTER TABLE locations ADD COLUMN condition TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN smell TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN dimensions TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN residents TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN climate TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN nearby_places TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN religion TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN currency TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN language TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN politics TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN history TEXT");
            db.execSQL("ALTER TABLE locations ADD COLUMN deleted TEXT DEFAULT ('0')");
            db.execSQL("ALTER TABLE locations ADD COLUMN views INT DEFAULT ('0')");
            db.execSQL("ALTER TABLE locations ADD COLUMN note TEXT");
        }
        else if (oldVersion == 4) {
            // Only the flag, counter and note columns are added here, each with the same defaults
            // as in onCreate.
            db.execSQL("ALTER TABLE locations ADD COLUMN deleted TEXT DEFAULT ('0')");
            db.execSQL("ALTER TABLE locations ADD COLUMN views INT DEFAULT ('0')");
            db.execSQL("ALTER TABLE locations ADD COLUMN note TEXT");
        }
    }

    /**
     * Writes a new row from the given field values. images is left out, so it stays null until
     * enterImage sets it, and deleted takes its default of '0'.
     */
    public boolean insertLocation(String name, String description, String sub_location,
                                  String dimensions, String nearby_places, String condition,
                                  String smell, String climate, String residents, String politics,
                                  String religion, String currency, String language,
                                  String history, String note) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("sub_location", sub_location);
        contentValues.put("dimensions", dimensions);
        contentValues.put("nearby_places", nearby_places);
        contentValues.put("condition", condition);
        contentValues.put("smell", smell);
        contentValues.put("climate", climate);
        contentValues.put("residents", residents);
        contentValues.put("politics", politics);
        contentValues.put("religion", religion);
        contentValues.put("currency", currency);
        contentValues.put("language", language);
        contentValues.put("history", history);
        contentValues.put("note", note);



        // No id is passed, so SQLite picks the next rowid. Callers get true in every case, and the
        // new id is not returned; a caller that needs it has to read it back, for example through
        // getAllId.
        db.insert("locations", null, contentValues);
        return true;
    }

    /**
     * Overwrites the text fields of the row whose id matches. sub_location and images are not in
     * the values, so a location keeps its group and its images, which change only through
     * enterImage. The id is bound as a string argument, and SQLite's column affinity lets it match
     * the integer id.
     */
    public boolean updateLocation(String id, String name, String description,
                                String dimensions, String nearby_places, String condition,
                                String smell, String climate, String residents, String politics,
                                String religion, String currency, String language,
                                String history, String note) {

        // Logs at error level, so these lines appear even under a filter that hides debug output.
        Log.e("WRTING TOOLS", "id: " + id);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("dimensions", dimensions);
        contentValues.put("nearby_places", nearby_places);
        contentValues.put("condition", condition);
        contentValues.put("smell", smell);
        contentValues.put("climate", climate);
        contentValues.put("residents", residents);
        contentValues.put("politics", politics);
        contentValues.put("religion", religion);
        contentValues.put("currency", currency);
        contentValues.put("language", language);
        contentValues.put("history", history);
        contentValues.put("note", note);


        db.update("locations", contentValues, "id = ?", new String[]{String.valueOf(id)});
        // Dumps the whole table to the log after every update, which re-reads every row each time.
        Log.e("WRTING TOOLS", tableToString("locations"));
        return true;
    }

    /**
     * Sets only the images column of one row and leaves the format of the stored text up to the
     * caller. It returns true whether or not a row matched.
     */
    public boolean enterImage(String id, String images) {



        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("images", images);


        db.update("locations", contentValues, "id = ?", new String[]{String.valueOf(id)});
        Log.e("WRTING TOOLS", tableToString("locations"));
        return true;
    }

    /**
     * Returns an open cursor positioned before the first row, holding either one row or none. The
     * caller must move it and close it. The int id is concatenated into the SQL text.
     */
    public Cursor getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from locations where id=" + id+"", null );

        return res;
    }

    /**
     * Each single-field getter runs its own query by id and reads one column, so showing a full
     * location means one query per field. If no row has that id, moveToFirst returns false and
     * getString throws on the empty cursor, so callers should pass only ids taken from the list
     * methods.
     */
    public String getName(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        // The result of moveToFirst is not checked; see the rule above for a missing id.
        cur.moveToFirst();
        String name = cur.getString(cur.getColumnIndex("name"));
        cur.close();
        return name;
    }

    /**
     * Same lookup as getName, reading the description column.
     */
    public String getDescription(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String description = cur.getString(cur.getColumnIndex("description"));
        cur.close();
        return description;
    }

    /**
     * Returns the group key stored on the row. New rows get it from insertLocation, and rows
     * migrated from version 1 get '0'.
     */
    public String getSubLocation(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String sub_location = cur.getString(cur.getColumnIndex("sub_location"));
        cur.close();
        return sub_location;
    }

    /**
     * Same lookup pattern as getName, reading condition.
     */
    public String getCondition(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String condition = cur.getString(cur.getColumnIndex("condition"));
        cur.close();
        return condition;
    }

    public String getSmell(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String smell = cur.getString(cur.getColumnIndex("smell"));
        cur.close();
        return smell;
    }

    /**
     * Same lookup pattern as getName, reading dimensions.
     */
    public String getDimensions(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String dimensions = cur.getString(cur.getColumnIndex("dimensions"));
        cur.close();
        return dimensions;
    }

    public String getResidents(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String residents = cur.getString(cur.getColumnIndex("residents"));
        cur.close();
        return residents;
    }

    public String getClimate(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String climate = cur.getString(cur.getColumnIndex("climate"));
        cur.close();
        return climate;
    }

    /**
     * Same lookup pattern as getName, reading nearby_places.
     */
    public String getNearbyPlaces(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String nearby_places = cur.getString(cur.getColumnIndex("nearby_places"));
        cur.close();
        return nearby_places;
    }

    public String getReligion(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String religion = cur.getString(cur.getColumnIndex("religion"));
        cur.close();
        return religion;
    }

    public String getCurrency(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String currency = cur.getString(cur.getColumnIndex("currency"));
        cur.close();
        return currency;
    }

    public String getLanguage(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String language = cur.getString(cur.getColumnIndex("language"));
        cur.close();
        return language;
    }

    public String getPolitics(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String politics = cur.getString(cur.getColumnIndex("politics"));
        cur.close();
        return politics;
    }

    public String getHistory(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String history = cur.getString(cur.getColumnIndex("history"));
        cur.close();
        return history;
    }

    /**
     * Same lookup pattern as getName, reading note, which exists only from schema version 5 or
     * after the upgrade.
     */
    public String getNote(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String note = cur.getString(cur.getColumnIndex("note"));
        cur.close();
        return note;
    }

    /**
     * Returns the text written by enterImage, or null for rows created by insertLocation and never
     * given images.
     */
    public String getImages(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from locations where id=?";
        Cursor cur = db.rawQuery(query, new String[]{String.valueOf(id)});
        cur.moveToFirst();
        String images = cur.getString(cur.getColumnIndex("images"));
        cur.close();
        return images;
    }

    /**
     * Lists the ids of live rows in one sub_location group, in ascending id order. For rows
     * (3,'A','0'), (5,'A','1') and (7,'A','0'), getAllId("A") returns ["3","7"].
     */
    public ArrayList<String> getAllId(String sub_location) {
        ArrayList<String> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM locations WHERE sub_location=?" + " AND deleted='0' ORDER BY id ASC";
        Cursor cu = db.rawQuery(query  , new String[]{String.valueOf(sub_location)} );
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cu.moveToFirst();

        while(!cu.isAfterLast()){
            array_list.add(cu.getString(cu.getColumnIndex("id")));
            cu.moveToNext();
        }
        cu.close();
        return array_list;
    }

    /**
     * Uses the same filter and ORDER BY as getAllId, so index i here and in getAllId refers to the
     * same row. This holds only while the table does not change between the two calls. For the
     * example above, the list holds the names of rows 3 and 7.
     */
    public ArrayList<String> getAllNames(String sub_location) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM locations WHERE sub_location=?" + " AND deleted='0' " + "ORDER BY id ASC" ;
        Cursor cu = db.rawQuery(query  , new String[]{String.valueOf(sub_location)} );
        cu.moveToFirst();
        while(!cu.isAfterLast()){
            array_list.add(cu.getString(cu.getColumnIndex("name")));
            cu.moveToNext();
        }
        cu.close();
        return array_list;
    }

    /**
     * The third list that lines up by index with getAllId and getAllNames, under the same filter
     * and order.
     */
    public ArrayList<String> getAllDescriptions(String sub_location) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM locations WHERE sub_location=?" + " AND deleted='0' ORDER BY id ASC";
        Cursor cu = db.rawQuery(query  , new String[]{String.valueOf(sub_location)} );
        cu.moveToFirst();
        while(!cu.isAfterLast()){
            array_list.add(cu.getString(cu.getColumnIndex("description")));
            cu.moveToNext();
        }
        cu.close();
        return array_list;
    }

       /**
        * Returns the sub_location of every row, including soft-deleted ones, in id order. A group
        * appears once per row, so three rows in group 'A' yield 'A' three times.
        */
       public ArrayList<String> getAllSubLocations(String unwantedType) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM locations ORDER BY id ASC";
        Cursor cu = db.rawQuery(query  , null );
        cu.moveToFirst();
        while(!cu.isAfterLast()){
            array_list.add(cu.getString(cu.getColumnIndex("sub_location")));
            cu.moveToNext();
        }
        cu.close();
        return array_list;
    }

    /**
     * Ids of soft-deleted rows. The query has no ORDER BY, so the order is whatever SQLite
     * produces rather than something the statement fixes.
     */
    public ArrayList<String> getAllDeletedId(String unwantedType) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM locations WHERE deleted='1'" ;
        Cursor cu = db.rawQuery(query  , null );
        cu.moveToFirst();
        while(!cu.isAfterLast()){
            array_list.add(cu.getString(cu.getColumnIndex("id")));
            cu.moveToNext();
        }
        cu.close();
        return array_list;
    }

    /**
     * Names of soft-deleted rows, using the same query text as getAllDeletedId and likewise
     * without an ORDER BY.
     */
    public ArrayList<String> getAllDeletedName(String unwantedType) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM locations WHERE deleted='1'" ;
        Cursor cu = db.rawQuery(query  , null );
        cu.moveToFirst();
        while(!cu.isAfterLast()){
            array_list.add(cu.getString(cu.getColumnIndex("name")));
            cu.moveToNext();
        }
        cu.close();
        return array_list;
    }

    /**
     * Descriptions of soft-deleted rows, using the same unordered query as the other two deleted
     * lists.
     */
    public ArrayList<String> getAllDeletedDescriptions(String unwantedType) {
        ArrayList<String> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM locations WHERE deleted='1'" ;
        Cursor cu = db.rawQuery(query  , null );
        cu.moveToFirst();
        while(!cu.isAfterLast()){
            array_list.add(cu.getString(cu.getColumnIndex("description")));
            cu.moveToNext();
        }
        cu.close();
        return array_list;
    }

    /**
     * A delete with a null where clause removes every row, both live and soft-deleted, and
     * bypasses the deleted flag entirely.
     */
    public void removeAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("locations", null , null);
    }

    /**
     * Counts rows whose flag equals the given string: "0" counts live rows and "1" counts the
     * trash. The count comes from fetching the matching rows and reading the cursor's size.
     */
    public int numberOfRows(String deleted) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM locations WHERE deleted=?";
        Cursor mCount = db.rawQuery(query , new String[]{String.valueOf(deleted)});
        int count = mCount.getCount();
        mCount.close();
        return count;
    }

    /**
     * Removes the row for good. This differs from deleteItem, which only sets the flag that
     * restoreItem can clear.
     */
    public void deleteItemPermanently(String item_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("locations", "id = ?" , new String[]{String.valueOf(item_id)});
        Log.d("", "tableToString called");
    }

    /**
     * Sets the flag back to '0', so the row moves from the getAllDeleted lists back into the lists
     * for its sub_location group, with its sub_location unchanged.
     */
    public boolean restoreItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("deleted", "0");

        db.update("locations", cv, "id = ?", new String[]{String.valueOf(id)});

        return true;
    }

    /**
     * Soft delete: the row stays in the table with its data, but '1' takes it out of getAllId,
     * getAllNames and getAllDescriptions and puts it in the getAllDeleted lists and in
     * numberOfRows("1").
     */
    public void deleteItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("deleted", "1");
        db.update("locations", cv, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Builds a debug dump of any table. The name is concatenated into the SQL, so it must be a
     * real table name, such as the "locations" that updateLocation and enterImage pass.
     */
    public String tableToString(String tableName)
    {
        String tableString;
        SQLiteDatabase db = this.getReadableDatabase();
        Log.d("", "tableToString called");
        tableString = String.format("Table %s:\n", tableName);
        String selectQuery = "SELECT * FROM " + tableName;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // cursorToString reads the cursor but does not close it, so the cursor is closed here once
        // the text is built.
        tableString += cursorToString(cursor);
        cursor.close();

        return tableString;
    }

    /**
     * Formats a cursor as text: a header of column names, then one line per row, with each cell
     * followed by " | ". For columns id and name and one row (1, Port), the result is "id | name |
     * \n1 | Port | \n". An empty cursor gives "".
     */
    public String cursorToString(Cursor cursor)
    {
        String cursorString = "";

        // Moving to the first row first makes the output independent of the cursor's position on
        // entry. The cursor is left past its last row afterwards.
        if (cursor.moveToFirst( )) {
            String[] columnNames = cursor.getColumnNames();
            for (String name: columnNames)
                cursorString += String.format("%s | ", name);
            cursorString += "\n";

            do {
                for (String name: columnNames) {
                    // Each cell is read as a string, so numbers come out as their text and a null
                    // cell is formatted as "null".
                    cursorString += String.format("%s | ",
                            cursor.getString(cursor.getColumnIndex(name)));
                }
                cursorString += "\n";

            } while (cursor.moveToNext());

        }

        return cursorString;


    }

}
