/*
 * Activity that edits the current project: it prefills the form from the "data" SharedPreferences
 * keys book, genre, writingGoal and alreadyWritten that CreateProject writes, lets the user change
 * them, and on the save menu action validates the input. Saving writes the values back to
 * preferences and, when a user_id exists, to Firebase under the unchanged book_id, then opens
 * MainActivity. Back or the toolbar's up arrow asks for confirmation and finishes without saving.
 */
package net.jaltavan.writertools.Project;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.FirebaseDatabase;
import com.mikepenz.materialize.MaterializeBuilder;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.MainActivity;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.Database.DBHelperLog;
import net.jaltavan.writertools.R;

public class EditProject extends AppCompatActivity {

    public EditText name;
    public EditText total_writing_goal;
    public EditText already_written;
    DBHelperLog mydb;
    String user_id;
    /**
     * Id of the project being edited, read once in onCreate and written back unchanged on save, so
     * renaming the project never moves its Firebase node.
     */
    String project_id;
    public String selected_book;
    /**
     * Holds the English genre key; it starts as the stored value and changes only through the
     * picker.
     */
    public String selected_genre;
    public String selected_writing_goal;
    public String selected_already_written;
    /**
     * Comes from the "id" intent extra and is only logged in this activity.
     */
    public String current_id;
    public EditText mgenre;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before super.onCreate so the dark theme is applied before the
        // activity's views are created.
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        int night_mode = sp.getInt("night_mode", 0);
        // Any night_mode other than 1, including the default 0, keeps the default theme.
        if (night_mode == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_project);

        // Makes the status bar translucent and tinted through the Materialize library.
        new MaterializeBuilder()
                .withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true)
                .build();

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("EditProject");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        current_id = getIntent().getStringExtra("id");
        Log.e("WRITING TOOLS", "" + current_id);

        Toolbar color_toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(color_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The up arrow goes through onBackPressed, so it shows the same leave confirmation.
        color_toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        project_id = sp.getString("book_id", String.valueOf(R.string.error));
        selected_book = sp.getString("book", String.valueOf(R.string.error));
        selected_genre = sp.getString("genre", "General");
        // The counts are stored as ints and turned into strings for the EditTexts; a missing key
        // shows as "0".
        selected_writing_goal = String.valueOf(sp.getInt("writingGoal", 0));
        selected_already_written = String.valueOf(sp.getInt("alreadyWritten", 0));

        name = (EditText) findViewById(R.id.name);
        total_writing_goal = (EditText) findViewById(R.id.writing_goal);
        already_written = (EditText) findViewById(R.id.already_written);

        mgenre = (EditText) findViewById(R.id.genre);
        // Shows the stored English key, not a localized label, until the user picks again.
        mgenre.setText(selected_genre);
        mgenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of ITEMS must match the switch: index which picks both the label shown
                // and the key stored, for example 10 stores "Non-Fiction".
                final String ITEMS[] = {getString(R.string.general), getString(R.string.fantasy), getString(R.string.thriller), getString(R.string.horror), getString(R.string.medical), getString(R.string.sci_fi), getString(R.string.romance), getString(R.string.historical), getString(R.string.fiction), getString(R.string.comedy), getString(R.string.non_fiction), getString(R.string.detective)};
                new AlertDialog.Builder(EditProject.this)
                        .setTitle("Select a Genre")
                        .setItems(ITEMS, (dialog, which) -> {
                            mgenre.setText(ITEMS[which]);
                            switch (which) {
                                case 0:
                                    selected_genre = "General";
                                    break;
                                case 1:
                                    selected_genre = "Fantasy";
                                    break;
                                case 2:
                                    selected_genre = "Thriller";
                                    break;
                                case 3:
                                    selected_genre = "Horror";
                                    break;
                                case 4:
                                    selected_genre = "Medical";
                                    break;
                                case 5:
                                    selected_genre = "Sci-Fi";
                                    break;
                                case 6:
                                    selected_genre = "Romance";
                                    break;
                                case 7:
                                    selected_genre = "Historical";
                                    break;
                                case 8:
                                    selected_genre = "Fiction";
                                    break;
                                case 9:
                                    selected_genre = "Comedy";
                                    break;
                                case 10:
                                    selected_genre = "Non-Fiction";
                                    break;
                                case 11:
                                    selected_genre = "Detective";
                                    break;
                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });

        name.setText("" + selected_book);
        total_writing_goal.setText(selected_writing_goal);
        already_written.setText(selected_already_written);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * Handles the save action; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            // Rejects an empty name or count, a lone minus sign in either count, and a goal of
            // exactly "0".
            if (name.getText().toString().equals("") || total_writing_goal.getText().toString().equals("") || total_writing_goal.getText().toString().equals("-") || already_written.getText().toString().equals("-") || total_writing_goal.getText().toString().equals("0") || already_written.getText().toString().equals("")) {
                Toast.makeText(EditProject.this, getString(R.string.please_fill_in_the_required_fields) + ": " + getString(R.string.name) + ", " + getString(R.string.already_written_words) + ", " + getString(R.string.total_writing_goal), Toast.LENGTH_LONG).show();
            } else {
                final SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
                user_id = sp.getString("user_id", null);

                SharedPreferences.Editor edit = sp.edit();
                // Stored as ints, the same type CreateProject uses, so onCreate can read them back
                // with getInt.
                edit.putInt("writingGoal", Integer.parseInt("" + total_writing_goal.getText()));
                edit.putInt("alreadyWritten", Integer.parseInt("" + already_written.getText()));
                edit.putString("book", "" + name.getText());
                edit.putString("genre", selected_genre);
                // book_id is rewritten with the value read in onCreate, so the project keeps its
                // id even when the name changes.
                edit.putString("book_id", project_id);
                // commit writes synchronously, before the Firebase writes and the switch to
                // MainActivity.
                edit.commit();

                FirebaseDatabase database = FirebaseDatabase.getInstance();
                // Without a user_id only the local preferences change.
                if (user_id != null) {
                    // Same layout as CreateProject: one string child per field under
                    // databases/<user_id>/projects/<project_id>.
                    database.getReference("databases/" + user_id + "/projects/" + project_id + "/name").setValue("" + name.getText());
                    database.getReference("databases/" + user_id + "/projects/" + project_id + "/genre").setValue(selected_genre);
                    database.getReference("databases/" + user_id + "/projects/" + project_id + "/words_already_written").setValue("" + already_written.getText());
                    database.getReference("databases/" + user_id + "/projects/" + project_id + "/writing_goal").setValue("" + total_writing_goal.getText());
                }

                EditProject.this.startActivity(new Intent(EditProject.this, MainActivity.class));
            }
            // Save is reported as handled even when validation fails, so the menu event goes no
            // further.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * "Yes, leave" sits on the negative button and finishes the activity, discarding any edits,
     * while the positive "no" button has no callback attached.
     */
    @Override
    public void onBackPressed() {
        new MaterialStyledDialog.Builder(this)
                .setTitle(getString(R.string.are_you_sure_you_want_to_leave))
                .setDescription(getString(R.string.all_changes_will_be_lost))
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.round_undo_white_24)
                .setHeaderColor(R.color.material_red_500)
                .withIconAnimation(false)
                .setNegativeText(R.string.yes_leave)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        EditProject.this.finish();
                    }
                })
                .setPositiveText(R.string.no)
                .setCancelable(true)
                .show();

    }

    /**
     * The context returned by LocaleManager.setLocale becomes this activity's base context, as in
     * CreateProject.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }


}
