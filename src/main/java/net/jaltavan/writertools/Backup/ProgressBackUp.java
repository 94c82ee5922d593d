/*
 * Backs up a writing project to Firebase: it writes the project's name, genre and word counts to
 * the Realtime Database, uploads eleven local SQLite files in turn to Cloud Storage under a folder
 * named by the backup time, then records that time under the project's backups node. onCreate
 * starts export only when a user id and a project id are both known. Each upload method calls the
 * next one from its success callback or after a missing file, ending in data(); a failed upload
 * ends the chain there. Per-database icons show each result, and back is ignored until data() sets
 * upload_done.
 */
package net.jaltavan.writertools.Backup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.mikepenz.materialize.MaterializeBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.itangqi.waveloadingview.WaveLoadingView;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.MainActivity;
import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.Database.DBHelperScenes;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomList;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomListItem;
import net.jaltavan.writertools.Modules.IdeasM.Database.DBHelperIdeas;
import net.jaltavan.writertools.Modules.LocationsM.Database.DBHelperLocations;
import net.jaltavan.writertools.Modules.PlottingM.Database.DBHelperBookPlotting;
import net.jaltavan.writertools.Modules.QuarterlyGoalsM.Database.DBHelperGoals;
import net.jaltavan.writertools.Modules.TimelineM.Database.DBHelperTimeline;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.Database.DBHelperLog;
import net.jaltavan.writertools.Project.CreateProject;
import net.jaltavan.writertools.R;

/**
 * Activity that runs the whole backup as soon as it is created; every call of onCreate with both
 * ids set starts a new backup with a new timestamp folder.
 */
public class ProgressBackUp extends AppCompatActivity {

    /**
     * Storage targets for the eleven database files, all assigned in export() under one
     * timestamped folder; they must be set before uploadCharacters runs, because each upload
     * method uses its reference without a null check.
     */
    StorageReference charactersRef;
    StorageReference chaptersRef;
    StorageReference goalsRef;
    StorageReference scenesRef;
    StorageReference locationsRef;
    StorageReference logRef;
    StorageReference ideaRef;
    StorageReference listRef;
    StorageReference itemRef;
    StorageReference timelineRef;
    StorageReference booksRef;

    /**
     * Holds only the most recent upload; each step overwrites it, and only one upload is in flight
     * at a time because a step starts only after the previous one has finished or been skipped.
     */
    UploadTask uploadTask;

    /**
     * Read from the "data" preferences in onCreate; a null value prevents export from running at
     * all.
     */
    public String user_id;
    /**
     * Taken from the "id" intent extra, or from the stored "book_id" preference when redirect is
     * "3".
     */
    public String project_id;

    public ImageButton mTimerButton;

    /**
     * Chooses the screen opened after the backup: "1", "2" and "3" match cases in data(); a
     * missing extra becomes "0", which matches no case, so the activity simply stays open.
     */
    String redirect;

    private static final String SCREENNAME = "ProgressBackUp";

    /**
     * Shared by every upload step and replaced by each new FileInputStream; putStream reads from
     * it while the upload runs, so it has to stay open until that upload completes.
     */
    InputStream stream = null;
    /**
     * Becomes true only at the end of data(); onBackPressed checks it, so back stays disabled
     * while uploads run and also after any upload fails, because a failure never reaches data().
     */
    Boolean upload_done = false;

    /**
     * One result icon per database plus one for the final marker: a green check for success, a red
     * cross for a failed upload, and an accent-coloured warning when the local file cannot be
     * opened.
     */
    ImageView upload_status_characters;
    ImageView upload_status_chapters;
    ImageView upload_status_goals;
    ImageView upload_status_scenes;
    ImageView upload_status_locations;
    ImageView upload_status_log;
    ImageView upload_status_ideas;
    ImageView upload_status_lists;
    ImageView upload_status_items;
    ImageView upload_status_timeline;
    ImageView upload_status_books;
    ImageView upload_status_data;

    DBHelperChapters mydb;

    public String url_characters;
    public String url_chapters;
    public String url_goals;
    public String url_scenes;
    public String url_locations;
    public String url_log;

    /**
     * Captured once in export(); data() formats it again with the same pattern, so the backups key
     * written there equals the name of the storage folder that holds the uploaded files.
     */
    Date date;

    Toolbar toolbar;
    Tracker mTracker;
    Long durationSeconds;

    /**
     * Progress rises by ten per step, from 0 at uploadCharacters to 90 at uploadTimeline, stays at
     * 90 for uploadBooks, then goes to 100 and 110 in data().
     */
    WaveLoadingView mWaveLoadingView;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Every setting this activity reads comes from the private "data" preferences file: night
        // mode, the user id and, for redirect "3", the book id; export reads the book details from
        // the same file.
        SharedPreferences prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
        int night_mode = prefs.getInt("night_mode", 0);
        // The theme has to be set before super.onCreate and setContentView, otherwise the inflated
        // views keep the default theme; only the value 1 selects the dark theme.
        if (night_mode == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_progress_backup);

        Intent intent = getIntent();
        project_id = intent.getStringExtra("id");
        redirect = intent.getStringExtra("redirect");

        // The empty-string prefix makes a null redirect printable in the log.
        Log.e("Writer Tools", "" + redirect);
        // A missing extra becomes "0" so the switch in data() never receives null; redirect "3"
        // replaces the intent's project id with the stored book_id.
        if(redirect == null) {
            redirect = "0";
        }else if (redirect.equals("3")) {
            project_id = prefs.getString("book_id",null);
        }

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // Reports one screen view under SCREENNAME each time the activity is created.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(SCREENNAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Gives the activity a translucent, tinted status bar behind the toolbar set just above.
        MaterializeBuilder builder = new MaterializeBuilder()
                .withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true);
        builder.build();

        // Read only after the layout is set up; a null value leaves the screen showing empty
        // progress with no upload started.
        user_id = prefs.getString("user_id", null);

        mWaveLoadingView = findViewById(R.id.waveLoadingView);
        // Starts the wave at zero before any step has run.
        mWaveLoadingView.setProgressValue(0);

        upload_status_characters = findViewById(R.id.upload_status_characters);
        upload_status_chapters = findViewById(R.id.upload_status_chapters);
        upload_status_goals = findViewById(R.id.upload_status_goals);
        upload_status_scenes = findViewById(R.id.upload_status_scenes);
        upload_status_locations = findViewById(R.id.upload_status_locations);
        upload_status_log = findViewById(R.id.upload_status_logs);
        upload_status_ideas = findViewById(R.id.upload_status_ideas);
        upload_status_lists = findViewById(R.id.upload_status_lists);
        upload_status_items = findViewById(R.id.upload_status_items);
        upload_status_timeline = findViewById(R.id.upload_status_timeline);
        upload_status_books = findViewById(R.id.upload_status_books);
        upload_status_data = findViewById(R.id.upload_status_data);

        // Without both ids every storage path would contain the text null, so the backup is
        // skipped; upload_done then stays false and the back key remains ignored.
        if (user_id != null && project_id != null) {

            Log.e("WRITING TOOLS", "user_id/project_id is set: " + project_id + " | " + user_id);
            export();

        } else {
            Log.e("WRITING TOOLS", "user_id/project_id is NOT set: " + project_id + " | " + user_id);
        }

    }

    private void export() {
        // The path of characters.db is only logged for diagnosis; nothing else uses
        // database_location.
        File database_location = this.getDatabasePath("characters.db");
        Log.e("WRITING TOOLS", "" + database_location);

        mWaveLoadingView.setProgressValue(0);

        FirebaseDatabase database = FirebaseDatabase.getInstance();

        // Only onCreate calls export, and only after checking user_id, so this block always runs
        // on that path.
        if (user_id != null) {
            //get data from shared Preferences
            SharedPreferences prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
            // Book details come from preferences rather than the intent; the two word counts are
            // stored as ints and converted to strings, defaulting to 0, and genre defaults to
            // General.
            String name = prefs.getString("book", null);
            String genre = prefs.getString("genre", "General");
            String writing_goal = String.valueOf(prefs.getInt("writingGoal", 0));
            String already_written = String.valueOf(prefs.getInt("alreadyWritten", 0));

            // Metadata sits beside the backups at databases/<user>/projects/<project>; these
            // writes have no listener, so their outcome never affects the upload chain.
            DatabaseReference databaseReference = database.getReference("databases/" + user_id + "/projects/" + project_id + "/name");
            // The empty-string prefix means a null book name is written as the text null instead
            // of passing null to setValue, which would remove the node.
            databaseReference.setValue("" + name);

            DatabaseReference databaseReference_genre = database.getReference("databases/" + user_id + "/projects/" + project_id + "/genre");
            databaseReference_genre.setValue("" + genre);

            DatabaseReference databaseReference_wwg = database.getReference("databases/" + user_id + "/projects/" + project_id + "/words_already_written");
            databaseReference_wwg.setValue("" + already_written);

            DatabaseReference databaseReference_wg = database.getReference("databases/" + user_id + "/projects/" + project_id + "/writing_goal");
            databaseReference_wg.setValue("" + writing_goal);
        }

        // Create a Cloud Storage reference from our app
        SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        date = new Date();
        // Root of the default bucket; each child path below differs only in the file name.
        StorageReference storageRef = FirebaseStorage.getInstance().getReference();
        charactersRef = storageRef.child("databases/" + user_id + "/projects/" + project_id + "/" + stampFormat.format(date) + "/characters.db");
        chaptersRef = storageRef.child("databases/" + user_id + "/projects/" + project_id + "/" + stampFormat.format(date) + "/chapters.db");
        goalsRef = storageRef.child("databases/" + user_id + "/projects/" + project_id + "/" + stampFormat.format(date) + "/goals.db");
        scenesRef = storageRef.child("databases/" + user_id + "/projects/" + project_id + "/" + stampFormat.format(date) + "/scenes.db");
        locationsRef = storageRef.child("databases/" + user_id + "/projects/" + project_id + "/" + stampFormat.format(date) + "/locations.db");
        logRef = storageRef.child("databases/" + user_id + "/projects/" + project_id + "/" + stampFormat.format(date) + "/log.db");
        ideaRef = storageRef.child("databases/" + user_id + "/projects/" + project_id + "/" + stampFormat.format(date) + "/ideas.db");
        listRef = storageRef.child("databases/" + user_id + "/projects/" + project_id + "/" + stampFormat.format(date) + "/lists.db");
        itemRef = storageRef.child("databases/" + user_id + "/projects/" + project_id + "/" + stampFormat.format(date) + "/items.db");
        timelineRef = storageRef.child("databases/" + user_id + "/projects/" + project_id + "/" + stampFormat.format(date) + "/timeline.db");
        booksRef = storageRef.child("databases/" + user_id + "/projects/" + project_id + "/" + stampFormat.format(date) + "/books.db");

        //start uploads
        uploadCharacters();
    }

    /**
     * First step of the chain: the path is obtained by opening the helper's database and closing
     * it at once, which lets the helper create or upgrade the file first and gives its location
     * without hard-coding it; the raw file is then streamed.
     */
    public void uploadCharacters() {
        mWaveLoadingView.setProgressValue(0);

        //upload characters
        try {
            final DBHelperCharacters mydb_characters = new DBHelperCharacters(this);
            SQLiteDatabase db;
            db = mydb_characters.getReadableDatabase();
            String myPath = db.getPath();
            // Only the path is needed from the open connection, so it is closed before the file is
            // read directly.
            db.close();

            File dbFile = new File(myPath);
            // A FileNotFoundException here is caught below and marks the step with a warning
            // instead of stopping the backup.
            stream = new FileInputStream(dbFile);

            // putStream starts the upload in the background; the listeners added next run later on
            // the main thread, which is why they can change the ImageViews directly.
            uploadTask = charactersRef.putStream(stream);

            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception exception) {
                                                    // Handle unsuccessful uploads
                                                    Log.e("WRITING TOOLS", "There was an error while uploading characters");
                                                    // Failure marks the icon red and calls nothing
                                                    // further, so the remaining databases are not
                                                    // uploaded, data() never runs and the back key stays
                                                    // disabled.
                                                    upload_status_characters.setImageResource(R.drawable.round_close_white_48);
                                                    upload_status_characters.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.red_500));
                                                }
                                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                @Override
                                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                                    Log.e("WRITING TOOLS", "Upload successfull: Characters");
                                                    // Logs the size of the list getAllId returns for
                                                    // these arguments once the upload has succeeded; the
                                                    // count has no effect on the chain.
                                                    Log.e("AJP-Tools", "total characters found after upload: "+mydb_characters.getAllId("-1", "0").size());

                                                    upload_status_characters.setImageResource(R.drawable.round_check_white_48);
                                                    upload_status_characters.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.green_500));

                                                    // Calling the next step only from here keeps the
                                                    // uploads strictly one after another.
                                                    uploadChapters();
                                                }
                                            });
        } catch (FileNotFoundException e) {
            Log.e("WRITING TOOLS", "" + e);
            upload_status_characters.setImageResource(R.drawable.round_warning_white_48);
            upload_status_characters.setColorFilter(ContextCompat.getColor(this, R.color.accent));
            // A file that cannot be opened is skipped rather than fatal: the warning icon is shown
            // and the chain continues with chapters.
            uploadChapters();
        }
    }

    /**
     * Same pattern as uploadCharacters for the chapters database, at 10 percent; success or a
     * missing file continues with goals, while an upload failure ends the chain.
     */
    public void uploadChapters(){
        mWaveLoadingView.setProgressValue(10);

        try {
            //upload chapters
            final DBHelperChapters mydb_chapters = new DBHelperChapters(this);
            SQLiteDatabase db;
            db = mydb_chapters.getReadableDatabase();
            String myPath = db.getPath();
            // The connection is closed before streaming so only the file on disk is read.
            db.close();

            File dbFile = new File(myPath);
            stream = new FileInputStream(dbFile);

            uploadTask = chaptersRef.putStream(stream);

            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    Log.e("WRITING TOOLS", "There was an error while uploading chapters");
                    // No further call here, so a failed chapters upload leaves goals and every
                    // later file unsent.
                    upload_status_chapters.setImageResource(R.drawable.round_close_white_48);
                    upload_status_chapters.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.red_500));
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    Log.e("WRITING TOOLS", "Upload successfull: Chapters");

                    upload_status_chapters.setImageResource(R.drawable.round_check_white_48);
                    upload_status_chapters.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.green_500));

                    uploadGoals();
                }
            });
        } catch (FileNotFoundException e) {
            Log.e("WRITING TOOLS", "" + e);
            upload_status_chapters.setImageResource(R.drawable.round_warning_white_48);
            upload_status_chapters.setColorFilter(ContextCompat.getColor(this, R.color.accent));
            uploadGoals();
        }
    }

    /**
     * Goals step at 20 percent; like the steps before it, it opens the database only to learn its
     * path, and continues with scenes on success or when the file is missing.
     */
    public void uploadGoals(){
        mWaveLoadingView.setProgressValue(20);

        try {
            //upload goals
            final DBHelperGoals mydb_goals = new DBHelperGoals(this);
            SQLiteDatabase db;
            db = mydb_goals.getReadableDatabase();
            String myPath = db.getPath();
            db.close();

            File dbFile = new File(myPath);
            stream = new FileInputStream(dbFile);

            // Uploads to goals.db in the same timestamped folder as the earlier files.
            uploadTask = goalsRef.putStream(stream);

            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    Log.e("WRITING TOOLS", "There was an error while uploading goals");
                    upload_status_goals.setImageResource(R.drawable.round_close_white_48);
                    upload_status_goals.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.red_500));
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    Log.e("WRITING TOOLS", "Upload successfull: Goals");
                    upload_status_goals.setImageResource(R.drawable.round_check_white_48);
                    upload_status_goals.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.green_500));

                    uploadScenes();
                }
            });
        } catch (FileNotFoundException e) {
            Log.e("WRITING TOOLS", "" + e);
            upload_status_goals.setImageResource(R.drawable.round_warning_white_48);
            upload_status_goals.setColorFilter(ContextCompat.getColor(this, R.color.accent));
            uploadScenes();
        }
    }

    /**
     * Scenes step at 30 percent; success or a missing file continues with locations.
     */
    public void uploadScenes() {
        mWaveLoadingView.setProgressValue(30);

        try {
            //upload scenes
            final DBHelperScenes mydb_scenes = new DBHelperScenes(this);
            SQLiteDatabase db;
            db = mydb_scenes.getReadableDatabase();
            String myPath = db.getPath();
            db.close();

            File dbFile = new File(myPath);
            stream = new FileInputStream(dbFile);

            uploadTask = scenesRef.putStream(stream);

            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    Log.e("WRITING TOOLS", "There was an error while uploading scenes");
                    upload_status_scenes.setImageResource(R.drawable.round_close_white_48);
                    upload_status_scenes.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.red_500));
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    Log.e("WRITING TOOLS", "Upload successfull: Scenes");
                    upload_status_scenes.setImageResource(R.drawable.round_check_white_48);
                    upload_status_scenes.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.green_500));

                    uploadLocations();
                }
            });
        } catch (FileNotFoundException e) {
            Log.e("WRITING TOOLS", "" + e);
            upload_status_scenes.setImageResource(R.drawable.round_warning_white_48);
            // The accent colour distinguishes a skipped file from the red cross of a failed
            // upload.
            upload_status_scenes.setColorFilter(ContextCompat.getColor(this, R.color.accent));
            uploadLocations();
        }
    }

    /**
     * Locations step at 40 percent; success or a missing file continues with the writing log.
     */
    public void uploadLocations(){
        mWaveLoadingView.setProgressValue(40);

        try {
            //upload locations
            final DBHelperLocations mydb_locations = new DBHelperLocations(this);
            SQLiteDatabase db;
            db = mydb_locations.getReadableDatabase();
            String myPath = db.getPath();
            db.close();

            File dbFile = new File(myPath);
            stream = new FileInputStream(dbFile);

            uploadTask = locationsRef.putStream(stream);

            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    Log.e("WRITING TOOLS", "There was an error while uploading locations");
                    upload_status_locations.setImageResource(R.drawable.round_close_white_48);
                    upload_status_locations.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.red_500));
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    Log.e("WRITING TOOLS", "Upload successfull: Locations");
                    upload_status_locations.setImageResource(R.drawable.round_check_white_48);
                    upload_status_locations.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.green_500));

                    uploadLogs();
                }
            });
        } catch (FileNotFoundException e) {
            Log.e("WRITING TOOLS", "" + e);
            upload_status_locations.setImageResource(R.drawable.round_warning_white_48);
            upload_status_locations.setColorFilter(ContextCompat.getColor(this, R.color.accent));
            uploadLogs();
        }
    }

    /**
     * Writing-log step at 50 percent; its icon field is upload_status_log, bound to the view id
     * upload_status_logs, and success or a missing file continues with ideas.
     */
    public void uploadLogs(){
        mWaveLoadingView.setProgressValue(50);

        try {
            //upload logs
            final DBHelperLog mydb_logs = new DBHelperLog(this);
            SQLiteDatabase db;
            db = mydb_logs.getReadableDatabase();
            String myPath = db.getPath();
            db.close();

            File dbFile = new File(myPath);
            stream = new FileInputStream(dbFile);

            // Uploads to log.db; the helper's file name is whatever DBHelperLog uses, while the
            // storage name is fixed here.
            uploadTask = logRef.putStream(stream);

            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    Log.e("WRITING TOOLS", "There was an error while uploading logs");
                    upload_status_log.setImageResource(R.drawable.round_close_white_48);
                    upload_status_log.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.red_500));
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    Log.e("WRITING TOOLS", "Upload successfull: Log");
                    upload_status_log.setImageResource(R.drawable.round_check_white_48);
                    upload_status_log.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.green_500));

                    uploadIdeas();
                }
            });
        } catch (FileNotFoundException e) {
            Log.e("WRITING TOOLS", "" + e);
            upload_status_log.setImageResource(R.drawable.round_warning_white_48);
            upload_status_log.setColorFilter(ContextCompat.getColor(this, R.color.accent));
            uploadIdeas();
        }
    }

    /**
     * Ideas step at 60 percent; success or a missing file continues with the custom lists.
     */
    public void uploadIdeas(){
        mWaveLoadingView.setProgressValue(60);

        try {
            //upload ideas
            final DBHelperIdeas mydb_ideas = new DBHelperIdeas(this);
            SQLiteDatabase db;
            db = mydb_ideas.getReadableDatabase();
            String myPath = db.getPath();
            db.close();

            File dbFile = new File(myPath);
            stream = new FileInputStream(dbFile);

            uploadTask = ideaRef.putStream(stream);

            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    Log.e("WRITING TOOLS", "There was an error while uploading ideas");
                    upload_status_ideas.setImageResource(R.drawable.round_close_white_48);
                    upload_status_ideas.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.red_500));
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    Log.e("WRITING TOOLS", "Upload successfull: Ideas");
                    upload_status_ideas.setImageResource(R.drawable.round_check_white_48);
                    upload_status_ideas.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.green_500));

                    uploadLists();
                }
            });
        } catch (FileNotFoundException e) {
            Log.e("WRITING TOOLS", "" + e);
            upload_status_ideas.setImageResource(R.drawable.round_warning_white_48);
            upload_status_ideas.setColorFilter(ContextCompat.getColor(this, R.color.accent));
            uploadLists();
        }
    }

    /**
     * Custom-lists step at 70 percent, using the list database; success or a missing file
     * continues with the list items.
     */
    public void uploadLists(){
        mWaveLoadingView.setProgressValue(70);

        try {
            //upload lists
            final DBHelperCustomList mydb_lists = new DBHelperCustomList(this);
            SQLiteDatabase db;
            db = mydb_lists.getReadableDatabase();
            String myPath = db.getPath();
            db.close();

            File dbFile = new File(myPath);
            stream = new FileInputStream(dbFile);

            // Stored as lists.db regardless of the local file name.
            uploadTask = listRef.putStream(stream);

            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    Log.e("WRITING TOOLS", "There was an error while uploading ideas");
                    upload_status_lists.setImageResource(R.drawable.round_close_white_48);
                    upload_status_lists.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.red_500));
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    Log.e("WRITING TOOLS", "Upload successfull: Log");
                    upload_status_lists.setImageResource(R.drawable.round_check_white_48);
                    upload_status_lists.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.green_500));

                    uploadItems();
                }
            });
        } catch (FileNotFoundException e) {
            Log.e("WRITING TOOLS", "" + e);
            upload_status_lists.setImageResource(R.drawable.round_warning_white_48);
            upload_status_lists.setColorFilter(ContextCompat.getColor(this, R.color.accent));
            uploadItems();
        }
    }

    /**
     * List-items step at 80 percent; success or a missing file continues with the timeline.
     */
    public void uploadItems(){
        mWaveLoadingView.setProgressValue(80);

        try {
            //upload items
            final DBHelperCustomListItem mydb_items = new DBHelperCustomListItem(this);
            SQLiteDatabase db;
            db = mydb_items.getReadableDatabase();
            String myPath = db.getPath();
            db.close();

            File dbFile = new File(myPath);
            stream = new FileInputStream(dbFile);

            uploadTask = itemRef.putStream(stream);

            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    Log.e("WRITING TOOLS", "There was an error while uploading ideas");
                    upload_status_items.setImageResource(R.drawable.round_close_white_48);
                    upload_status_items.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.red_500));
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    Log.e("WRITING TOOLS", "Upload successfull: Items");
                    upload_status_items.setImageResource(R.drawable.round_check_white_48);
                    upload_status_items.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.green_500));

                    uploadTimeline();
                }
            });
        } catch (FileNotFoundException e) {
            Log.e("WRITING TOOLS", "" + e);
            upload_status_items.setImageResource(R.drawable.round_warning_white_48);
            upload_status_items.setColorFilter(ContextCompat.getColor(this, R.color.accent));
            uploadTimeline();
        }
    }

    /**
     * Timeline step at 90 percent; success or a missing file continues with the plotting database.
     */
    public void uploadTimeline(){
        mWaveLoadingView.setProgressValue(90);

        try {
            //upload timeline
            final DBHelperTimeline mydb_timeline = new DBHelperTimeline(this);
            SQLiteDatabase db;
            db = mydb_timeline.getReadableDatabase();
            String myPath = db.getPath();
            db.close();

            File dbFile = new File(myPath);
            stream = new FileInputStream(dbFile);

            uploadTask = timelineRef.putStream(stream);

            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    Log.e("WRITING TOOLS", "There was an error while uploading logs");
                    upload_status_timeline.setImageResource(R.drawable.round_close_white_48);
                    upload_status_timeline.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.red_500));
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    Log.e("WRITING TOOLS", "Upload successfull: Timeline");
                    upload_status_timeline.setImageResource(R.drawable.round_check_white_48);
                    upload_status_timeline.setColorFilter(ContextCompat.getColor(ProgressBackUp.this, R.color.green_500));

                    uploadBooks();
                }
            });
        } catch (FileNotFoundException e) {
            Log.e("WRITING TOOLS", "" + e);
            upload_status_timeline.setImageResource(R.drawable.round_warning_white_48);
            upload_status_timeline.setColorFilter(ContextCompat.getColor(this, R.color.accent));
            uploadBooks();
        }
    }

    /**
     * Last file upload, using the plotting database; it keeps the 90 percent set by the timeline
     * step, and its lambdas let this refer to the activity directly.
     */
    public void uploadBooks(){
        mWaveLoadingView.setProgressValue(90);

        try {
            //upload books
            final DBHelperBookPlotting mydb_books = new DBHelperBookPlotting(this);
            SQLiteDatabase db;
            db = mydb_books.getReadableDatabase();
            String myPath = db.getPath();
            db.close();

            File dbFile = new File(myPath);
            stream = new FileInputStream(dbFile);

            // Stored as books.db in the same folder as the other ten files.
            uploadTask = booksRef.putStream(stream);

            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnFailureListener(exception -> {
                // Handle unsuccessful uploads
                Log.e("WRITING TOOLS", "There was an error while uploading logs");
                upload_status_books.setImageResource(R.drawable.round_close_white_48);
                // As in every earlier step, a failure stops here, so no completion marker is
                // written for this backup.
                upload_status_books.setColorFilter(ContextCompat.getColor(this, R.color.red_500));
            }).addOnSuccessListener(taskSnapshot -> {

                Log.e("WRITING TOOLS", "Upload successfull: Books");
                upload_status_books.setImageResource(R.drawable.round_check_white_48);
                upload_status_books.setColorFilter(ContextCompat.getColor(this, R.color.green_500));

                // Success or a missing file leads to data(), the only way the backup reaches its
                // end.
                data();
            });
        } catch (FileNotFoundException e) {
            Log.e("WRITING TOOLS", "" + e);
            upload_status_books.setImageResource(R.drawable.round_warning_white_48);
            upload_status_books.setColorFilter(ContextCompat.getColor(this, R.color.accent));
            data();
        }
    }

    /**
     * Final step, reached only when no upload failed: writes the completion marker, shows done,
     * optionally opens the next screen, then allows leaving.
     */
    public void data(){
        mWaveLoadingView.setProgressValue(100);

        SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        SharedPreferences prefs = getSharedPreferences("data", Context.MODE_PRIVATE);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // The key is the same stamp as the storage folder and the value is "1", so the backups
        // node lists only backups whose uploads all succeeded or were skipped.
        DatabaseReference databaseReference = database.getReference("databases/" + user_id + "/projects/" + project_id + "/backups/" + stampFormat.format(date));
        databaseReference.setValue("1");

        // After 100 the wave is set to 110 and the centre title switches to the done text.
        mWaveLoadingView.setProgressValue(110);
        mWaveLoadingView.setCenterTitle(getString(R.string.done));

        // redirect is never null here because onCreate replaced a missing extra with "0"; "0" and
        // any unknown value match no case.
        switch (redirect){
            case "1":
                Intent intent_create_new_project = new Intent(this, CreateProject.class);
                startActivity(intent_create_new_project);
                break;
                
            case "2":
                Intent intent_main = new Intent(this, MainActivity.class);
                startActivity(intent_main);
                break;

            case "3":
                // Extras are copied from the intent that started this activity, so "id" is the
                // caller's value even when project_id came from book_id.
                Intent received_intent = getIntent();

                Intent intent_back_up = new Intent(this, BackUp.class);
                intent_back_up.putExtra("id", received_intent.getStringExtra("id"));
                intent_back_up.putExtra("name", received_intent.getStringExtra("name"));
                intent_back_up.putExtra("genre", received_intent.getStringExtra("genre"));
                intent_back_up.putExtra("already_written", received_intent.getStringExtra("already_written"));
                intent_back_up.putExtra("writing_goal", received_intent.getStringExtra("writing_goal"));
                // BackUp receives switch set to 1 along with the forwarded project details.
                intent_back_up.putExtra("switch", 1);

                startActivity(intent_back_up);
                break;
        }

        // Set after any redirect is started; this activity is not finished, so it stays beneath
        // the new screen and can now be left with back.
        upload_done = true;

        // The action bar is not null because onCreate installed the toolbar with
        // setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow closes this activity once the backup has ended.
        toolbar.setNavigationOnClickListener((view) -> finish());

        // The last icon turns green only after the marker write has been issued; its completion is
        // not awaited.
        upload_status_data.setImageResource(R.drawable.round_check_white_48);
        upload_status_data.setColorFilter(ContextCompat.getColor(this, R.color.green_500));
    }

    @Override
    public void onBackPressed() {
        // While uploads run, and after any failed upload, back presses are swallowed; once data()
        // has run, default handling finishes the activity.
        if (upload_done) super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context before anything is resolved makes getString(R.string.done) and
        // the layout use the locale LocaleManager selects.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
