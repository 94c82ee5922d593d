package net.jaltavan.writertools.Modules.IdeasM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
 * A class that allows you to edit ideas.
 * ----------------------------------------------
 */
public class EditIdea extends AppCompatActivity {
    //Will hold the Database
    DBHelperIdeas mydb;

    //That will hold the edit text objects
    public EditText name;
    public EditText description;
    public EditText tags;
    public String current_id;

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
        // theme, and setTheme must come before super.onCreate to take effect.
        int night_mode = prefs.getInt("night_mode", 0);
        if(night_mode == 1){
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        //Rest of activity creation process
        super.onCreate(savedInstanceState);
        // Reuses the create layout, so the field ids name, description and tags must stay the same
        // for both screens.
        setContentView(R.layout.activity_create_idea);

        //Sends analytics for the screen
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("EditIdea");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //Receives the identifier of the item that was clicked
        Intent intent = getIntent();
        // The list's edit action passes the id as a string. It is used both to load the fields and
        // as the key for the update. getStringExtra returns null when no "id" extra was sent.
        current_id = intent.getStringExtra("id");
        Log.e("WRITING TOOLS", current_id);

        //Handle toolbar and makes it clickable
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow goes through onBackPressed, so leaving by the arrow also shows the
        // warning dialog.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Go back on click
                EditIdea.this.onBackPressed();
            }
        });

        //fix translucent status bar
        MaterializeBuilder materializeBuilder = new MaterializeBuilder().withActivity(this).withTranslucentStatusBarProgrammatically(true);
        materializeBuilder.withTintedStatusBar(true).build();

        //Gets the objects
        name = (EditText) findViewById(R.id.name);
        description = (EditText) findViewById(R.id.description);
        tags = (EditText) findViewById(R.id.tags);

        //Initializes database
        mydb = new DBHelperIdeas(this);

        //Sets current values
        name.setText(mydb.getName(current_id));
        // The fields are filled only after the views are found and the helper is opened, because
        // both are used here.
        description.setText(mydb.getDescription(current_id));
        tags.setText(mydb.getTag(current_id));

    }

    /**
     * Fills the menu.
     *
     * @param menu Object of Menu that will get the xml values.
     * @return Returns true to indicate that the actions were added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * On item selected
     *
     * @param item is the menu item that was selected.
     * @return Returns true if the save item was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //If save button was selected
        if (id == R.id.action_save) {
            // Only the description is required, and name and tags may be saved empty. A
            // description of only spaces passes this check.
            if(!description.getText().toString().equals("")) {
                //Updates the values in the database and closes the current activity
                mydb.updateIdea(current_id, name.getText().toString(), description.getText().toString(), tags.getText().toString(), "0");
                this.finish();
            }else{
                //Shows an error if you wanted to save an empty description
                Toast.makeText(EditIdea.this, getString(R.string.please_fill_in_the_required_fields) + ": " + getString(R.string.description), Toast.LENGTH_LONG).show();
            }
            // Both branches return true, so the save click is never passed on to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * On destroy, closes the database.
     */
    @Override
    protected void onDestroy() {
        //Close the database before the Activity is destroyed.
        mydb.close();
        super.onDestroy();
    }

    /**
     * Detects when the back button is pressed.
     */
    @Override
    public void onBackPressed() {
        //If back button is pressed, warns the user that all changes won't be saved, and aborts this action if the user selected no.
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
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The negative "yes, leave" button is the one that discards the edits. The
                        // positive "no" button and a cancel keep the screen open with the edits in
                        // place.
                        EditIdea.this.finish();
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
        // The locale is applied before the context is attached, so every string on this screen
        // uses the language LocaleManager picks.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
