/*
 * Moves a project's chapter and scene SQLite databases between the device and Firebase Storage,
 * with one button that switches between the two directions. Activating runs a chain of
 * asynchronous callbacks: enablePC stores the flag, uploadChapters and uploadScenes upload each
 * file and fetch its download URL, and uploadUrl publishes both URLs and the project id to the
 * Realtime Database. Deactivating runs disablePC, importScenes and importData, which download both
 * files over the local databases and then clear the published URLs. The fields pc_activated,
 * alert, the storage references and the URL strings carry state between these callbacks. The user
 * and project ids come from the shared preferences file "data".
 */
package net.jaltavan.writertools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.mikepenz.materialdrawer.Drawer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.DrawerInitialization;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.Database.DBHelperScenes;

public class WriteOnPc extends AppCompatActivity {

    Boolean pc_activated;
    TextView status;
    Button switchPcVersion;
    ScrollView scrollView;
    AlertDialog alert;

    InputStream stream = null;
    UploadTask uploadTask;
    StorageReference chaptersRef, scenesRef;
    String url_chapters, url_scenes;

    SharedPreferences sp;
    int pro, night_mode;
    String user_id, project_id, match_id;

    Drawer drawer;

    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Preferences are read before super.onCreate because the dark theme must be set before the
        // activity creates its views.
        sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        night_mode = sp.getInt("night_mode", 0);
        if (night_mode == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_on_pc);

        // The drawer is kept in a field so the toolbar icon can toggle it and onBackPressed can
        // close it.
        drawer = DrawerInitialization.drawerInit(this, WriteOnPc.this, true, 2L);

        user_id = sp.getString("user_id", null);
        project_id = sp.getString("book_id", null);

        // The matching id is the five characters at indexes 4 to 8 of the user id, upper-cased;
        // for example "abcdefghij" gives "EFGHI". This needs a user id of at least nine
        // characters, and a missing user id leaves match_id null.
        match_id = user_id != null ? user_id.substring(4, 9).toUpperCase() : null;
        Log.e("AJP-Tools", "Matching ID: " + match_id);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("AJP-Tools", "Navigation icon clicked!");
                if (drawer.isDrawerOpen()) {
                    drawer.closeDrawer();
                } else {
                    drawer.openDrawer();
                }
            }
        });

        status = (TextView) findViewById(R.id.status);
        switchPcVersion = (Button) findViewById(R.id.switch_pc_version);

        // The stored flag decides both the label and which branch the button runs. It is written
        // in enablePC and cleared in importData, or in uploadFailed when activating fails.
        pc_activated = sp.getBoolean("pc_activated", false);
        if (pc_activated) {
            // uploadUrl sets the same text when an activation finishes.
            status.setText(getString(R.string.activated)+ ": " + match_id);
            switchPcVersion.setText(R.string.disable);
        } else {
            status.setText(R.string.disabled);
            switchPcVersion.setText(R.string.activate);
        }


        scrollView = (ScrollView) findViewById(R.id.hidden);

        switchPcVersion = (Button) findViewById(R.id.switch_pc_version);
        switchPcVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field, not the preference, picks the branch; enablePC, uploadFailed and
                // importData update both so they stay in step.
                if (!pc_activated) {
                    enablePC();
                } else {
                    disablePC();
                }


            }
        });

        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("WriteOnPc");
        // Each creation of the activity records a screen view named WriteOnPc through the
        // application's shared tracker.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The warning is shown on every creation and cannot be cancelled, only closed with its
        // positive button.
        new MaterialStyledDialog.Builder(this)
                .setDescription("Write On PC is still in beta, create a backup before using it. " +
                        "Although everything has been tested thoroughly, there still might be " +
                        "bugs in the software. After the public testing, Write On PC will be a " +
                        "Pro feature.")
                .setStyle(Style.HEADER_WITH_ICON)
                .setTitle("Warning, public beta testing!")
                .setIcon(R.drawable.round_warning_white_24)
                .setHeaderColor(R.color.colorAccent)
                .withIconAnimation(true)
                .setPositiveText("Thanks for the warning")
                .setCancelable(false)
                .setScrollable(true, 50)
                .build().show();

        // The database is opened only to learn its file path, and the connection is closed
        // straight away.
        DBHelperChapters dbHelperChapters = new DBHelperChapters(this);
        SQLiteDatabase chaptersDb = dbHelperChapters.getReadableDatabase();
        String chaptersPath = chaptersDb.getPath();

        chaptersDb.close();

        File chaptersExists = new File(chaptersPath);
        Log.e("AJP-Tools", "Does chapters exist? " + chaptersExists.exists());
        // When no file exists at that path, a placeholder row is inserted through the helper, so
        // uploadChapters later finds a file to open.
        if (!chaptersExists.exists()) {
            dbHelperChapters.insertChapter("empty", "empty", "empty", "-1");
        }

        DBHelperScenes dbHelperScenes = new DBHelperScenes(this);
        SQLiteDatabase scenesDb = dbHelperScenes.getReadableDatabase();
        String scenesPath = scenesDb.getPath();

        scenesDb.close();

        File scenesExists = new File(scenesPath);
        Log.e("AJP-Tools", "Does scenes exist? " + scenesExists.exists());
        // The same placeholder step is done for the scenes database.
        if (!scenesExists.exists()) {
            dbHelperScenes.insertScene("empty", "empty", "empty", "empty", "-1");
        }

    }

    private void enablePC() {

        // Without a stored user id the storage paths cannot be built, so only a toast is shown and
        // nothing changes.
        if (user_id != null) {

            // Show dialog to indicate the user something is happening
            alert = new AlertDialog.Builder(this, R.style.YourDialogStyle)
                    .setTitle(R.string.activating)
                    .setMessage(getString(R.string.this_can_take_some_time))
                    .setCancelable(false)
                    .show();
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
            alert.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorAccent));

            // Remember that Write On PC is active
            pc_activated = true;
            // The flag is stored before any upload starts; uploadFailed clears it if an upload
            // fails, and a full success leaves it set.
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("pc_activated", true);
            editor.apply();

            // Create storage references
            StorageReference storageRef = FirebaseStorage.getInstance().getReference();
            // Both objects sit under the user's and project's folder, which are the same paths
            // disablePC and importScenes download from later.
            chaptersRef = storageRef.child("databases/" + user_id + "/projects/" + project_id + "/write-on-pc/chapters.db");
            scenesRef = storageRef.child("databases/" + user_id + "/projects/" + project_id + "/write-on-pc/scenes.db");

            // Upload data to storage
            uploadChapters();


        } else {
            Toast.makeText(this, "Please login first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On upload failure the chain stops: uploadScenes is not called, and uploadFailed resets the
     * flag and closes the progress dialog.
     */
    private void uploadChapters() {

        // Open a stream on the database file to upload
        try {
            DBHelperChapters dbHelperChapters = new DBHelperChapters(this);
            SQLiteDatabase chaptersDb = dbHelperChapters.getReadableDatabase();
            String chaptersPath = chaptersDb.getPath();

            chaptersDb.close();

            // The file is streamed directly, so a missing file throws FileNotFoundException and
            // takes the catch branch below.
            stream = new FileInputStream(new File(chaptersPath));

            uploadTask = chaptersRef.putStream(stream);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    Log.e("AJP-Tools", "There was an error while uploading chapters");
                    uploadFailed();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Log.e("AJP-Tools", "Upload successful: Chapters");

                    // The download URL is fetched only after the upload succeeds, and the scenes
                    // upload starts only when that URL arrives, so url_chapters is set before
                    // uploadScenes runs.
                    chaptersRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            url_chapters = downloadUrl.toString();
                            uploadScenes();
                        }
                    });
                }
            });
        } catch (FileNotFoundException e) {
            Log.e("AJP-Tools", "" + e);

            // When the local file cannot be opened, nothing is uploaded; the chain uses the URL of
            // the file already stored at chaptersRef and moves on to the scenes once that URL is
            // obtained.
            chaptersRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri downloadUrl) {
                    url_chapters = downloadUrl.toString();
                    uploadScenes();
                }
            });
        }
    }

    /**
     * Does the same for the scenes file as uploadChapters does for chapters. It is only called
     * from uploadChapters, so both storage references and url_chapters are set when it runs, and
     * it hands over to uploadUrl.
     */
    private void uploadScenes() {

        // Open a stream on the database file to upload
        try {
            DBHelperScenes dbHelperScenes = new DBHelperScenes(this);
            SQLiteDatabase scenesDb = dbHelperScenes.getReadableDatabase();
            String scenesPath = scenesDb.getPath();

            scenesDb.close();

            stream = new FileInputStream(new File(scenesPath));

            // Upload to storage
            uploadTask = scenesRef.putStream(stream);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    Log.e("AJP-Tools", "There was an error while uploading scenes");
                    uploadFailed();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Log.e("AJP-Tools", "Upload successful: scenes");

                    scenesRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            url_scenes = downloadUrl.toString();
                            uploadUrl();
                        }
                    });
                }
            });
        } catch (FileNotFoundException e) {
            Log.e("AJP-Tools", "" + e);

            // As with the chapters, a missing local file falls back to the URL of the scenes file
            // already stored.
            scenesRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri downloadUrl) {
                    url_scenes = downloadUrl.toString();
                    uploadUrl();
                }
            });
        }
    }

    /**
     * Clears the activated flag that enablePC set, tells the user and closes the progress dialog.
     */
    private void uploadFailed() {
        pc_activated = false;
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("pc_activated", false);
        editor.apply();
        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        // alert is the dialog enablePC opened; this method runs only from the upload callbacks,
        // after that dialog exists.
        alert.hide();
    }

    /**
     * Last step of activation, reached only when url_chapters and url_scenes both hold download
     * URLs. It writes them under databases/<user_id>/writeOnPc in the Realtime Database, together
     * with the activated flag and the project id.
     */
    private void uploadUrl() {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        firestore.setFirestoreSettings(settings);

        Map<String, Object> dataToSave = new HashMap<>();
        dataToSave.put("url_chapters", url_chapters);
        dataToSave.put("url_scenes", url_scenes);

        Log.e("AJP-Tools", url_chapters);
        Log.e("AJP-Tools", url_scenes);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference urlChapters = database.getReference("databases/" + user_id + "/writeOnPc/url_chapters");
        urlChapters.setValue(url_chapters);

        DatabaseReference urlScenes = database.getReference("databases/" + user_id + "/writeOnPc/url_scenes");
        urlScenes.setValue(url_scenes);

        // activated is set to true here and to false by importData, while project_id is written
        // here and left in place by importData.
        DatabaseReference activated = database.getReference("databases/" + user_id + "/writeOnPc/activated");
        activated.setValue(true);

        DatabaseReference projectIdDB = database.getReference("databases/" + user_id + "/writeOnPc/project_id");
        projectIdDB.setValue(project_id);

        // The status and button change as soon as these writes are queued, without waiting for the
        // database to confirm them.
        status.setText(getString(R.string.activated) + ": " + match_id);
        switchPcVersion.setText(R.string.disable);
        alert.hide();

    }

    /**
     * Starts deactivation: chapters.db is downloaded from the project's storage folder, then
     * importScenes and importData follow in that order.
     */
    private void disablePC() {

        if (user_id != null) {

            alert = new AlertDialog.Builder(this, R.style.YourDialogStyle)
                    .setTitle(R.string.downloading_data)
                    .setMessage(getString(R.string.this_can_take_some_time))
                    .setCancelable(false)
                    .show();
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
            alert.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorAccent));

            // Save chapters offline
            FirebaseStorage storage = FirebaseStorage.getInstance();

            StorageReference chaptersRef = storage
                    .getReference()
                    .child("databases/" + user_id + "/projects/" + project_id + "/write-on-pc/chapters.db");

            File localFile;

            // The download targets the app's database file named chapters.db, so a successful
            // download replaces the local contents with the stored copy.
            localFile = new File("" + getDatabasePath("chapters.db"));

            chaptersRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    Log.e("AJP-Tools", "Chapters Downloaded!");

                    importScenes();

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle any errors
                    Log.e("AJP-Tools", "Error downloading Chapters: " + exception);

                    // A failed download is only logged and the chain goes on, so the local
                    // chapters file stays as it was and deactivation still completes.
                    importScenes();
                }
            });
        } else {
            Toast.makeText(this, "Please login first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Second step of deactivation, the same download for scenes.db. Success and failure both lead
     * to importData.
     */
    private void importScenes() {
        FirebaseStorage storage = FirebaseStorage.getInstance();

        StorageReference scenesRef = storage
                .getReference()
                .child("databases/" + user_id + "/projects/" + project_id + "/write-on-pc/scenes.db");

        File localFile;
        localFile = new File("" + getDatabasePath("scenes.db"));


        scenesRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.e("AJP-Tools", "Scenes Downloaded!");
                importData();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Handle any errors
                Log.e("AJP-Tools", "Error downloading Scenes: " + exception);
                importData();
            }
        });
    }

    /**
     * Final step of deactivation, reached whether or not the downloads succeeded. It clears the
     * flag in the field, the screen and the preferences, then removes the published URLs and marks
     * the remote entry inactive.
     */
    private void importData() {
        pc_activated = false;
        status.setText(R.string.disabled);
        switchPcVersion.setText(R.string.activate);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("pc_activated", false);
        editor.apply();

        FirebaseDatabase firebaseDb = FirebaseDatabase.getInstance();
        DatabaseReference chaptersReference = firebaseDb.getReference("databases/" + user_id + "/writeOnPc/url_chapters");
        // Writing null deletes the node in the Realtime Database rather than storing an empty
        // value.
        chaptersReference.setValue(null);
        DatabaseReference scenesReference = firebaseDb.getReference("databases/" + user_id + "/writeOnPc/url_scenes");
        scenesReference.setValue(null);
        DatabaseReference activated = firebaseDb.getReference("databases/" + user_id + "/writeOnPc/activated");
        activated.setValue(false);

        // alert is the dialog that disablePC opened at the start of this chain.
        alert.hide();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by LocaleManager.setLocale replaces the base context, so resource
        // lookups in this activity go through it.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
