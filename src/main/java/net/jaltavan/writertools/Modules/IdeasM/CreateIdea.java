package net.jaltavan.writertools.Modules.IdeasM;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialize.MaterializeBuilder;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.IdeasM.Database.DBHelperIdeas;
import net.jaltavan.writertools.R;

/**
 * ----------------------------------------------
 * A class that will save the ideas.
 * ----------------------------------------------
 */
public class CreateIdea extends AppCompatActivity {
    //Will hold the Database
    DBHelperIdeas mydb;

    //That will hold the edit text objects
    public EditText name;
    public EditText description;
    public EditText tags;

    //Google Analytics
    Tracker mTracker;

    /**
     * Creates the view.
     * @param savedInstanceState The instance of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Checks if night mode is enabled
        final SharedPreferences prefs = getSharedPreferences("data", Activity.MODE_PRIVATE);
        // Only the value 1 selects the dark theme. A missing key reads as 0 and keeps the default
        // theme.
        int night_mode = prefs.getInt("night_mode", 0);
        if(night_mode == 1){
            // setTheme has to run before super.onCreate and setContentView, or the views are
            // inflated with the default theme.
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        //The rest of the activity creation process
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_idea);

        //Sends analytics for the screen
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CreateIdea");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //Handle toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow goes through onBackPressed, so leaving by the arrow also asks for
        // confirmation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Go back on click
                CreateIdea.this.onBackPressed();
            }
        });

        //fix translucent status bar
        MaterializeBuilder materializeBuilder = new MaterializeBuilder().withActivity(this).withTranslucentStatusBarProgrammatically(true);
        materializeBuilder.withTintedStatusBar(true).build();

        //Gets the objects
        name = (EditText) findViewById(R.id.name);
        description = (EditText) findViewById(R.id.description);
        tags = (EditText) findViewById(R.id.tags);

        //Initializes the database
        mydb = new DBHelperIdeas(this);
    }

    /**
     * Creates the menu (not actual UI).
     * @param menu Menu instance to add the xml file.
     * @return Returns true to make sure the actions get added to the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu and adds the save button
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * Handles actions on item click.
     * @param item The item clicked.
     * @return Returns true if something happened.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //Save button action
        if (id == R.id.action_save) {
            // Only the description is required, and name and tags may be empty. A description of
            // only spaces is not equal to "" and is saved.
            if(!description.getText().toString().equals("")) {
                //Saves the changes to the database and closes the current activity
                mydb.insertIdea(name.getText().toString(), description.getText().toString(), tags.getText().toString(), "0");
                // Finishing returns to the list, whose onResume reloads the rows.
                this.finish();
            }else{
                //Shows an error if you didn't enter the required fields
                Toast.makeText(CreateIdea.this, getString(R.string.please_fill_in_the_required_fields) + ": " + getString(R.string.description), Toast.LENGTH_LONG).show();
            }
            // Both branches return true, so the save click never reaches the superclass, even when
            // nothing was saved.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Used to close the database.
     */
    protected void onDestroy() {
        // Closes the helper opened in onCreate, which is the only one this screen uses.
        mydb.close();
        super.onDestroy();
    }


    /**
     * Used to detect back button press, and warning the user if he wants to not save the work.
     */
    @Override
    public void onBackPressed() {
        //Create warning dialog and abort if the user selected no.
        new MaterialStyledDialog.Builder(this)
                .setTitle(getString(R.string.are_you_sure_you_want_to_leave))
                .setDescription(getString(R.string.all_changes_will_be_lost))
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.round_undo_white_24)
                .setHeaderColor(R.color.material_red_500)
                .withIconAnimation(false)
                .setNegativeText(R.string.yes_leave)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    // The negative button carries the "yes, leave" label, so this callback is the
                    // one that discards input. The positive "no" button and a cancel only close
                    // the dialog and keep the screen open.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        CreateIdea.this.finish();
                    }
                })
                .setPositiveText(R.string.no)
                .setCancelable(true)
                .show();
    }

    /**
     * Locales manager.
     *
     * @param base is the current context of the app
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied to the base context before it is attached, so getString and the
        // layout use the language LocaleManager picks.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
