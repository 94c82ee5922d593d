/*
 * Collects the fields of a new location from a form and saves them as one row through
 * DBHelperLocations. The row's parent is the "sub_id" intent extra, or "0" when that extra is
 * absent. onCreate applies the stored night theme before the content view is set, binds the
 * fourteen EditText fields and opens the database helper. The save menu item reads every field,
 * inserts the row and finishes, and onDestroy closes the helper. Back and the toolbar arrow both
 * go through a confirmation dialog, so leaving without saving takes an explicit choice.
 */
package net.jaltavan.writertools.Modules.LocationsM;

import android.content.Context;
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
import net.jaltavan.writertools.Modules.LocationsM.Database.DBHelperLocations;
import net.jaltavan.writertools.R;

public class CreateLocation extends AppCompatActivity {
    /**
     * One field per input in activity_create_location; all are bound in onCreate and each is read
     * by the save handler.
     */
    public EditText name, description, dimensions, nearby_places, condition, smell, climate, residents, politics, religion, currency, language, history, note;
    /**
     * Opened at the end of onCreate and closed in onDestroy; the save handler uses it while it is
     * open.
     */
    DBHelperLocations mydb;
    Tracker mTracker;
    /**
     * Parent id stored with the new row; it is "0" when the intent carries no "sub_id".
     */
    String current_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Set Theme
        SharedPreferences check_night = getSharedPreferences("data", MODE_PRIVATE);
        // A missing "night_mode" preference reads as 0, which keeps the default theme; only the
        // value 1 switches to the dark theme.
        int night_mode = check_night.getInt("night_mode", 0);
        if(night_mode == 1){
            // setTheme runs before super.onCreate and setContentView so that the views are
            // inflated with the chosen theme.
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_create_location);

        //Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CreateLocation");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        new MaterializeBuilder().withActivity(this).withTranslucentStatusBarProgrammatically(true).withTintedStatusBar(true).build();

        current_location = getIntent().getStringExtra("sub_id");

        // Replacing null with "0" means the stored parent id is always a string.
        if(current_location==null){
            current_location = "0";
        }

        Log.e("WRITING TOOLS", current_location + "");

        //Create ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the line above, which is why it is
        // dereferenced without a check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Titlebar Back Button
        getSupportActionBar().setDisplayShowHomeEnabled(true);//Titlebar Back Button
        // Sending the arrow to onBackPressed makes it show the same leave confirmation as the
        // system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        name = (EditText) findViewById(R.id.name);
        description = (EditText) findViewById(R.id.description);
        dimensions = findViewById(R.id.dimensions);
        nearby_places = findViewById(R.id.nearby_places);
        condition = findViewById(R.id.condition);
        smell = findViewById(R.id.smell);
        climate = findViewById(R.id.climate);
        residents = findViewById(R.id.residents);
        politics = findViewById(R.id.politics);
        religion = findViewById(R.id.religion);
        currency = findViewById(R.id.currency);
        language = findViewById(R.id.language);
        history = findViewById(R.id.history);
        note = findViewById(R.id.note);
        // Created last, after every view is bound; the instance opened here is the one closed in
        // onDestroy.
        mydb = new DBHelperLocations(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds action_save; returning true makes it visible.
        this.getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Name is the only required field; every other field is saved as typed, including
            // empty strings.
            case R.id.action_save:
                if(!name.getText().toString().equals("")) {
                    // Arguments follow insertLocation's order: name, description, the parent id
                    // third, then the twelve remaining fields. All of them are strings, so a
                    // swapped argument would still compile and would store text in the wrong
                    // column.
                    mydb.insertLocation(name.getText().toString(),
                            description.getText().toString(),
                            current_location,
                            dimensions.getText().toString(),
                            nearby_places.getText() + "",
                            condition.getText().toString(),
                            smell.getText().toString(),
                            climate.getText().toString(),
                            residents.getText().toString(),
                            politics.getText().toString(),
                            religion.getText().toString(),
                            currency.getText().toString(),
                            language.getText().toString(),
                            history.getText().toString(),
                            note.getText().toString());
                    // Saving closes the screen directly without going through onBackPressed, so no
                    // leave confirmation appears.
                    finish();
                }
                else{
                    // Nothing is saved and the form stays open with its input; the message names
                    // the missing field.
                    Toast.makeText(this, getString(R.string.please_fill_in_the_required_fields) + ": " +getString(R.string.name),
                            Toast.LENGTH_LONG).show();
                }
                // Both branches return true, so action_save never reaches the superclass handler.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate before the activity is torn down.
        mydb.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour. The activity finishes only on the negative "yes,
        // leave" button, while the positive "no" button or cancelling the dialog keeps the form
        // and its input.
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
                        finish();
                    }
                })
                .setPositiveText(R.string.no)
                .setCancelable(true)
                .show();    }

    //Change Language
    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context with the stored locale before any resources load, so the strings
        // on this screen use the chosen language.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
