/*
 * Loads one stored location, chosen by the "id" intent extra, into the same form layout used for
 * creating locations. The user can edit it, and every field is written back through
 * DBHelperLocations.updateLocation. onCreate sets the night theme, binds the fourteen inputs,
 * opens the helper and then fills each input with its own getter keyed by current_id. The inputs
 * must exist and the helper must be open before they are filled. Saving needs a non-empty name and
 * then finishes. Back and the toolbar arrow ask for confirmation first, and onDestroy closes the
 * helper.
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

public class EditLocation extends AppCompatActivity {

    public EditText name, description, dimensions, nearby_places, condition, smell, climate, residents, politics, religion, currency, language, history, note;
    /**
     * Row id from the intent; it is the key for every read in onCreate and for the update on save.
     */
    public String current_id;
    /**
     * Opened in onCreate before the form is filled and closed in onDestroy.
     */
    DBHelperLocations mydb;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Set Theme
        SharedPreferences check_night = getSharedPreferences("data", MODE_PRIVATE);
        // A missing "night_mode" preference reads as 0; only the value 1 selects the dark theme,
        // which has to be set before super.onCreate.
        int night_mode = check_night.getInt("night_mode", 0);
        if(night_mode == 1){
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        // Reuses the create screen's layout, so both screens bind the same view ids.
        super.setContentView(R.layout.activity_create_location);

        //Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("EditLocation");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        current_id = getIntent().getStringExtra("id");
        Log.e("WRITING TOOLS", current_id);

        new MaterializeBuilder().withActivity(this).withTranslucentStatusBarProgrammatically(true).withTintedStatusBar(true).build();

        //Create ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just set, so it is used without a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Titlebar Back Button
        getSupportActionBar().setDisplayShowHomeEnabled(true);//Titlebar Back Button
        // The arrow goes through onBackPressed so that it shows the same leave confirmation as the
        // back key.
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
        // Must be created before the getters below, which all read through it.
        mydb = new DBHelperLocations(this);

        // Each field comes from a separate query keyed by current_id, so the form shows the values
        // stored when the screen opened.
        name.setText(mydb.getName(current_id));
        description.setText(mydb.getDescription(current_id));
        dimensions.setText(mydb.getDimensions(current_id));
        nearby_places.setText(mydb.getNearbyPlaces(current_id));
        condition.setText(mydb.getCondition(current_id));
        smell.setText(mydb.getSmell(current_id));
        climate.setText(mydb.getClimate(current_id));
        residents.setText(mydb.getResidents(current_id));
        politics.setText(mydb.getPolitics(current_id));
        religion.setText(mydb.getReligion(current_id));
        currency.setText(mydb.getCurrency(current_id));
        language.setText(mydb.getLanguage(current_id));
        history.setText(mydb.getHistory(current_id));
        note.setText(mydb.getNote(current_id));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_save:
                // An empty name blocks the update; the other fields may be empty.
                if(!name.getText().toString().equals("")) {
                    // Arguments follow updateLocation's order: the id first, then name,
                    // description and the remaining twelve fields. Unlike the insert on the create
                    // screen, no parent id is passed here.
                    mydb.updateLocation(current_id,
                            name.getText().toString(),
                            description.getText().toString(),
                            dimensions.getText().toString(),
                            nearby_places.getText().toString(),
                            condition.getText().toString(),
                            smell.getText().toString(),
                            climate.getText().toString(),
                            residents.getText() + "",
                            politics.getText().toString(),
                            religion.getText().toString(),
                            currency.getText().toString(),
                            language.getText().toString(),
                            history.getText().toString(),
                            note.getText().toString());
                    // Saving closes the screen without onBackPressed, so the leave dialog is not
                    // shown after a save.
                    finish();
                }
                else{
                    // The update is skipped and the form stays open; the message names the
                    // required field.
                    Toast.makeText(this, getString(R.string.please_fill_in_the_required_fields) + ": " +getString(R.string.name),
                            Toast.LENGTH_LONG).show();
                }
                // Both branches return true, so action_save is consumed here.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate.
        mydb.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only on the negative "yes, leave" button. The positive "no" button
        // or cancelling the dialog keeps the edits on screen, since nothing is written until save.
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

        // Applies the stored locale to the base context before resources load, so this screen's
        // strings use the chosen language.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
