/*
 * Stores characters and character groups for the writing tools in one SQLite file, through
 * Android's SQLiteOpenHelper. The helper calls onCreate for a new file and onUpgrade when the
 * stored schema version is below 9. The characters table has one text column per profile field,
 * plus deleted, views and favorite columns. The groups table has name, description, sub_group,
 * members and its own deleted flag. Writers fill ContentValues and update rows matched by id.
 * Readers run a fresh query on each call and read one column by name. Soft deletion only flips the
 * deleted flag, so every list method takes the flag value it should match.
 */
package net.jaltavan.writertools.Modules.CharactersM.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLiteOpenHelper opens the database file on the first getReadableDatabase or getWritableDatabase
 * call and keeps that connection for later calls. That is why the many methods below can each ask
 * for the database without reopening the file every time.
 */
public class DBHelperCharacters extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper. A different name would point at a new, empty file, so
     * onCreate would run there instead of onUpgrade on the existing data.
     */
    public static final String DATABASE_NAME = "characters.db";
    /**
     * Character table name. It is public along with the id, name, description, images and tags
     * column names; the other column names below are private to this helper.
     */
    public static final String CONTACTS_TABLE_NAME = "characters";
    /**
     * Primary key column for both tables. As an integer primary key it is filled in by SQLite when
     * an insert leaves it out, and insertCharacter and insertGroup both rely on that.
     */
    public static final String CONTACTS_COLUMN_ID = "id";
    public static final String CONTACTS_COLUMN_NAME = "name";
    public static final String CONTACTS_COLUMN_DESCRIPTION = "description";
    /**
     * Single text value per character, written only by enterImage. Neither insert nor update puts
     * it, so a new character reads null here until enterImage runs.
     */
    public static final String CONTACTS_COLUMN_IMAGES = "images";
    /**
     * One text value per character. It is written by insertCharacter and updateCharacter and
     * returned by getTags and the getAllTags family.
     */
    public static final String CONTACTS_COLUMN_TAGS = "tags";

    /**
     * Private column names. Each must match the literal name spelled out in onCreate and in the
     * ALTER TABLE statements of onUpgrade, because those statements mostly write names as plain
     * text instead of using these constants.
     */
    private static final String CONTACTS_COLUMN_AGE = "age";
    private static final String CONTACTS_COLUMN_GENDER = "gender";
    private static final String CONTACTS_COLUMN_DATE_OF_BIRTH = "date_of_birth";
    private static final String CONTACTS_COLUMN_JOB = "job";
    private static final String CONTACTS_COLUMN_ONE_SENTENCE_DESCRIPTION = "one_sentence_description";
    private static final String CONTACTS_COLUMN_JOB_SATISFACTION = "job_satisfaction";
    private static final String CONTACTS_COLUMN_HEALTH = "health";
    private static final String CONTACTS_COLUMN_RELATIONSHIPS = "relationships";
    private static final String CONTACTS_COLUMN_PETS = "pets";
    private static final String CONTACTS_COLUMN_WORLD = "world";
    private static final String CONTACTS_COLUMN_AREA_OF_RESIDENCE = "area_of_residence";
    private static final String CONTACTS_COLUMN_NEIGHBOURHOOD = "neighbourhood";
    private static final String CONTACTS_COLUMN_HOME_DESCRIPTION = "home_description";
    private static final String CONTACTS_COLUMN_ETHNICITY = "ethnicity";
    private static final String CONTACTS_COLUMN_HEIGHT = "height";
    private static final String CONTACTS_COLUMN_WEIGHT = "weight";
    private static final String CONTACTS_COLUMN_SKINTONE = "skintone";
    private static final String CONTACTS_COLUMN_EYE_COLOR = "eye_color";
    private static final String CONTACTS_COLUMN_DISTINGUISH_FEATURE = "distinguish_feature";
    private static final String CONTACTS_COLUMN_OTHER_FACIAL_FEATURE = "other_facial_feature";
    private static final String CONTACTS_COLUMN_HAIRSTYLE = "hairstyle";
    private static final String CONTACTS_COLUMN_BODY_TYPE = "body_type";
    private static final String CONTACTS_COLUMN_CLOTHING_STYLE = "clothing_style";
    private static final String CONTACTS_COLUMN_ACCESSORIES = "accessories";
    private static final String CONTACTS_COLUMN_SKILLS = "skills";
    private static final String CONTACTS_COLUMN_INCOMPETENCE = "incompetence";
    private static final String CONTACTS_COLUMN_TALENT = "talent";
    private static final String CONTACTS_COLUMN_WEAKNESS = "weakness";
    private static final String CONTACTS_COLUMN_HOBBIES = "hobbies";
    private static final String CONTACTS_COLUMN_HABITS = "habits";
    private static final String CONTACTS_COLUMN_MORAL = "moral";
    private static final String CONTACTS_COLUMN_SELF_CONTROL = "self_control";
    private static final String CONTACTS_COLUMN_MOTIVATION = "motivation";
    private static final String CONTACTS_COLUMN_DISCOURAGEMENT = "discouragement";
    private static final String CONTACTS_COLUMN_CONFIDENCE_LEVEL = "confidence_level";
    private static final String CONTACTS_COLUMN_GREATEST_FEAR = "greatest_fear";
    private static final String CONTACTS_COLUMN_CHILDHOOD = "childhood";
    private static final String CONTACTS_COLUMN_IMPORTANT_PAST_EVENTS = "important_past_events";
    private static final String CONTACTS_COLUMN_BEST_ACCOMPLISHMENT = "best_accomplishment";
    /**
     * The constant name is plural, but its value is the singular other_accomplishment, which is
     * the column onCreate builds.
     */
    private static final String CONTACTS_COLUMN_OTHER_ACCOMPLISHMENTS = "other_accomplishment";
    private static final String CONTACTS_COLUMN_FAILURE = "failure";
    private static final String CONTACTS_COLUMN_SECRETS = "secrets";
    private static final String CONTACTS_COLUMN_BEST_MEMORIES = "best_memories";
    private static final String CONTACTS_COLUMN_WORST_MEMORIES = "worst_memories";
    private static final String CONTACTS_COLUMN_STORY_ROLE = "story_role";
    private static final String CONTACTS_COLUMN_SHORT_TERM = "short_term_goal";
    private static final String CONTACTS_COLUMN_LONG_TERM = "long_term_goal";
    private static final String CONTACTS_COLUMN_NOTES = "notes";
    /**
     * Soft-delete flag: "0" for a live row and "1" for a trashed one, as written by restoreItem
     * and deleteItem. In the characters table the column is text, so the list queries compare it
     * to a quoted string.
     */
    private static final String CONTACTS_COLUMN_DELETED = "deleted";
    /**
     * View counter. getViews reads it, updateViews stores the caller's count plus one, and the
     * getMax family sorts on it.
     */
    private static final String CONTACTS_COLUMN_VIEWS = "views";
    /**
     * Favorite marker, set by updateFavorite. Favorite lists select rows where it equals '1'.
     * SQLite compares that text numerically against this integer-affinity column, so a stored 1
     * matches.
     */
    private static final String CONTACTS_COLUMN_FAVORITE = "favorite";
    private static final String CONTACTS_COLUMN_NAME_MEANING = "name_meaning";
    private static final String CONTACTS_COLUMN_NICKNAME = "nickname";
    private static final String CONTACTS_COLUMN_NICKNAME_ORIGIN = "nickname_origin";
    private static final String CONTACTS_COLUMN_PLACE_BIRTH = "place_birth";
    private static final String CONTACTS_COLUMN_FACE_SHAPE = "face_shape";
    private static final String CONTACTS_COLUMN_BODY_FEATURES = "body_features";
    private static final String CONTACTS_COLUMN_SPECIES = "species";
    private static final String CONTACTS_COLUMN_TEXTURE_SKIN = "texture_skin";
    private static final String CONTACTS_COLUMN_FAMILIAL_RELATIONSHIP = "familial_relationship";

    /**
     * Second table in the same file. It reuses CONTACTS_COLUMN_ID and CONTACTS_COLUMN_DELETED for
     * its key and its soft-delete flag.
     */
    private static final String CONTACTS_TABLE_GROUP = "groups";
    /**
     * Same text as the characters name and description columns. The tables are queried separately,
     * so the shared names never meet in one statement.
     */
    private static final String CONTACTS_COLUMN_GROUP_NAME = "name";
    private static final String CONTACTS_COLUMN_GROUP_DESCRIPTION = "description";
    /**
     * Exact-match filter for getAllGroupId and its two companions. updateGroup never writes it, so
     * it keeps whatever insertGroup stored.
     */
    private static final String CONTACTS_COLUMN_SUB_GROUP = "sub_group";
    /**
     * Members kept as one text value. Its format is whatever callers pass to insertGroup and
     * updateGroup; this class never splits it.
     */
    private static final String CONTACTS_COLUMN_GROUP_MEMBERS = "members";
    private HashMap hp;

    /**
     * SQLiteOpenHelper compares the version given here with the one stored in the file. No schema
     * means onCreate runs, a lower stored version means onUpgrade runs, and an equal version means
     * neither runs.
     */
    public DBHelperCharacters(Context context) {

        // Raising this number needs a matching branch in onUpgrade for the old version. The null
        // argument selects the default cursor factory.
        super(context, DATABASE_NAME, null, 9);
    }

    /**
     * Runs only for a file with no schema yet. It builds both tables directly at their version 9
     * shape, so a fresh install never passes through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The columns here are the shape the getters read. A column added later must appear both
        // here and in an onUpgrade branch, or fresh and upgraded files will differ. The deleted
        // default '0' stays text in this text column. Views and favorite are declared int, so
        // integer affinity turns their quoted '0' default into the integer 0.
        db.execSQL(
                "create table characters "
                +"(id integer primary key "
                        + ", name text "
                        + ", age text "
                        + ", gender text "
                        + ", date_of_birth text "
                        + ", job text "
                        + ", one_sentence_description text "
                        + ", description text "
                        + ", job_satisfaction text "
                        + ", health text "
                        + ", relationships text "
                        + ", pets text "
                        + ", world text "
                        + ", area_of_residence text "
                        + ", neighbourhood text "
                        + ", home_description text "
                        + ", ethnicity text "
                        + ", height text "
                        + ", weight text "
                        + ", skintone text "
                        + ", eye_color text "
                        + ", distinguish_feature text "
                        + ", other_facial_feature text "
                        + ", hairstyle text "
                        + ", body_type text "
                        + ", clothing_style text "
                        + ", accessories text "
                        + ", skills text "
                        + ", incompetence text "
                        + ", talent text "
                        + ", weakness text "
                        + ", hobbies text "
                        + ", habits text "
                        + ", moral text "
                        + ", self_control text "
                        + ", motivation text "
                        + ", discouragement text "
                        + ", confidence_level text "
                        + ", greatest_fear text "
                        + ", childhood text "
                        + ", important_past_events text "
                        + ", best_accomplishment text "
                        + ", other_accomplishment text "
                        + ", failure text "
                        + ", secrets text "
                        + ", best_memories text "
                        + ", worst_memories text "
                        + ", story_role text "
                        + ", short_term_goal text "
                        + ", long_term_goal text "
                        + ", notes text "
                        + ", images text"
                        + ", tags text"
                        + ", "+CONTACTS_COLUMN_DELETED+" text DEFAULT ('0')"
                        + ", "+CONTACTS_COLUMN_VIEWS+" int DEFAULT ('0')"
                        + ", "+CONTACTS_COLUMN_FAVORITE+" int DEFAULT ('0')"
                        + ", "+CONTACTS_COLUMN_NAME_MEANING+" text"
                        + ", "+CONTACTS_COLUMN_NICKNAME+" text"
                        + ", "+CONTACTS_COLUMN_NICKNAME_ORIGIN+" text"
                        + ", "+CONTACTS_COLUMN_PLACE_BIRTH+" text"
                        + ", "+CONTACTS_COLUMN_FACE_SHAPE+" text"
                        + ", "+CONTACTS_COLUMN_BODY_FEATURES+" text"
                        + ", "+CONTACTS_COLUMN_SPECIES+" text"
                        + ", "+CONTACTS_COLUMN_TEXTURE_SKIN+" text"
                        + ", "+CONTACTS_COLUMN_FAMILIAL_RELATIONSHIP+" text"
                        +")"
        );
        // Groups get their own primary key sequence, separate from character ids. A group and a
        // character can therefore share the same id number.
        db.execSQL(
                "create table " + CONTACTS_TABLE_GROUP + " "
                        + "(" + CONTACTS_COLUMN_ID + " integer primary key "
                        + ", " + CONTACTS_COLUMN_GROUP_NAME + " text "
                        + ", " + CONTACTS_COLUMN_GROUP_DESCRIPTION + " text "
                        + ", " + CONTACTS_COLUMN_SUB_GROUP + " text"
                        + ", " + CONTACTS_COLUMN_GROUP_MEMBERS + " text"
                        + ", " + CONTACTS_COLUMN_DELETED + " int DEFAULT ('0')"
                        + ")"
        );


    }

    /**
     * Runs exactly one branch, chosen by oldVersion in an if/else-if chain. Each branch lists
     * every change from that version up to 9 instead of falling through to later branches.
     * Example: a file at version 6 runs only the oldVersion == 6 branch, which adds deleted,
     * views, favorite and nine newer profile columns, then creates groups. SQLiteOpenHelper runs
     * this inside a transaction. If any statement throws, the whole upgrade rolls back and the
     * stored version stays unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Error-level log entry holding both versions, for example "6 to 9" when a version 6 file
        // meets this helper.
        Log.e("Upgrading Database", oldVersion+" to "+ newVersion);
        // Versions below 4 land here. The branch adds every profile column except id, name and
        // description, so those three must already exist in such a file. ALTER TABLE ADD COLUMN
        // throws when the column is already present, which would abort the upgrade.
        if(4 > oldVersion){

            db.execSQL("ALTER TABLE characters ADD COLUMN age TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN gender TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN date_of_birth TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN job TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN one_sentence_description TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN job_satisfaction TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN health TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN relationships TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN pets TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN world TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN area_of_residence TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN neighbourhood TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN home_description TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN ethnicity TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN height TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN weight TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN skintone TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN eye_color TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN distinguish_feature TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN other_facial_feature TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN hairstyle TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN body_type TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN clothing_style TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN accessories TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN skills TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN incompetence TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN talent TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN weakness TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN hobbies TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN habits TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN moral TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN self_control TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN motivation TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN discouragement TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN confidence_level TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN greatest_fear TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN childhood TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN important_past_events TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN best_accomplishment TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN other_accomplishment TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN failure TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN secrets TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN best_memories TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN worst_memories TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN store_role TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN short_term_goal TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN long_term_goal TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN notes TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN story_role TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN images TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN tags TEXT");
            // Adding a column with a default fills every existing row with that default. Rows that
            // predate the upgrade therefore read as live, unviewed and not favorite instead of
            // null.
            db.execSQL("ALTER TABLE characters ADD COLUMN deleted TEXT DEFAULT ('0')");
            db.execSQL("ALTER TABLE characters ADD COLUMN views INT DEFAULT ('0')");
            db.execSQL("ALTER TABLE characters ADD COLUMN favorite INT DEFAULT ('0')");
            db.execSQL("ALTER TABLE characters ADD COLUMN name_meaning TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN nickname TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN nickname_origin TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN place_birth TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN face_shape TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN body_features TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN species TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN texture_skin TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN familial_relationship TEXT");


            // Every branch ends by creating groups, and the create statement has no IF NOT EXISTS.
            // A file at any version below 9 must therefore not have this table yet, or the
            // statement throws.
            db.execSQL(
                    "create table " + CONTACTS_TABLE_GROUP + " "
                            + "(" + CONTACTS_COLUMN_ID + " integer primary key "
                            + ", " + CONTACTS_COLUMN_GROUP_NAME + " text "
                            + ", " + CONTACTS_COLUMN_GROUP_DESCRIPTION + " text "
                            + ", " + CONTACTS_COLUMN_SUB_GROUP + " text"
                            + ", " + CONTACTS_COLUMN_GROUP_MEMBERS + " text"
                            + ", " + CONTACTS_COLUMN_DELETED + " int DEFAULT ('0')"
                            + ")"
            );

        } else if(oldVersion == 4){
            // A version 4 file already has the profile fields, so this branch starts at images and
            // adds the later columns.
            db.execSQL("ALTER TABLE characters ADD COLUMN images TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN tags TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN deleted TEXT DEFAULT ('0')");
            db.execSQL("ALTER TABLE characters ADD COLUMN views INT DEFAULT ('0')");
            db.execSQL("ALTER TABLE characters ADD COLUMN favorite INT DEFAULT ('0')");
            db.execSQL("ALTER TABLE characters ADD COLUMN name_meaning TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN nickname TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN nickname_origin TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN place_birth TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN face_shape TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN body_features TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN species TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN texture_skin TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN familial_relationship TEXT");


            db.execSQL(
                    "create table " + CONTACTS_TABLE_GROUP + " "
                            + "(" + CONTACTS_COLUMN_ID + " integer primary key "
                            + ", " + CONTACTS_COLUMN_GROUP_NAME + " text "
                            + ", " + CONTACTS_COLUMN_GROUP_DESCRIPTION + " text "
                            + ", " + CONTACTS_COLUMN_SUB_GROUP + " text"
                            + ", " + CONTACTS_COLUMN_GROUP_MEMBERS + " text"
                            + ", " + CONTACTS_COLUMN_DELETED + " int DEFAULT ('0')"
                            + ")"
            );

        } else if(oldVersion == 5){
            // A version 5 file has images but not tags, so this list starts one column later than
            // the version 4 branch.
            db.execSQL("ALTER TABLE characters ADD COLUMN tags TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN deleted TEXT DEFAULT ('0')");
            db.execSQL("ALTER TABLE characters ADD COLUMN views INT DEFAULT ('0')");
            db.execSQL("ALTER TABLE characters ADD COLUMN favorite INT DEFAULT ('0')");
            db.execSQL("ALTER TABLE characters ADD COLUMN name_meaning TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN nickname TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN nickname_origin TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN place_birth TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN face_shape TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN body_features TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN species TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN texture_skin TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN familial_relationship TEXT");


            db.execSQL(
                    "create table " + CONTACTS_TABLE_GROUP + " "
                            + "(" + CONTACTS_COLUMN_ID + " integer primary key "
                            + ", " + CONTACTS_COLUMN_GROUP_NAME + " text "
                            + ", " + CONTACTS_COLUMN_GROUP_DESCRIPTION + " text "
                            + ", " + CONTACTS_COLUMN_SUB_GROUP + " text"
                            + ", " + CONTACTS_COLUMN_GROUP_MEMBERS + " text"
                            + ", " + CONTACTS_COLUMN_DELETED + " int DEFAULT ('0')"
                            + ")"
            );

        } else if(oldVersion == 6){
            // A version 6 file already has tags, so this list starts at the soft-delete flag.
            db.execSQL("ALTER TABLE characters ADD COLUMN deleted TEXT DEFAULT ('0')");
            db.execSQL("ALTER TABLE characters ADD COLUMN views INT DEFAULT ('0')");
            db.execSQL("ALTER TABLE characters ADD COLUMN favorite INT DEFAULT ('0')");
            db.execSQL("ALTER TABLE characters ADD COLUMN name_meaning TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN nickname TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN nickname_origin TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN place_birth TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN face_shape TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN body_features TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN species TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN texture_skin TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN familial_relationship TEXT");

            db.execSQL(
                    "create table " + CONTACTS_TABLE_GROUP + " "
                            + "(" + CONTACTS_COLUMN_ID + " integer primary key "
                            + ", " + CONTACTS_COLUMN_GROUP_NAME + " text "
                            + ", " + CONTACTS_COLUMN_GROUP_DESCRIPTION + " text "
                            + ", " + CONTACTS_COLUMN_SUB_GROUP + " text"
                            + ", " + CONTACTS_COLUMN_GROUP_MEMBERS + " text"
                            + ", " + CONTACTS_COLUMN_DELETED + " int DEFAULT ('0')"
                            + ")"
            );

        } else if(oldVersion == 7){
            // Starts at favorite, so a version 7 file must already hold deleted and views.
            db.execSQL("ALTER TABLE characters ADD COLUMN favorite INT DEFAULT ('0')");
            db.execSQL("ALTER TABLE characters ADD COLUMN name_meaning TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN nickname TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN nickname_origin TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN place_birth TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN face_shape TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN body_features TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN species TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN texture_skin TEXT");
            db.execSQL("ALTER TABLE characters ADD COLUMN familial_relationship TEXT");

            db.execSQL(
                    "create table " + CONTACTS_TABLE_GROUP + " "
                            + "(" + CONTACTS_COLUMN_ID + " integer primary key "
                            + ", " + CONTACTS_COLUMN_GROUP_NAME + " text "
                            + ", " + CONTACTS_COLUMN_GROUP_DESCRIPTION + " text "
                            + ", " + CONTACTS_COLUMN_SUB_GROUP + " text"
                            + ", " + CONTACTS_COLUMN_GROUP_MEMBERS + " text"
                            + ", " + CONTACTS_COLUMN_DELETED + " int DEFAULT ('0')"
                            + ")"
            );

        } else if(oldVersion == 8){

            // A version 8 file already has every characters column; only the groups table is
            // missing.
            db.execSQL(
                    "create table " + CONTACTS_TABLE_GROUP + " "
                            + "(" + CONTACTS_COLUMN_ID + " integer primary key "
                            + ", " + CONTACTS_COLUMN_GROUP_NAME + " text "
                            + ", " + CONTACTS_COLUMN_GROUP_DESCRIPTION + " text "
                            + ", " + CONTACTS_COLUMN_SUB_GROUP + " text"
                            + ", " + CONTACTS_COLUMN_GROUP_MEMBERS + " text"
                            + ", " + CONTACTS_COLUMN_DELETED + " int DEFAULT ('0')"
                            + ")"
            );

        }
    }


    // SQL INSERT
    public boolean insertCharacter(String name, String description, String one_sentence_description,
                          String age, String gender, String date_of_birth, String job,
                          String job_satisfaction, String health, String relationships,
                          String pets, String world, String area_of_residence,
                          String neighbourhood, String home_description, String ethnicity,
                          String height, String weight, String skintone,
                          String eye_color, String distinguish_feature, String other_facial_feature,
                          String hairstyle, String body_type, String clothing_style,
                          String accessories, String skills, String incompetence,
                          String talent, String weakness, String hobbies,
                          String habits, String moral, String self_control,
                          String motivation, String discouragement, String confidence_level,
                          String greatest_fear, String childhood, String important_past_events,
                          String best_accomplishment, String other_accomplishment, String failure,
                          String secrets, String best_memories, String worst_memories,
                          String story_role, String short_term_goal, String long_term_goal,
                          String notes, String tags){

        // Each argument is put under its column name, so the order of the parameter list does not
        // have to match the table: description comes before age in the signature. The method
        // returns true without checking db.insert's result, which is the new row id or -1.
        SQLiteDatabase db = this.getWritableDatabase();

            //ADD TO THE DATABASE
            Log.e("WRITING TOOLS", "No records found & inserted");
            // Columns left out of these values take their defaults: images, deleted, views,
            // favorite, and the newer fields such as nickname, species and familial_relationship.
            // A new character is therefore live, at zero views and not a favorite, with null
            // images.
            ContentValues contentValues = new ContentValues();
            // A null argument is stored as SQL NULL. The single-column getters later hand that
            // back as a Java null.
            contentValues.put(CONTACTS_COLUMN_NAME, name);
            contentValues.put(CONTACTS_COLUMN_AGE, age);
            contentValues.put(CONTACTS_COLUMN_DESCRIPTION, description);
            contentValues.put(CONTACTS_COLUMN_ONE_SENTENCE_DESCRIPTION, one_sentence_description);
            contentValues.put(CONTACTS_COLUMN_GENDER, gender);
            contentValues.put(CONTACTS_COLUMN_DATE_OF_BIRTH, date_of_birth);
            contentValues.put(CONTACTS_COLUMN_JOB, job);
            contentValues.put(CONTACTS_COLUMN_JOB_SATISFACTION, job_satisfaction);
            contentValues.put(CONTACTS_COLUMN_HEALTH, health);
            contentValues.put(CONTACTS_COLUMN_RELATIONSHIPS, relationships);
            contentValues.put(CONTACTS_COLUMN_PETS, pets);
            contentValues.put(CONTACTS_COLUMN_WORLD, world);
            contentValues.put(CONTACTS_COLUMN_AREA_OF_RESIDENCE, area_of_residence);
            contentValues.put(CONTACTS_COLUMN_NEIGHBOURHOOD, neighbourhood);
            contentValues.put(CONTACTS_COLUMN_HOME_DESCRIPTION, home_description);
            contentValues.put(CONTACTS_COLUMN_ETHNICITY, ethnicity);
            contentValues.put(CONTACTS_COLUMN_HEIGHT, height);
            contentValues.put(CONTACTS_COLUMN_WEIGHT, weight);
            contentValues.put(CONTACTS_COLUMN_SKINTONE, skintone);
            contentValues.put(CONTACTS_COLUMN_EYE_COLOR, eye_color);
            contentValues.put(CONTACTS_COLUMN_DISTINGUISH_FEATURE, distinguish_feature);
            contentValues.put(CONTACTS_COLUMN_OTHER_FACIAL_FEATURE, other_facial_feature);
            contentValues.put(CONTACTS_COLUMN_HAIRSTYLE, hairstyle);
            contentValues.put(CONTACTS_COLUMN_BODY_TYPE, body_type);
            contentValues.put(CONTACTS_COLUMN_CLOTHING_STYLE, clothing_style);
            contentValues.put(CONTACTS_COLUMN_ACCESSORIES, accessories);
            contentValues.put(CONTACTS_COLUMN_SKILLS, skills);
            contentValues.put(CONTACTS_COLUMN_INCOMPETENCE, incompetence);
            contentValues.put(CONTACTS_COLUMN_TALENT, talent);
            contentValues.put(CONTACTS_COLUMN_WEAKNESS, weakness);
            contentValues.put(CONTACTS_COLUMN_HOBBIES, hobbies);
            contentValues.put(CONTACTS_COLUMN_HABITS, habits);
            contentValues.put(CONTACTS_COLUMN_MORAL, moral);
            contentValues.put(CONTACTS_COLUMN_SELF_CONTROL, self_control);
            contentValues.put(CONTACTS_COLUMN_MOTIVATION, motivation);
            contentValues.put(CONTACTS_COLUMN_DISCOURAGEMENT, discouragement);
            contentValues.put(CONTACTS_COLUMN_CONFIDENCE_LEVEL, confidence_level);
            contentValues.put(CONTACTS_COLUMN_GREATEST_FEAR, greatest_fear);
            contentValues.put(CONTACTS_COLUMN_CHILDHOOD, childhood);
            contentValues.put(CONTACTS_COLUMN_IMPORTANT_PAST_EVENTS, important_past_events);
            contentValues.put(CONTACTS_COLUMN_BEST_ACCOMPLISHMENT, best_accomplishment);
            contentValues.put(CONTACTS_COLUMN_OTHER_ACCOMPLISHMENTS, other_accomplishment);
            contentValues.put(CONTACTS_COLUMN_FAILURE, failure);
            contentValues.put(CONTACTS_COLUMN_SECRETS, secrets);
            contentValues.put(CONTACTS_COLUMN_BEST_MEMORIES, best_memories);
            contentValues.put(CONTACTS_COLUMN_WORST_MEMORIES, worst_memories);
            contentValues.put(CONTACTS_COLUMN_STORY_ROLE, story_role);
            contentValues.put(CONTACTS_COLUMN_SHORT_TERM, short_term_goal);
            contentValues.put(CONTACTS_COLUMN_LONG_TERM, long_term_goal);
            contentValues.put(CONTACTS_COLUMN_NOTES, notes);
            contentValues.put(CONTACTS_COLUMN_TAGS, tags);
            // No id is put, so SQLite assigns the next integer primary key, normally one more than
            // the largest id in the table.
            db.insert(CONTACTS_TABLE_NAME, null, contentValues);

        return true;
    }

    /**
     * Creates one group row and always returns true. The parameter order puts sub_group second,
     * while the puts below write description before sub_group; only the column names decide where
     * each value lands.
     */
    public boolean insertGroup(String name, String sub_group, String description, String members){

        SQLiteDatabase db = this.getWritableDatabase();

        //ADD TO THE DATABASE
        Log.e("WRITING TOOLS", "No records found & inserted");
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_GROUP_NAME, name);
        contentValues.put(CONTACTS_COLUMN_GROUP_DESCRIPTION, description);
        contentValues.put(CONTACTS_COLUMN_SUB_GROUP, sub_group);
        contentValues.put(CONTACTS_COLUMN_GROUP_MEMBERS, members);
        // This explicit integer 0 repeats the column default. With it, a new group matches
        // getAllGroupId(subgroup, "0"), because SQLite compares the bound "0" numerically with
        // this integer-affinity column.
        contentValues.put(CONTACTS_COLUMN_DELETED, 0);
        // No id is given, so the group gets the next number from the groups table's own key
        // sequence.
        db.insert(CONTACTS_TABLE_GROUP, null, contentValues);

        return true;
    }

    //Update Items
    public boolean updateGroup(String id, String name, String description, String members){
        // Overwrites name, description and members of the group with this id; sub_group and
        // deleted keep their stored values. An id that matches no row changes nothing, and the
        // method still returns true.
        Log.e("WRTING TOOLS", "id: "+id);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues data = new ContentValues();

        data.put(CONTACTS_COLUMN_GROUP_NAME, name);
        data.put(CONTACTS_COLUMN_GROUP_DESCRIPTION, description);
        data.put(CONTACTS_COLUMN_GROUP_MEMBERS, members);

        // The id is bound as a parameter, so "12" updates only the group whose primary key is 12.
        // The call updates at most one row because the key is unique.
        db.update(CONTACTS_TABLE_GROUP, data, CONTACTS_COLUMN_ID + " = ?", new String[]{String.valueOf(id)} );
        // Logs a dump of the entire groups table after every update. The string holds every row,
        // so the work grows with the number of groups.
        Log.e("WRTING TOOLS", tableToString(CONTACTS_TABLE_GROUP));

        return true;
    }

    //Update Items
    public boolean enterImage(String id, String image){

        // Replaces the images value of one character and leaves every other column untouched. It
        // is the only method here that writes images.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues data = new ContentValues();

        data.put(CONTACTS_COLUMN_IMAGES, image);

        db.update(CONTACTS_TABLE_NAME, data, CONTACTS_COLUMN_ID + " = ?", new String[]{String.valueOf(id)} );
        // Same whole-table dump as updateGroup, but for the characters table, which usually has
        // many more columns per row.
        Log.e("WRTING TOOLS", tableToString(CONTACTS_TABLE_NAME));

        return true;
    }

    //Update Items
    public boolean updateCharacter(String id, String name, String description, String one_sentence_description,
                          String age, String gender, String date_of_birth, String job,
                          String job_satisfaction, String health, String relationships,
                          String pets, String world, String area_of_residence,
                          String neighbourhood, String home_description, String ethnicity,
                          String height, String weight, String skintone,
                          String eye_color, String distinguish_feature, String other_facial_feature,
                          String hairstyle, String body_type, String clothing_style,
                          String accessories, String skills, String incompetence,
                          String talent, String weakness, String hobbies,
                          String habits, String moral, String self_control,
                          String motivation, String discouragement, String confidence_level,
                          String greatest_fear, String childhood, String important_past_events,
                          String best_accomplishment, String other_accomplishment, String failure,
                          String secrets, String best_memories, String worst_memories,
                          String story_role, String short_term_goal, String long_term_goal,
                          String notes, String tags){
        // Counterpart of insertCharacter for an existing row. It puts the same set of profile
        // columns, so every argument overwrites its column, and a null argument clears that field
        // to NULL.
        Log.e("WRTING TOOLS", "id: "+id);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues data = new ContentValues();

        data.put(CONTACTS_COLUMN_NAME, name);
        data.put(CONTACTS_COLUMN_AGE, age);
        data.put(CONTACTS_COLUMN_DESCRIPTION, description);
        data.put(CONTACTS_COLUMN_ONE_SENTENCE_DESCRIPTION, one_sentence_description);
        data.put(CONTACTS_COLUMN_GENDER, gender);
        data.put(CONTACTS_COLUMN_DATE_OF_BIRTH, date_of_birth);
        data.put(CONTACTS_COLUMN_JOB, job);
        data.put(CONTACTS_COLUMN_JOB_SATISFACTION, job_satisfaction);
        data.put(CONTACTS_COLUMN_HEALTH, health);
        data.put(CONTACTS_COLUMN_RELATIONSHIPS, relationships);
        data.put(CONTACTS_COLUMN_PETS, pets);
        data.put(CONTACTS_COLUMN_WORLD, world);
        data.put(CONTACTS_COLUMN_AREA_OF_RESIDENCE, area_of_residence);
        data.put(CONTACTS_COLUMN_NEIGHBOURHOOD, neighbourhood);
        data.put(CONTACTS_COLUMN_HOME_DESCRIPTION, home_description);
        data.put(CONTACTS_COLUMN_ETHNICITY, ethnicity);
        data.put(CONTACTS_COLUMN_HEIGHT, height);
        data.put(CONTACTS_COLUMN_WEIGHT, weight);
        data.put(CONTACTS_COLUMN_SKINTONE, skintone);
        data.put(CONTACTS_COLUMN_EYE_COLOR, eye_color);
        data.put(CONTACTS_COLUMN_DISTINGUISH_FEATURE, distinguish_feature);
        data.put(CONTACTS_COLUMN_OTHER_FACIAL_FEATURE, other_facial_feature);
        data.put(CONTACTS_COLUMN_HAIRSTYLE, hairstyle);
        data.put(CONTACTS_COLUMN_BODY_TYPE, body_type);
        data.put(CONTACTS_COLUMN_CLOTHING_STYLE, clothing_style);
        data.put(CONTACTS_COLUMN_ACCESSORIES, accessories);
        data.put(CONTACTS_COLUMN_SKILLS, skills);
        data.put(CONTACTS_COLUMN_INCOMPETENCE, incompetence);
        data.put(CONTACTS_COLUMN_TALENT, talent);
        data.put(CONTACTS_COLUMN_WEAKNESS, weakness);
        data.put(CONTACTS_COLUMN_HOBBIES, hobbies);
        data.put(CONTACTS_COLUMN_HABITS, habits);
        data.put(CONTACTS_COLUMN_MORAL, moral);
        data.put(CONTACTS_COLUMN_SELF_CONTROL, self_control);
        data.put(CONTACTS_COLUMN_MOTIVATION, motivation);
        data.put(CONTACTS_COLUMN_DISCOURAGEMENT, discouragement);
        data.put(CONTACTS_COLUMN_CONFIDENCE_LEVEL, confidence_level);
        data.put(CONTACTS_COLUMN_GREATEST_FEAR, greatest_fear);
        data.put(CONTACTS_COLUMN_CHILDHOOD, childhood);
        data.put(CONTACTS_COLUMN_IMPORTANT_PAST_EVENTS, important_past_events);
        data.put(CONTACTS_COLUMN_BEST_ACCOMPLISHMENT, best_accomplishment);
        data.put(CONTACTS_COLUMN_OTHER_ACCOMPLISHMENTS, other_accomplishment);
        data.put(CONTACTS_COLUMN_FAILURE, failure);
        data.put(CONTACTS_COLUMN_SECRETS, secrets);
        data.put(CONTACTS_COLUMN_BEST_MEMORIES, best_memories);
        data.put(CONTACTS_COLUMN_WORST_MEMORIES, worst_memories);
        data.put(CONTACTS_COLUMN_STORY_ROLE, story_role);
        data.put(CONTACTS_COLUMN_SHORT_TERM, short_term_goal);
        data.put(CONTACTS_COLUMN_LONG_TERM, long_term_goal);
        data.put(CONTACTS_COLUMN_NOTES, notes);
        data.put(CONTACTS_COLUMN_TAGS, tags);

        // Columns absent from data keep their stored values: images, views, favorite, deleted and
        // the newer fields such as nickname. An unknown id updates no row, and the method still
        // returns true.
        db.update(CONTACTS_TABLE_NAME, data, CONTACTS_COLUMN_ID + " = ?", new String[]{String.valueOf(id)} );
        // Dumps the whole characters table to the log after each edit, reading every row and every
        // column into one string.
        Log.e("WRTING TOOLS", tableToString(CONTACTS_TABLE_NAME));

        return true;
    }

    /**
     * Stores views + 1 instead of incrementing inside SQL, so the caller supplies the current
     * count, normally taken from getViews. Example: getViews returns 4, updateViews(id, 4) stores
     * 5, and the next getViews returns 5.
     */
    public Boolean updateViews(String id, Integer views){

        // Unboxing a null Integer here throws NullPointerException before the database is opened.
        Integer valueviews = views + 1;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(CONTACTS_COLUMN_VIEWS, valueviews);

        db.update(CONTACTS_TABLE_NAME, data, CONTACTS_COLUMN_ID + " = ?", new String[]{String.valueOf(id)} );

        return true;
    }

    /**
     * Selects the whole row for one id and returns its views value. If no row has that id,
     * moveToFirst returns false and getInt throws, so the id must exist.
     */
    public Integer getViews(String id){
        Integer value = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        // The id is joined into the SQL text, so it must be a plain integer string. "7" yields
        // "select * from characters where id=7".
        Cursor res = db.rawQuery("select * from " + CONTACTS_TABLE_NAME + " where "+ CONTACTS_COLUMN_ID +"=" + id, null);
        res.moveToFirst();
        // The column is looked up by name rather than position. Upgraded files append columns in a
        // different order than onCreate builds them, and a position lookup would read the wrong
        // field there.
        value = res.getInt(res.getColumnIndex(CONTACTS_COLUMN_VIEWS));

        // Closes the cursor before returning; the database connection itself stays open inside the
        // helper for later calls.
        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    //SELECT * FROM Table WHERE ID = id
    public Cursor getData(int id){
        // Unlike the single-column getters, this hands back the open cursor positioned before the
        // first row. The caller must call moveToFirst before reading and must close the cursor.
        // The int id keeps the joined SQL numeric.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select * from " + CONTACTS_TABLE_NAME + " where "+ CONTACTS_COLUMN_ID +"=" + id, null );
        return res;
    }

    public int numberOfRows(String deleted){

        // Counts characters whose deleted flag equals the given string: "0" gives live rows, "1"
        // gives trashed ones, and a value no row holds gives 0.
        SQLiteDatabase db = this.getReadableDatabase();
        // The flag is wrapped in single quotes and compared as text, which matches the text-typed
        // deleted column of the characters table.
        Cursor c = db.rawQuery("SELECT * FROM " + CONTACTS_TABLE_NAME + " WHERE "+ CONTACTS_COLUMN_DELETED + "='"+deleted+"'", null);
        // getCount makes the cursor step through the whole result to count it, even though every
        // column of every row is selected.
        int count = c.getCount();
        c.close();

        return count;
    }

    // Purpose = Get deleted flag based on id
    public String getDeleted(String id){
        // Returns the flag as stored, which is "0" or "1" for rows written by this class. As with
        // every getter of this shape, a missing id throws before the return is reached, so the
        // starting empty string is never returned.
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_DELETED));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns null when the stored name is SQL NULL, for example after insertCharacter was given a
     * null name.
     */
    public String getName(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_NAME));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads favorite with getInt, so a NULL value comes back as 0 rather than null. Rows inserted
     * here start at the column default of 0.
     */
    public Integer getFavorite(String id){
        Integer value = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getInt(res.getColumnIndex(CONTACTS_COLUMN_FAVORITE));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads the long description column; the short version lives in one_sentence_description and
     * has its own getter further down.
     */
    public String getDescription(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_DESCRIPTION));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Age is kept as text and returned unparsed, so "12" and "twelve" are both valid stored
     * values.
     */
    public String getAge(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_AGE));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }


    /**
     * Single-row read of the gender text; it follows the same id rules as getViews and throws for
     * an unknown id.
     */
    public String getGender(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_GENDER));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * The date of birth is plain text; no date parsing or format check happens here or in the
     * insert and update methods.
     */
    public String getDateOfBirth(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_DATE_OF_BIRTH));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns the job text for one character, or null if it was never set.
     */
    public String getJob(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_JOB));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads the short summary that insertCharacter stores next to the longer description.
     */
    public String getOneSentenceDescription(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_ONE_SENTENCE_DESCRIPTION));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Job satisfaction is free text, not a number, so any scale is left to the callers.
     */
    public String getJobSatisfaction(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_JOB_SATISFACTION));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Single-column read of the health text for one character id.
     */
    public String getHealth(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_HEALTH));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads the relationships column, whose name is plural even though the getter's name is
     * singular.
     */
    public String getRelationship(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_RELATIONSHIPS));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns the pets text as stored, possibly null for rows created without it.
     */
    public String getPets(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_PETS));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads the world text; nothing here links it to a table of worlds.
     */
    public String getWorld(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_WORLD));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Single-column read of area_of_residence for the given id.
     */
    public String getAreaOfResidence(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_AREA_OF_RESIDENCE));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads the neighbourhood column, spelled with "ou" both here and in the schema.
     */
    public String getNeighbourhood(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_NEIGHBOURHOOD));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns the home description text for one character.
     */
    public String getHomeDescription(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_HOME_DESCRIPTION));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Single-column read of the ethnicity text.
     */
    public String getEthnicity(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_ETHNICITY));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Height is text with no unit handling, so values such as "180 cm" come back unchanged.
     */
    public String getHeight(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_HEIGHT));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Weight is text as well and is returned exactly as stored.
     */
    public String getWeight(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_WEIGHT));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * The getter name starts in lower case but reads the skintone column like the other getters.
     */
    public String getskintone(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_SKINTONE));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads eye_color for one character id.
     */
    public String getEyeColor(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_EYE_COLOR));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns the distinguish_feature text, using the column's own spelling.
     */
    public String getDistinguishFeature(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_DISTINGUISH_FEATURE));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Single-column read of other_facial_feature.
     */
    public String getOtherFacialFeature(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_OTHER_FACIAL_FEATURE));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns the hairstyle text for one character.
     */
    public String getHairstyle(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_HAIRSTYLE));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads body_type; the later body_features column is separate and has no getter in this class.
     */
    public String getBodyType(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_BODY_TYPE));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Single-column read of clothing_style.
     */
    public String getClothingStyle(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_CLOTHING_STYLE));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns the accessories text as one value.
     */
    public String getAccessories(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_ACCESSORIES));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads skills as one text value; any list structure inside it is left to callers.
     */
    public String getSkills(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_SKILLS));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Single-column read of incompetence.
     */
    public String getIncompetence(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_INCOMPETENCE));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns the talent text for one character.
     */
    public String getTalent(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_TALENT));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads the weakness column of the character profile.
     */
    public String getWeakness(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_WEAKNESS));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Single-column read of hobbies.
     */
    public String getHobbies(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_HOBBIES));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns the habits text for one character id.
     */
    public String getHabits(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_HABITS));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads the moral column.
     */
    public String getMoral(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_MORAL));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Single-column read of self_control.
     */
    public String getSelfControl(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_SELF_CONTROL));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns the motivation text for one character.
     */
    public String getMotivation(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_MOTIVATION));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads discouragement for the given id.
     */
    public String getDiscouragement(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_DISCOURAGEMENT));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Confidence level is stored and returned as text, not as a number.
     */
    public String getConfidenceLevel(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_CONFIDENCE_LEVEL));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Single-column read of greatest_fear.
     */
    public String getGreatestFear(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_GREATEST_FEAR));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns the childhood text for one character.
     */
    public String getChildhood(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_CHILDHOOD));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads important_past_events as one text value.
     */
    public String getImportantPastEvents(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_IMPORTANT_PAST_EVENTS));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Single-column read of best_accomplishment.
     */
    public String getBestAccomplishment(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_BEST_ACCOMPLISHMENT));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads the column named by CONTACTS_COLUMN_OTHER_ACCOMPLISHMENTS, whose stored name is the
     * singular other_accomplishment.
     */
    public String getOtherAccomplishments(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_OTHER_ACCOMPLISHMENTS));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns the failure text for one character.
     */
    public String getFailure(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_FAILURE));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Single-column read of secrets.
     */
    public String getSecrets(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_SECRETS));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns the best_memories text.
     */
    public String getBestMemories(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_BEST_MEMORIES));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads worst_memories for the given id.
     */
    public String getWorstMemories(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_WORST_MEMORIES));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads story_role, the column that onCreate builds and that insertCharacter and
     * updateCharacter write.
     */
    public String getStoryRole(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_STORY_ROLE));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Single-column read of short_term_goal.
     */
    public String getShortTermGoal(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_SHORT_TERM));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * The getter name starts in lower case; it reads long_term_goal like its short-term twin.
     */
    public String getlongTermGoal(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_LONG_TERM));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns the notes text for one character.
     */
    public String getNotes(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_NOTES));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Reads one character's tags as the single text value last written by insert or update.
     */
    public String getTags(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_TAGS));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    /**
     * Returns what enterImage last stored, or null for a character that never had one set.
     */
    public String getImages(String id){
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_NAME+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_IMAGES));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    public ArrayList<String> getMaxId(String deleted){
        // Returns the ids of at most three characters with the given flag, lowest view count first
        // because the sort is ascending. With views 0, 2, 5 and 9 it returns the rows holding 0, 2
        // and 5. Two matching rows give a two-element list, and none gives an empty list.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        // getMaxName and getMaxDescription run this same query text. The entry at a given index in
        // each list comes from the same row as long as the table does not change between the
        // calls.
        Cursor res = db.rawQuery("SELECT * FROM "+CONTACTS_TABLE_NAME+" WHERE "+ CONTACTS_COLUMN_DELETED + "='"+deleted+"' ORDER BY "+ CONTACTS_COLUMN_VIEWS + " ASC LIMIT 3", null );
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and the empty list is returned.
        res.moveToFirst();

        while(res.isAfterLast() == false){
            // Ids are read as strings, matching the String id parameter that the single-row
            // getters take.
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_ID)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getMaxName(String deleted){
        // Names of the same three rows getMaxId selects, in the same order; a NULL name is added
        // as null.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM "+CONTACTS_TABLE_NAME+" WHERE "+ CONTACTS_COLUMN_DELETED + "='"+deleted+"' ORDER BY "+ CONTACTS_COLUMN_VIEWS + " ASC LIMIT 3", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_NAME)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getMaxDescription(String deleted){
        // Descriptions for the same three rows, lined up by index with getMaxId and getMaxName.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM "+CONTACTS_TABLE_NAME+" WHERE "+ CONTACTS_COLUMN_DELETED + "='"+deleted+"' ORDER BY "+ CONTACTS_COLUMN_VIEWS + " ASC LIMIT 3", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_DESCRIPTION)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllId(String order, String deleted){
        // Ids of every character with the given flag, sorted by name in SQLite's default binary
        // collation. Uppercase therefore sorts before lowercase ("Zed" before "amy"), and NULL
        // names come first.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM "+CONTACTS_TABLE_NAME+" WHERE "+ CONTACTS_COLUMN_DELETED + "='"+deleted+"' ORDER BY "+CONTACTS_COLUMN_NAME+" ASC", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_ID)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllFavoriteId(String deleted){
        // Like the all-ids query but also requiring favorite = 1. The text '1' is compared
        // numerically against the integer column, so a stored 1 matches.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM "+CONTACTS_TABLE_NAME+" WHERE "+ CONTACTS_COLUMN_DELETED + "='"+deleted+"' AND "+CONTACTS_COLUMN_FAVORITE+"='1' ORDER BY "+CONTACTS_COLUMN_NAME+" ASC", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_ID)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllNames(String order, String deleted){
        // Names in the same order as getAllId for the same flag, so index i in both lists refers
        // to one character.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM "+CONTACTS_TABLE_NAME+" WHERE "+ CONTACTS_COLUMN_DELETED + "='"+deleted+"' ORDER BY "+CONTACTS_COLUMN_NAME+" ASC", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_NAME)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllFavoriteNames(String deleted){
        // Names of favorite characters, aligned by index with getAllFavoriteId.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM "+CONTACTS_TABLE_NAME+" WHERE "+ CONTACTS_COLUMN_DELETED + "='"+deleted+"' AND "+CONTACTS_COLUMN_FAVORITE+"='1' ORDER BY "+CONTACTS_COLUMN_NAME+" ASC", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_NAME)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllDescriptions(String order, String deleted){
        // Descriptions in name order, aligned with getAllId and getAllNames.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM "+CONTACTS_TABLE_NAME+" WHERE "+ CONTACTS_COLUMN_DELETED + "='"+deleted+"' ORDER BY "+CONTACTS_COLUMN_NAME+" ASC", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_DESCRIPTION)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllFavoriteDescriptions(String deleted){
        // Favorite descriptions in name order, aligned with the other favorite lists.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM "+CONTACTS_TABLE_NAME+" WHERE "+ CONTACTS_COLUMN_DELETED + "='"+deleted+"' AND "+CONTACTS_COLUMN_FAVORITE+"='1' ORDER BY "+CONTACTS_COLUMN_NAME+" ASC", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_DESCRIPTION)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllTags(String order, String deleted){
        // Tags in name order; a character without tags contributes a null entry rather than being
        // skipped, which keeps indexes aligned.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM "+CONTACTS_TABLE_NAME+" WHERE "+ CONTACTS_COLUMN_DELETED + "='"+deleted+"' ORDER BY "+CONTACTS_COLUMN_NAME+" ASC", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_TAGS)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllFavoriteTags(String deleted){
        // Favorite tags, following the same name order as the other favorite lists.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM "+CONTACTS_TABLE_NAME+" WHERE "+ CONTACTS_COLUMN_DELETED + "='"+deleted+"' AND "+CONTACTS_COLUMN_FAVORITE+"='1' ORDER BY "+CONTACTS_COLUMN_NAME+" ASC", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_TAGS)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllImages(String order, String deleted){
        // Image values in name order; rows never passed to enterImage contribute null entries.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM "+CONTACTS_TABLE_NAME+" WHERE "+ CONTACTS_COLUMN_DELETED + "='"+deleted+"' ORDER BY "+CONTACTS_COLUMN_NAME+" ASC", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_IMAGES)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<String> getAllFavoriteImages(String deleted){
        // Favorite image values, aligned by index with getAllFavoriteId.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM "+CONTACTS_TABLE_NAME+" WHERE "+ CONTACTS_COLUMN_DELETED + "='"+deleted+"' AND "+CONTACTS_COLUMN_FAVORITE+"='1' ORDER BY "+CONTACTS_COLUMN_NAME+" ASC", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_IMAGES)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public String getGroupName(String id){
        // Same single-row pattern, run against the groups table. Because groups number their ids
        // separately, a character id passed here reads an unrelated group or throws.
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_GROUP+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_GROUP_NAME));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    public String getGroupDescription(String id){
        // Returns a group's description; a missing id throws as in the character getters.
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_GROUP+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_GROUP_DESCRIPTION));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    public String getGroupMembers(String id){
        // Returns the members text exactly as stored; no splitting into individual members happens
        // here.
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " +CONTACTS_TABLE_GROUP+" where "+ CONTACTS_COLUMN_ID+"=" + id, null);
        res.moveToFirst();
        value = res.getString(res.getColumnIndex(CONTACTS_COLUMN_GROUP_MEMBERS));

        if(!res.isClosed()){
            res.close();
        }
        return value;
    }

    //find All
    public ArrayList<String> getAllGroupId(String subgroupvalue, String deleted){
        // Ids of groups that match both the deleted flag and the sub_group value exactly, sorted
        // by group name.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Both filters are bound rather than joined into the SQL, in the order deleted then
        // sub_group, matching the two ? marks.
        Cursor res = db.rawQuery("SELECT * FROM " +CONTACTS_TABLE_GROUP +" WHERE " + CONTACTS_COLUMN_DELETED+"=? AND " + CONTACTS_COLUMN_SUB_GROUP + "=? ORDER BY " + CONTACTS_COLUMN_GROUP_NAME + " ASC", new String[]{String.valueOf(deleted), String.valueOf(subgroupvalue)} );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_ID)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    //find All
    public ArrayList<String> getAllGroupNames(String subgroupvalue, String deleted){
        // Group names under the same filter and order, so index i lines up with getAllGroupId.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " +CONTACTS_TABLE_GROUP+" WHERE " + CONTACTS_COLUMN_DELETED+"=? AND " + CONTACTS_COLUMN_SUB_GROUP + "=? ORDER BY "+CONTACTS_COLUMN_GROUP_NAME+" ASC", new String[]{String.valueOf(deleted), String.valueOf(subgroupvalue)} );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_GROUP_NAME)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    //find All
    public ArrayList<String> getAllGroupDescriptions(String subgroupvalue, String deleted){
        // Group descriptions under the same filter and order as the id and name lists.
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " +CONTACTS_TABLE_GROUP +" WHERE " + CONTACTS_COLUMN_DELETED+"=? AND " + CONTACTS_COLUMN_SUB_GROUP + "=? ORDER BY "+CONTACTS_COLUMN_GROUP_NAME+" ASC", new String[]{String.valueOf(deleted), String.valueOf(subgroupvalue)} );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(CONTACTS_COLUMN_GROUP_DESCRIPTION)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    //delete All
    public void removeAll(){
        // Deletes every character row outright, ignoring the soft-delete flag; the groups table is
        // untouched. A null where clause is what makes delete match all rows.
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(CONTACTS_TABLE_NAME, null,null);
    }

    public void deleteItemPermanently(String id){
        // Removes the row itself, unlike deleteItem, so afterwards every single-row getter throws
        // for this id.
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(CONTACTS_TABLE_NAME, CONTACTS_COLUMN_ID+" = ?", new String[]{String.valueOf(id)});
        Log.d("", "tableToString called");
    }

    public boolean restoreItem(String id){
        // Puts a trashed character back by writing "0". After this, numberOfRows("0") counts it
        // again and the all lists queried with "0" include it.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(CONTACTS_COLUMN_DELETED, "0");

        db.update(CONTACTS_TABLE_NAME, data, CONTACTS_COLUMN_ID + " = ?", new String[]{String.valueOf(id)} );

        return true;
    }

    public void deleteItem(String id){
        // Soft delete: writing "1" removes the row from lists queried with "0" and adds it to
        // lists queried with "1", while all its fields stay stored.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(CONTACTS_COLUMN_DELETED, "1");

        db.update(CONTACTS_TABLE_NAME, data, CONTACTS_COLUMN_ID + " = ?", new String[]{String.valueOf(id)} );
    }

    public void deleteGroupItem(String id){
        // Flags a group as deleted. The text "1" is stored as the integer 1 in this
        // integer-affinity column, so it matches a later filter of "1".
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(CONTACTS_COLUMN_DELETED, "1");

        db.update(CONTACTS_TABLE_GROUP, data, CONTACTS_COLUMN_ID + " = ?", new String[]{String.valueOf(id)} );
    }

    public void updateFavorite(String id, Integer favorite){
        // Stores the given integer as is. The favorite lists match only 1, so any other value, 2
        // for example, leaves the character out of them.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(CONTACTS_COLUMN_FAVORITE, favorite);

        db.update(CONTACTS_TABLE_NAME, data, CONTACTS_COLUMN_ID + " = ?", new String[]{String.valueOf(id)} );
    }

    //Helper Methods for debugging
    public String tableToString(String tableName) {
        // Builds a text dump of a whole table: a "Table name:" header line followed by
        // cursorToString's output. The table name is joined into the SQL, so it must name an
        // existing table, such as characters or groups.
        SQLiteDatabase db = this.getReadableDatabase();
        Log.e("", "tableToString called");
        String tableString = String.format("Table %s:\n", tableName);
        Cursor allRows  = db.rawQuery("SELECT * FROM " + tableName, null);
        tableString = tableString + cursorToString(allRows);
        allRows.close();
        return tableString;
    }
    /**
     * Renders a cursor as pipe-separated text: one line of column names, then one line per row.
     * With columns id and name and a single row (1, Hero), the result is "id | name | \n1 | Hero |
     * \n". An empty cursor gives an empty string.
     */
    public String cursorToString(Cursor cursor){
        String cursorString = "";
        // moveToFirst also rewinds a cursor that was already read, so every row is printed
        // whatever position the cursor had before.
        if (cursor.moveToFirst() ){
            String[] columnNames = cursor.getColumnNames();
            for (String name: columnNames)
                cursorString += String.format("%s | ",name);
            cursorString += "\n";
            do {
                for (String name: columnNames) {
                    // getString converts each stored type to text, and String.format prints a NULL
                    // value as the word "null".
                    cursorString += String.format("%s | ",cursor.getString(cursor.getColumnIndex(name)));
                }
                cursorString += "\n";
            } while (cursor.moveToNext());
        }
        return cursorString;
    }
}
