package net.jaltavan.writertools.Backup;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.mikepenz.materialize.MaterializeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.BackupImportChain;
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
import net.jaltavan.writertools.R;

/**
 * Lists a project's cloud backups and restores a chosen one by replacing every local module
 * database with the copy stored under that backup.
 */
public class BackUp extends AppCompatActivity {

    Tracker mTracker;  // GA Tracker
    public EditText name, description;
    public String user_id;
    public TextView status;

    ProgressBar spinner;

    String[] itemNames;
    String[] itemID;

    String selectedDatabaseID;

    public String project_id;

    public Integer switch_project;
    String selected_book, selected_genre, selected_already_written, selected_writing_goal;
    AlertDialog alert;

    ArrayList<String> backupLabels, backupKeys;
    int pro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set the current theme(must be before super.onCreate and setContentView
        // get the shared preferences
        SharedPreferences pref = getSharedPreferences("data", Context.MODE_PRIVATE);
        int theme_set = pref.getInt("night_mode", 0);
        if (theme_set == 1) {
            // is in dark mode
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        // oncreate method,
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        // setup materialize
        MaterializeBuilder builder = new MaterializeBuilder()
                .withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true);
        builder.build();

        // Obtain a reference to the app's Tracker.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("BackUp");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show menu icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 1 lists every backup; any other value lists only the newest one (see populateListview).
        pro = pref.getInt("pro", 0);
        // Both user_id and project_id become path segments in the realtime database and storage
        // paths. A null value would appear as the text "null" in the path.
        user_id = pref.getString("user_id", null);

        spinner = (ProgressBar) findViewById(R.id.progress_loader);

        Intent intent = getIntent();

        // get the project_id and store in a global, as long as the BackUp Screen is open the
        // global is available
        project_id = intent.getStringExtra("id");

        // if switch is 0 this is a normal backup from the Settings Panel,
        // if it is 1 it comes from the Projects panel and the user needs to be told this is switching
        // the databases
        switch_project = intent.getIntExtra( "switch", 0);

        // get the details that was (hopefully) past through
        selected_book = intent.getStringExtra("name");
        selected_genre = intent.getStringExtra("genre");
        selected_already_written = intent.getStringExtra("already_written");
        selected_writing_goal = intent.getStringExtra("writing_goal");

        if (switch_project == 1){
            // need to change some of the text
            TextView text_normal = (TextView) findViewById(R.id.text_normal);
            TextView text_switch = (TextView) findViewById(R.id.text_switch);
            // change visibility
            text_normal.setVisibility(View.GONE);
            text_switch.setVisibility(View.VISIBLE);
            // change the main title
            setTitle(getString(R.string.select_a_backup));
        }

        // Push the list of backups
        populateListview();
    }

    /**
     * Reads the backup keys for this user and project, turns each into a display label, and passes
     * both arrays to the list.
     */
    private void populateListview() {

        // Attach a listener to read the data at our posts reference
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("databases/" + user_id + "/projects/" + project_id + "/backups");
        Log.e("Writer Tools", "user_id: " + user_id );
        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This is a single-value listener, so this runs once per call and rebuilds both
                // lists from scratch.
                Log.e("Writer Tools", "Data loaded successfully: " + dataSnapshot.getChildrenCount());

                backupLabels = new ArrayList<>();
                backupKeys = new ArrayList<>();
                for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                    Log.e("Writer Tools", "" + messageSnapshot.getKey());
                    String dateString = messageSnapshot.getKey();
                    // Each key must split on "_" into at least five parts or split[4] throws. For
                    // example, "2021_03_07_18_45" becomes the label "2021/03/07 18:45".
                    String[] split = Objects.requireNonNull(dateString).split("_");
                    backupLabels.add(split[0] + "/" + split[1] + "/" + split[2] + " " + split[3] + ":" + split[4]);
                    // backupKeys keeps the raw key, because it names the storage folder that
                    // importDatabase downloads from.
                    backupKeys.add(messageSnapshot.getKey());
                }
                // orderByKey delivers keys in ascending order, so reversing puts the greatest key
                // first. Both lists are reversed the same way, so position i in itemNames still
                // matches itemID[i].
                Collections.reverse(backupLabels);
                itemNames = backupLabels.toArray(new String[0]);
                Collections.reverse(backupKeys);
                itemID = backupKeys.toArray(new String[0]);

                // send the info to the ListView
                pushData();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Getting Post failed: log a message, stop the spinner and tell the user
                Log.e("Writer Tools", "loadPost:onCancelled", databaseError.toException());
                spinner.setVisibility(View.GONE);
                Toast.makeText(BackUp.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        };
        // limitToLast(1) after orderByKey keeps only the greatest key, so non-pro users see a
        // single row.
        if (pro == 1){
            databaseReference.orderByKey().addListenerForSingleValueEvent(postListener);
        } else {
            // not a pro account only show mose recent
            databaseReference.orderByKey().limitToLast(1).addListenerForSingleValueEvent(postListener);
        }

    }

    /**
     * Shows the labels and wires each row to a restore confirmation. The spinner is hidden only
     * here, so if the read is cancelled it keeps spinning.
     */
    private void pushData(){
        // Loads the listview with Strings from the Array loaded
        CustomListAdapterBackUp adapter = new CustomListAdapterBackUp(BackUp.this, itemNames);
        final ListView list = (ListView) findViewById(R.id.listview);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int itemPosition, long id) {

                // ListView Clicked position return the date/time/firebase id of the selection
                // load this up to reimport

                Log.e("Writer Tools", "" + itemID[itemPosition]);

                // Set the id, then tryingh using the alert dialog
                // to open a separate dialogue
                selectedDatabaseID = itemID[itemPosition];

                // This local alert hides the field of the same name. Only the field is closed
                // later, in downloadData or importFailed.
                AlertDialog alert = new AlertDialog.Builder(BackUp.this, R.style.YourDialogStyle)
                        .setTitle(getString(R.string.import_databases))
                        .setMessage(getString(R.string.confirm_text_import_databases))
                        .setPositiveButton(getString(R.string.yes_download), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                importDatabase(selectedDatabaseID);
                            }
                        })
                        .setNegativeButton(getString(R.string.no), null)
                        .show();
                // The buttons can only be fetched after show(), which is why their colours are set
                // afterwards.
                Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                nbutton.setTextColor(getResources().getColor(R.color.colorAccent));
                Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                pbutton.setTextColor(getResources().getColor(R.color.colorAccent));
                Button cbutton = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
                cbutton.setTextColor(getResources().getColor(R.color.colorAccent));

            }
        });
        spinner.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);

    }

    /**
     * Shows a progress dialog, moves every local module database aside, then starts the download
     * chain. The chain runs characters, chapters, goals, scenes, locations, timeline, log, lists,
     * items, books, ideas, and then downloadData; a failed download ends it in importFailed.
     */
    private void importDatabase( String id){

        // id is the id it's going to use to download from firebase

        Log.e("WRITER TOOLS", id);

        alert = new AlertDialog.Builder(BackUp.this, R.style.YourDialogStyle)
            .setTitle(getString(R.string.importing_databases))
            .setMessage(getString(R.string.this_can_take_some_time))
            .setCancelable(false)
            .show();
            Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(getResources().getColor(R.color.colorAccent));
            Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(getResources().getColor(R.color.colorAccent));
            Button cbutton = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
            cbutton.setTextColor(getResources().getColor(R.color.colorAccent));

            // move each local database file aside (closing it first) so the downloaded
            // backups replace them completely, and a failed import can put them back

            // the characters one
            SQLiteOpenHelper dbHelperB = new DBHelperCharacters(this);
            // getReadableDatabase opens the file, creating it if absent, so its path is known. The
            // database is closed before the file is moved so no open handle still points at it.
            SQLiteDatabase db = dbHelperB.getReadableDatabase();
            File file = new File(db.getPath());
            db.close();
            file.renameTo(BackupImportChain.kept(file));
            // the chapters one
            SQLiteOpenHelper dbHelperC = new DBHelperChapters(this);
            db = dbHelperC.getReadableDatabase();
            file = new File(db.getPath());
            db.close();
            file.renameTo(BackupImportChain.kept(file));
            // the goals one
            SQLiteOpenHelper dbHelperG = new DBHelperGoals(this);
            db = dbHelperG.getReadableDatabase();
            file = new File(db.getPath());
            db.close();
            file.renameTo(BackupImportChain.kept(file));
            // the scenes one
            SQLiteOpenHelper dbHelperS = new DBHelperScenes(this);
            db = dbHelperS.getReadableDatabase();
            file = new File(db.getPath());
            db.close();
            file.renameTo(BackupImportChain.kept(file));
            // the locations one
            SQLiteOpenHelper dbHelperL = new DBHelperLocations(this);
            db = dbHelperL.getReadableDatabase();
            file = new File(db.getPath());
            db.close();
            file.renameTo(BackupImportChain.kept(file));
            // the log one
            SQLiteOpenHelper dbHelperLo = new DBHelperLog(this);
            db = dbHelperLo.getReadableDatabase();
            file = new File(db.getPath());
            db.close();
            file.renameTo(BackupImportChain.kept(file));
            // the ideas one
            SQLiteOpenHelper dbHelperI = new DBHelperIdeas(this);
            db = dbHelperI.getReadableDatabase();
            file = new File(db.getPath());
            db.close();
            file.renameTo(BackupImportChain.kept(file));
            // the timeline one
            SQLiteOpenHelper dbHelperT = new DBHelperTimeline(this);
            db = dbHelperT.getReadableDatabase();
            file = new File(db.getPath());
            db.close();
            file.renameTo(BackupImportChain.kept(file));
            // the custom lists
            SQLiteOpenHelper dbHelperLi = new DBHelperCustomList(this);
            db = dbHelperLi.getReadableDatabase();
            file = new File(db.getPath());
            db.close();
            file.renameTo(BackupImportChain.kept(file));
            // the custom list items
            SQLiteOpenHelper dbHelperLiI = new DBHelperCustomListItem(this);
            db = dbHelperLiI.getReadableDatabase();
            file = new File(db.getPath());
            db.close();
            file.renameTo(BackupImportChain.kept(file));
            // book plotting info
            SQLiteOpenHelper dbBook = new DBHelperBookPlotting(this);
            db = dbBook.getReadableDatabase();
            file = new File(db.getPath());
            db.close();
            file.renameTo(BackupImportChain.kept(file));

            // Every file is moved aside before any download starts. A backup missing one file
            // ends the import with the old data put back.
            downloadCharacters(id);
    }

    /**
     * Each download step has the same shape. It builds the storage path
     * databases/<user_id>/projects/<project_id>/<backup_id>/<name>.db, finds the local path
     * through the module's helper, and overwrites that file.
     */
    private void downloadCharacters(final String backup_id){

        // Create a storage reference from our app
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference backupRef = storage.getReference().child("databases/" + user_id +
                "/projects/" + project_id +
                "/" + backup_id +
                "/characters.db");
        // Create local file for download
        SQLiteOpenHelper dbHelper = new DBHelperCharacters(this);
        // The file was moved aside in importDatabase. Opening it again recreates an empty database
        // at the same path, and closing it lets getFile write over it.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String dbPath = db.getPath();
        db.close();
        File localFile = new File(dbPath);

        // Success moves on to the next module. A missing or failed file stops the restore in
        // importFailed, which puts the local files back.
        backupRef.getFile(localFile)
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Successfully downloaded data to local file
                        Log.e("TEST", "Characters Downloaded!");
                        // move to download chapters
                        downloadChapters(backup_id);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Characters: " + exception);
                importFailed();
            }
        });

    }

    /**
     * Second step of the chain; the next is goals.
     */
    private void downloadChapters(final String backup_id){

        // Create a storage reference from our app
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference backupRef = storage.getReference().child("databases/" + user_id +
                "/projects/" + project_id +
                "/" + backup_id +
                "/chapters.db");
        // Create local file for download
        SQLiteOpenHelper dbHelper = new DBHelperChapters(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String dbPath = db.getPath();
        db.close();
        File localFile = new File(dbPath);

        backupRef.getFile(localFile)
            .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    // Successfully downloaded data to local file
                    Log.e("TEST", "Chapters Downloaded!");
                    // move to download goals
                    downloadGoals(backup_id);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Log.e("TEST", "Error downloading Chapters: " + exception);
                    importFailed();
                }
            });

        }

    /**
     * Third step; the next is scenes.
     */
    private void downloadGoals(final String backup_id){

        // Create a storage reference from our app
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference backupRef = storage.getReference().child("databases/" + user_id +
                "/projects/" + project_id +
                "/" + backup_id +
                "/goals.db");
        // Create local file for download
        SQLiteOpenHelper dbHelper = new DBHelperGoals(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String dbPath = db.getPath();
        db.close();
        File localFile = new File(dbPath);

        backupRef.getFile(localFile)
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Successfully downloaded data to local file
                        Log.e("TEST", "Goals Downloaded!");
                        // move to download scenes
                        downloadScenes(backup_id);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Goals: " + exception);
                importFailed();
            }
        });

    }

    /**
     * Fourth step; the next is locations.
     */
    private void downloadScenes(final String backup_id){

        // Create a storage reference from our app
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference backupRef = storage.getReference().child("databases/" + user_id +
                "/projects/" + project_id +
                "/" + backup_id +
                "/scenes.db");
        // Create local file for download
        SQLiteOpenHelper dbHelper = new DBHelperScenes(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String dbPath = db.getPath();
        db.close();
        File localFile = new File(dbPath);

        backupRef.getFile(localFile)
            .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Successfully downloaded data to local file
                        Log.e("TEST", "Scenes Downloaded!");
                        // move to download locations
                        downloadLocations(backup_id);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e("TEST", "Error downloading Scenes: " + exception);
                        importFailed();
                    }
                });
    }

    /**
     * Fifth step; the next is timeline.
     */
    private void downloadLocations(final String backup_id){

        // Create a storage reference from our app
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference backupRef = storage.getReference().child("databases/" + user_id +
                "/projects/" + project_id +
                "/" + backup_id +
                "/locations.db");
        // Create local file for download
        SQLiteOpenHelper dbHelper = new DBHelperLocations(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String dbPath = db.getPath();
        db.close();
        File localFile = new File(dbPath);

        backupRef.getFile(localFile)
            .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Successfully downloaded data to local file
                        Log.e("TEST", "Loactions Downloaded!");
                        // move to download Timeline
                        downloadTimeline(backup_id);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e("TEST", "Error downloading locations: " + exception);
                        importFailed();
                    }
            });
    }

    /**
     * Sixth step; the next is log.
     */
    private void downloadTimeline(final String backup_id){

        // Create a storage reference from our app
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference backupRef = storage.getReference().child("databases/" + user_id +
                "/projects/" + project_id +
                "/" + backup_id +
                "/timeline.db");
        // Create local file for download
        SQLiteOpenHelper dbHelper = new DBHelperTimeline(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String dbPath = db.getPath();
        db.close();
        File localFile = new File(dbPath);

        backupRef.getFile(localFile)
            .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Successfully downloaded data to local file
                        Log.e("TEST", "Timeline Downloaded!");
                        // move to log download
                        downloadLog(backup_id);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e("TEST", "Error downloading Logs: " + exception);
                        importFailed();
                    }
                });
    }

    /**
     * Seventh step; the next is the custom lists file lists.db.
     */
    private void downloadLog(final String backup_id){

        // Create a storage reference from our app
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference backupRef = storage.getReference().child("databases/" + user_id +
                "/projects/" + project_id +
                "/" + backup_id +
                "/log.db");
        // Create local file for download
        SQLiteOpenHelper dbHelper = new DBHelperLog(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String dbPath = db.getPath();
        db.close();
        File localFile = new File(dbPath);

        backupRef.getFile(localFile)
            .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Successfully downloaded data to local file
                        Log.e("TEST", "Logs Downloaded!");
                        // move to list download
                        downloadLists(backup_id);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e("TEST", "Error downloading Logs: " + exception);
                        importFailed();
                    }
                });
    }

    /**
     * Eighth step. lists.db goes to the custom-list helper's path, and the next step fetches its
     * items.
     */
    private void downloadLists(final String backup_id){

        // Create a storage reference from our app
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference backupRef = storage.getReference().child("databases/" + user_id +
                "/projects/" + project_id +
                "/" + backup_id +
                "/lists.db");
        // Create local file for download
        SQLiteOpenHelper dbHelper = new DBHelperCustomList(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String dbPath = db.getPath();
        db.close();
        File localFile = new File(dbPath);

        backupRef.getFile(localFile)
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Successfully downloaded data to local file
                        Log.e("TEST", "Lists Downloaded!");
                        // move to list items download
                        downloadItems(backup_id);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading lists: " + exception);
                importFailed();
            }
        });
    }

    /**
     * Ninth step. items.db goes to the custom-list-item helper's path, and the next step is books.
     */
    private void downloadItems(final String backup_id){

        // Create a storage reference from our app
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference backupRef = storage.getReference().child("databases/" + user_id +
                "/projects/" + project_id +
                "/" + backup_id +
                "/items.db");
        // Create local file for download
        SQLiteOpenHelper dbHelper = new DBHelperCustomListItem(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String dbPath = db.getPath();
        db.close();
        File localFile = new File(dbPath);

        backupRef.getFile(localFile)
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Successfully downloaded data to local file
                        Log.e("TEST", "Logs Downloaded!");
                        // move to book download
                        downloadBooks(backup_id);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Logs: " + exception);
                importFailed();
            }
        });
    }

    /**
     * Tenth step. books.db goes to the book-plotting helper's path, and the next step is ideas.
     */
    private void downloadBooks(final String backup_id) {

        // Create reference
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference backupRef = storage.getReference().child("databases/" + user_id +
                "/projects/" + project_id +
                "/" + backup_id +
                "/books.db");
        // Create local file for download
        SQLiteOpenHelper dbHelper = new DBHelperBookPlotting(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String dbPath = db.getPath();
        db.close();
        File localFile = new File(dbPath);

        backupRef.getFile(localFile)
                .addOnSuccessListener(taskSnapshot -> {
                    // Successfully downloaded data to local file
                    Log.e("TEST", "Books Downloaded!");
                    // move to ideas download
                    downloadIdeas(backup_id);
                }).addOnFailureListener(exception -> {
                    Log.e("TEST", "Error downloading Books: " + exception);
                    importFailed();
        });
    }

    /**
     * Last file download. Success leads to downloadData, failure to importFailed; one of them is
     * reached exactly once per import.
     */
    private void downloadIdeas(final String backup_id){

        // Create a storage reference from our app
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference backupRef = storage.getReference().child("databases/" + user_id +
                "/projects/" + project_id +
                "/" + backup_id +
                "/ideas.db");
        // Create local file for download
        SQLiteOpenHelper dbHelper = new DBHelperIdeas(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String dbPath = db.getPath();
        db.close();
        File localFile = new File(dbPath);

        backupRef.getFile(localFile)
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Successfully downloaded data to local file
                        Log.e("TEST", "Ideas Downloaded!");
                        // move to Data download
                        downloadData(backup_id);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.e("TEST", "Error downloading Ideas: " + exception);
                importFailed();
            }
        });
    }

    /**
     * Runs after every download has succeeded. In switch mode it also stores the chosen
     * project in preferences and relaunches MainActivity.
     */
    private void downloadData(final String backup_id) {
        BackupImportChain.dropKept(this);

        if (switch_project == 1){
            // switch the global variables
            Log.e("TEST", "Switching Project Data");
            // set shared preferences
            SharedPreferences settings;
            SharedPreferences.Editor editor;
            settings = getSharedPreferences("data", MODE_PRIVATE);
            editor = settings.edit();
            // Integer.parseInt throws if the "writing_goal" or "already_written" extras are null
            // or not whole numbers. A switch must therefore pass both as numeric strings.
            editor.putInt("writingGoal", Integer.parseInt(selected_writing_goal));
            editor.putInt("alreadyWritten", Integer.parseInt(selected_already_written));
            editor.putString("book", selected_book);
            editor.putString("genre", selected_genre);
            editor.putString("book_id", project_id);
            editor.putInt("first_time", 1);
            // commit writes synchronously, so MainActivity reads the new book_id and counters when
            // it starts.
            editor.commit();

        // restart the program so it shows the switched project
        Intent i = new Intent(this, MainActivity.class);
        finish(); // Kill the current activity
        startActivity(i);
        }

        // All downloads have finished, now we just need a way
        // to tell the user, firstly we need to let the alertDialog close
        alert.dismiss();
        // In switch mode this screen is finishing and MainActivity shows the switched project
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BackUp.this);
            builder.setTitle(getString(R.string.done));
            builder.setMessage(getString(R.string.everything_imported));
            builder.show();
        }
    }

    /**
     * A download failed: every local database goes back as it was, the project is not switched,
     * and the user is told.
     */
    private void importFailed() {
        BackupImportChain.restoreKept(this);
        alert.dismiss();
        Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * A true return means either the permission was granted at install (below API 23) or a request
     * was just sent. It does not mean the user has accepted. The result arrives later with request
     * code 100.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            // shouldShowRequestPermissionRationale is true only after an earlier denial. In that
            // case the user is told and no new request is made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // permission has been denied before
                Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                return false;
            } else {
                // ask for the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                return true;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("WRITING TOOLS", "Permission is granted");
            return true;
        }
    }

    // Apply the saved locale to this activity
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before anything reads resources, so every string and layout here
        // uses the saved locale.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
