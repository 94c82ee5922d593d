/*
 * Activity that collects a new writing project's name, genre, word goal and words already written,
 * then stores them. Tapping the create button validates the fields, builds a project id from the
 * name plus a random number, saves everything to the "data" SharedPreferences and, when a user_id
 * is stored, mirrors it to Firebase under that id. Unless the launching intent set first_time to
 * 1, it then deletes each module's SQLite database file before starting MainActivity. The intent
 * extras first_time and multiple_projects, read in onCreate, also decide what the
 * back-confirmation dialog does.
 */
package net.jaltavan.writertools.Project;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.util.Random;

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
import net.jaltavan.writertools.R;

public class CreateProject extends AppCompatActivity {
    public Spinner spinner;
    EditText name;
    EditText total_writing_goal;
    EditText already_written;
    String user_id;
    EditText mgenre;
    /**
     * English key of the chosen genre, kept apart from the localized text shown in mgenre; it
     * starts as "General" to match the label set in onCreate, so creating without opening the
     * picker saves "General".
     */
    String genre = "General";
    /**
     * Taken from the launching intent's "first_time" extra, 0 when absent; 1 skips the database
     * wipe on create and, together with multiple_projects 0, stops the back dialog from leaving.
     */
    Integer first_time;
    /**
     * Intent extra "multiple_projects", 0 when absent; 1 makes the back dialog's confirm button
     * perform normal back navigation.
     */
    Integer multiple_projects;
    Tracker mTracker;

    /**
     * Handles the create button: validates, saves the project locally and in Firebase, wipes
     * module databases unless first_time is 1, then opens MainActivity. It reads the EditText
     * fields, which onCreate assigns before any click can arrive.
     */
    private View.OnClickListener mClickListenerCreate = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Rejects an empty name, goal or already-written count, and a goal of exactly "0"; an
            // already-written value of "0" passes.
            if (name.getText().toString().equals("") || total_writing_goal.getText().toString().equals("") || total_writing_goal.getText().toString().equals("0") || already_written.getText().toString().equals("")) {
                Toast.makeText(CreateProject.this, getString(R.string.please_fill_in_the_required_fields) + ": " + getString(R.string.name) + ", " + getString(R.string.already_written_words) + ", " + getString(R.string.total_writing_goal), Toast.LENGTH_LONG).show();
            } else {
                // The random suffix keeps ids distinct when two projects share a name.
                Integer i = Math.abs(new Random().nextInt());
                // Spaces become underscores, and dots, commas, square brackets and # are removed
                // before lowercasing; for example "My Book, Vol. 2" with i = 12345 becomes
                // "my_book_vol_2_12345". The result is stored as book_id and used as a Firebase
                // path segment.
                String book_ref = name.getText().toString().replaceAll(" ", "_").replaceAll("\\.", "").replaceAll(",", "").replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("#", "").toLowerCase() + "_" + i;

                final SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
                // Null when no user id was saved; the Firebase writes below are then skipped.
                user_id = sp.getString("user_id", null);

                SharedPreferences.Editor edit = sp.edit();
                try {
                    // The counts are parsed to int so other screens read writingGoal and
                    // alreadyWritten with getInt, as EditProject does.
                    edit.putInt("writingGoal", Integer.parseInt("" + total_writing_goal.getText()));
                    edit.putInt("alreadyWritten", Integer.parseInt("" + already_written.getText()));
                } catch (NumberFormatException e) {
                    // A count beyond the integer range is refused like an empty field; nothing is saved.
                    Toast.makeText(CreateProject.this, getString(R.string.please_fill_in_the_required_fields) + ": " + getString(R.string.name) + ", " + getString(R.string.already_written_words) + ", " + getString(R.string.total_writing_goal), Toast.LENGTH_LONG).show();
                    return;
                }
                // The "" + prefix turns the Editable into a String.
                edit.putString("book", "" + name.getText());
                edit.putString("genre", "" + genre);
                // This id marks the current project; EditProject reads it back and reuses it as
                // the Firebase key.
                edit.putString("book_id", book_ref);
                // first_time is set to 1 in preferences here whatever value the intent extra had.
                edit.putInt("first_time", 1);
                // commit writes synchronously, so the preferences are on disk before the Firebase
                // writes start and before MainActivity is started.
                edit.commit();

                FirebaseDatabase database = FirebaseDatabase.getInstance();
                if (user_id != null) {
                    // Each field is its own child under databases/<user_id>/projects/<book_ref>,
                    // and every value, the word counts included, is written as a string.
                    database.getReference("databases/" + user_id + "/projects/" + book_ref + "/name").setValue("" + name.getText());
                    database.getReference("databases/" + user_id + "/projects/" + book_ref + "/genre").setValue("" + genre);
                    Log.e("Writer Tools", "" + genre);
                    database.getReference("databases/" + user_id + "/projects/" + book_ref + "/words_already_written").setValue("" + already_written.getText());
                    database.getReference("databases/" + user_id + "/projects/" + book_ref + "/writing_goal").setValue("" + total_writing_goal.getText());
                }

                // first_time is an Integer unboxed for the compare; onCreate always assigns it
                // from getIntExtra with a default, so it is not null here. Any value other than 1,
                // including 0 when the extra is absent, removes each module's database file so the
                // new project starts empty.
                if (first_time != 1) {
                    DBHelperCharacters characters = new DBHelperCharacters(CreateProject.this);
                    // The database is opened only to learn its file path; SQLiteOpenHelper creates
                    // it if it does not exist yet. It is closed before the file is deleted, and
                    // the same open, read path, close, delete sequence repeats for each helper
                    // below.
                    SQLiteDatabase charactersDb = characters.getReadableDatabase();
                    String charactersPath = charactersDb.getPath();

                    charactersDb.close();
                    File charactersFile = new File(charactersPath);
                    charactersFile.delete();

                    DBHelperChapters chapters = new DBHelperChapters(CreateProject.this);
                    SQLiteDatabase chaptersDb = chapters.getReadableDatabase();
                    String chaptersPath = chaptersDb.getPath();

                    chaptersDb.close();
                    File chaptersFile = new File(chaptersPath);
                    chaptersFile.delete();

                    DBHelperGoals goals = new DBHelperGoals(CreateProject.this);
                    SQLiteDatabase goalsDb = goals.getReadableDatabase();
                    String goalsPath = goalsDb.getPath();

                    goalsDb.close();
                    File goalsFile = new File(goalsPath);
                    goalsFile.delete();

                    DBHelperScenes scenes = new DBHelperScenes(CreateProject.this);
                    SQLiteDatabase scenesDb = scenes.getReadableDatabase();
                    String scenesPath = scenesDb.getPath();

                    scenesDb.close();
                    File scenesFile = new File(scenesPath);
                    scenesFile.delete();

                    DBHelperLocations locations = new DBHelperLocations(CreateProject.this);
                    SQLiteDatabase locationsDb = locations.getReadableDatabase();
                    String locationsPath = locationsDb.getPath();

                    locationsDb.close();
                    File locationsFile = new File(locationsPath);
                    locationsFile.delete();

                    DBHelperLog log = new DBHelperLog(CreateProject.this);
                    SQLiteDatabase logDb = log.getReadableDatabase();
                    String logPath = logDb.getPath();

                    logDb.close();
                    File logFile = new File(logPath);
                    logFile.delete();

                    DBHelperIdeas ideas = new DBHelperIdeas(CreateProject.this);
                    SQLiteDatabase ideasDb = ideas.getReadableDatabase();
                    String ideasPath = ideasDb.getPath();

                    ideasDb.close();
                    File ideasFile = new File(ideasPath);
                    ideasFile.delete();

                    DBHelperTimeline timeline = new DBHelperTimeline(CreateProject.this);
                    SQLiteDatabase timelineDb = timeline.getReadableDatabase();
                    String timelinePath = timelineDb.getPath();

                    timelineDb.close();
                    File timelineFile = new File(timelinePath);
                    timelineFile.delete();

                    DBHelperCustomList customList = new DBHelperCustomList(CreateProject.this);
                    SQLiteDatabase customListDb = customList.getReadableDatabase();
                    String customListPath = customListDb.getPath();

                    customListDb.close();
                    File customListFile = new File(customListPath);
                    customListFile.delete();

                    DBHelperCustomListItem customListItem = new DBHelperCustomListItem(CreateProject.this);
                    SQLiteDatabase customListItemDb = customListItem.getReadableDatabase();
                    String customListItemPath = customListItemDb.getPath();

                    customListItemDb.close();
                    File customListItemFile = new File(customListItemPath);
                    customListItemFile.delete();

                    // The plotting database is the last one removed; control then falls through to
                    // starting MainActivity.
                    DBHelperBookPlotting books = new DBHelperBookPlotting(CreateProject.this);
                    SQLiteDatabase plottingDb = books.getReadableDatabase();
                    String plottingPath = plottingDb.getPath();

                    plottingDb.close();
                    File plottingFile = new File(plottingPath);
                    plottingFile.delete();
                } else {
                    // Reached only when first_time is 1; the flag was already set and committed
                    // above, so the stored preferences end the same in both branches.
                    edit.putInt("first_time", 1);
                    edit.commit();
                }

                // MainActivity is started after either branch; this activity is not finished, so
                // it stays on the back stack.
                Intent intent = new Intent(CreateProject.this, MainActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Builds the form: records a screen view, reads the intent extras, wires the genre picker and
     * the create button, then prefills the number fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_project);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Sends a screen-view hit named "CreateProject" through the application's shared Tracker.
        mTracker.setScreenName("CreateProject");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Intent i = getIntent();
        // Missing extras read as 0, which makes create wipe the module databases and makes back
        // confirmation start MainActivity.
        first_time = i.getIntExtra("first_time", 0);
        multiple_projects = i.getIntExtra("multiple_projects", 0);

        mgenre = (EditText) findViewById(R.id.genre);
        // Shows the localized "General" label to match genre's initial key.
        mgenre.setText(R.string.general);
        mgenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of ITEMS must match the switch below: position which picks both the
                // localized label shown and the English key saved.
                final String ITEMS[] = {getString(R.string.general), getString(R.string.fantasy), getString(R.string.thriller), getString(R.string.horror), getString(R.string.medical), getString(R.string.sci_fi), getString(R.string.romance), getString(R.string.historical), getString(R.string.fiction), getString(R.string.comedy), getString(R.string.non_fiction), getString(R.string.detective)};
                new AlertDialog.Builder(CreateProject.this)
                        .setTitle("Select a Genre")
                        .setItems(ITEMS, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mgenre.setText(ITEMS[which]);
                                // For example, picking index 5 shows the localized sci-fi label
                                // but stores "Sci-Fi" in genre.
                                switch (which) {
                                    case 0:
                                        genre = "General";
                                        break;
                                    case 1:
                                        genre = "Fantasy";
                                        break;
                                    case 2:
                                        genre = "Thriller";
                                        break;
                                    case 3:
                                        genre = "Horror";
                                        break;
                                    case 4:
                                        genre = "Medical";
                                        break;
                                    case 5:
                                        genre = "Sci-Fi";
                                        break;
                                    case 6:
                                        genre = "Romance";
                                        break;
                                    case 7:
                                        genre = "Historical";
                                        break;
                                    case 8:
                                        genre = "Fiction";
                                        break;
                                    case 9:
                                        genre = "Comedy";
                                        break;
                                    case 10:
                                        genre = "Non-Fiction";
                                        break;
                                    case 11:
                                        genre = "Detective";
                                        break;
                                }
                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    // Cancel does nothing of its own; the dialog closes and genre keeps its
                    // previous value.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });


        // The listener is attached before name and the number fields are looked up, which is fine
        // because it reads them only when clicked, after onCreate has finished.
        Button createButton = (Button) findViewById(R.id.button);
        createButton.setOnClickListener(mClickListenerCreate);

        name = (EditText) findViewById(R.id.name);
        total_writing_goal = (EditText) findViewById(R.id.writing_goal);
        already_written = (EditText) findViewById(R.id.already_written);

        // Defaults of 80000 words for the goal and 0 already written both pass validation.
        total_writing_goal.setText("80000");
        already_written.setText("0");
    }

    /**
     * Adds the save menu to the action bar; returning true makes it shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * Back asks for confirmation instead of leaving at once. Confirming has three outcomes: with
     * first_time 1 and multiple_projects 0 it only shows a toast and stays, with multiple_projects
     * 1 it performs normal back navigation, and otherwise it starts MainActivity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.YourDialogStyle)
                .setTitle(getString(R.string.are_you_sure_you_want_to_leave))
                .setMessage(getString(R.string.all_changes_will_be_lost))
                .setPositiveButton(getString(R.string.yes_leave), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (first_time == 1 && multiple_projects == 0) {
                            Toast.makeText(CreateProject.this, getString(R.string.setup_a_project_atleast_once), Toast.LENGTH_LONG).show();
                        } else if (multiple_projects == 1) {
                            // CreateProject.super is needed because plain super inside the
                            // anonymous listener would not reach the activity, and calling
                            // onBackPressed would reopen this dialog.
                            CreateProject.super.onBackPressed();
                        } else {
                            Intent intent = new Intent(CreateProject.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog and keeps the user on the form.
                        dialog.cancel();
                    }
                }).show();

        // The buttons are tinted with colorAccent after show(), since getButton looks them up in
        // the shown dialog.
        Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(getResources().getColor(R.color.colorAccent));
        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.colorAccent));
        Button nubutton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        nubutton.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * The context returned by LocaleManager.setLocale becomes this activity's base context, so
     * resources here are looked up through it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
