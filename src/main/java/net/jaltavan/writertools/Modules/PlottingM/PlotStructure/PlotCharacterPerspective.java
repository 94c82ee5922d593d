/*
 * Edits a character's plot as twelve text boxes: incident, plot, crisis and resolution for the
 * main line and for two sub lines. The character id arrives as the "id" extra, and its row in the
 * character plot database is keyed "AJP" + id + "AJP". That row's main, sub_1 and sub_2 fields
 * each hold four texts joined by the divider string. onCreate reads those fields into the boxes,
 * inserting an empty row if the first read throws. The save action joins the boxes back and stores
 * them, while back and the toolbar arrow ask before leaving without saving.
 */
package net.jaltavan.writertools.Modules.PlottingM.PlotStructure;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialize.MaterializeBuilder;

import java.util.Objects;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.Modules.PlottingM.Database.DBHelperCharacterPlot;
import net.jaltavan.writertools.R;

public class PlotCharacterPerspective extends AppCompatActivity {


    DBHelperCharacters mydb;
    DBHelperCharacterPlot characterPlotDb;
    String main_string;
    String[] main, sub1, sub2;
    EditText crisis_main, crisis_sub1, crisis_sub2, incident_main, incident_sub1, incident_sub2, plot_main, plot_sub1, plot_sub2, resolution_main, resolution_sub1, resolution_sub2;
    Tracker mTracker;
    public String character_id;
    public EditText name, description, total_words;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dark theme is chosen before super.onCreate and setContentView so the inflated layout
        // uses it; a missing preference defaults to 0, which keeps the normal theme.
        if (getSharedPreferences("data", Context.MODE_PRIVATE).getInt("night_mode",
                0) == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_perspective);

        new MaterializeBuilder()
                .withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true)
                .build();

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("PlotForCharacter");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Set by FragmentPlotPerspectives from the tapped list item; every database key below is
        // built from it.
        character_id = getIntent().getStringExtra("id");
        Log.e("WRITING TOOLS", character_id);

        mydb = new DBHelperCharacters(this);
        characterPlotDb = new DBHelperCharacterPlot(this);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        // The title shows this id's name from the characters database.
        myToolbar.setTitle("Plot for " + mydb.getName(character_id));
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The arrow goes through onBackPressed, so it shows the same leave dialog as the back
        // button.
        myToolbar.setNavigationOnClickListener(v -> onBackPressed());


        incident_main = (EditText) findViewById(R.id.incident_main);
        plot_main = (EditText) findViewById(R.id.plot_main);
        crisis_main = (EditText) findViewById(R.id.crisis_main);
        resolution_main = (EditText) findViewById(R.id.resolution_main);
        incident_sub1 = (EditText) findViewById(R.id.incident_sub1);
        plot_sub1 = (EditText) findViewById(R.id.plot_sub1);
        crisis_sub1 = (EditText) findViewById(R.id.crisis_sub1);
        resolution_sub1 = (EditText) findViewById(R.id.resolution_sub1);
        incident_sub2 = (EditText) findViewById(R.id.incident_sub2);
        plot_sub2 = (EditText) findViewById(R.id.plot_sub2);
        crisis_sub2 = (EditText) findViewById(R.id.crisis_sub2);
        resolution_sub2 = (EditText) findViewById(R.id.resolution_sub2);

        // main_string is only logged. The read serves to detect a failure, in which case a row
        // with three empty fields is inserted so the lookups below have a row to read.
        try {
            main_string = characterPlotDb.getField("AJP" + character_id + "AJP", "main");

        } catch (Exception e) {
            Log.e("Writer Tools", e.toString());

            characterPlotDb.insertCharacter("AJP" + character_id + "AJP", "", "", "");
        }

        Log.e("Writer Tools", "Main string: " + main_string);

        Log.e("Writer Tools", characterPlotDb.tableToString("character_perspectives"));

        // An empty field leaves the array empty and its boxes blank. Splitting with limit -1 keeps
        // trailing empty parts, so "a" followed by three dividers gives four parts: "a" and three
        // empty ones. The indexes 0 to 3 below rely on the four parts that every save writes.
        if (!Objects.equals(characterPlotDb.getField("AJP" + character_id + "AJP", "main"), "")) {
            main = characterPlotDb.getField("AJP" + character_id + "AJP", "main").split("DIVIDER20190128", -1);
        } else {
            main = new String[0];
        }
        if (!Objects.equals(characterPlotDb.getField("AJP" + character_id + "AJP", "sub_1"), "")) {
            sub1 = characterPlotDb.getField("AJP" + character_id + "AJP", "sub_1").split("DIVIDER20190128", -1);
        } else {
            sub1 = new String[0];
        }
        if (!Objects.equals(characterPlotDb.getField("AJP" + character_id + "AJP", "sub_2"), "")) {
            sub2 = characterPlotDb.getField("AJP" + character_id + "AJP", "sub_2").split("DIVIDER20190128", -1);
        } else {
            sub2 =new String[0];
        }

        Log.e("Writer Tools", "Length of main string array: " + main.length);

        Log.e("Writer Tools", "Length of main string array: " + main.length);

        Log.e("Writer Tools", "Length of sub1 string array: " + sub1.length);

        Log.e("Writer Tools", "Length of sub2 string array: " + sub2.length);

        // The index order incident, plot, crisis, resolution matches the order in which the save
        // action joins the boxes.
        if (main.length != 0) {
            incident_main.setText(main[0]);
            plot_main.setText(main[1]);
            crisis_main.setText(main[2]);
            resolution_main.setText(main[3]);
        }

        if (sub1.length != 0) {
            incident_sub1.setText(sub1[0]);
            plot_sub1.setText(sub1[1]);
            crisis_sub1.setText(sub1[2]);
            resolution_sub1.setText(sub1[3]);
        }

        if (sub2.length != 0) {
            incident_sub2.setText(sub2[0]);
            plot_sub2.setText(sub2[1]);
            crisis_sub2.setText(sub2[2]);
            resolution_sub2.setText(sub2[3]);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {

            // For example, boxes "a", "", "c", "" are stored as a, divider, divider, c, divider.
            // The -1 split in onCreate turns that back into the same four texts.
            String main = incident_main.getText().toString() + "DIVIDER20190128" + plot_main.getText().toString() + "DIVIDER20190128" + crisis_main.getText().toString() + "DIVIDER20190128" + resolution_main.getText().toString();
            String sub1 = incident_sub1.getText().toString() + "DIVIDER20190128" + plot_sub1.getText().toString() + "DIVIDER20190128" + crisis_sub1.getText().toString() + "DIVIDER20190128" + resolution_sub1.getText().toString();
            String sub2 = incident_sub2.getText().toString() + "DIVIDER20190128" + plot_sub2.getText().toString() + "DIVIDER20190128" + crisis_sub2.getText().toString() + "DIVIDER20190128" + resolution_sub2.getText().toString();
            Log.e("Writer Tools", "Main to be stored: " + main );

            // All three fields are written in one call, then finish closes the screen without
            // going through the leave dialog.
            characterPlotDb.updateCharacterPerspectives("AJP" + character_id + "AJP", main, sub1, sub2);

            finish();

            return true;
        }

        // Any item other than save falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closes the two helpers opened in onCreate.
        mydb.close();
        characterPlotDb.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Leaving is the negative button: "yes leave" finishes without saving, while "no" or
        // cancelling keeps the screen and its unsaved edits.
        new MaterialStyledDialog.Builder(PlotCharacterPerspective.this)
                .setTitle(getString(R.string.are_you_sure_you_want_to_leave))
                .setDescription(getString(R.string.all_changes_will_be_lost))
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.round_undo_white_24)
                .setHeaderColor(R.color.material_red_500)
                .withIconAnimation(false)
                .setNegativeText(R.string.yes_leave)
                .onNegative((dialog, which) -> finish())
                .setPositiveText(R.string.no)
                .setCancelable(true)
                .show();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through LocaleManager.setLocale before attaching, so the
        // activity's resources come from the context it returns.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
