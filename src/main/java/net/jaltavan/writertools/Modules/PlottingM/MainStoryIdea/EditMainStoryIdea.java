/*
 * Edits the single main-story-idea record, row "1" of the plotting database. onCreate fills the
 * text fields from that row and turns its comma-separated character ids into a name list, skipping
 * characters flagged as deleted. Tapping the character field opens a multi-choice picker, and each
 * toggle replaces the in-memory id string and the names shown. The save menu item writes that id
 * string and every field text back in one call, then finishes. Back and the toolbar arrow ask for
 * confirmation and leave without saving. Both database helpers are opened in onCreate and closed
 * in onDestroy.
 */
package net.jaltavan.writertools.Modules.PlottingM.MainStoryIdea;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialize.MaterializeBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.Modules.PlottingM.Database.DBHelperBookPlotting;
import net.jaltavan.writertools.R;

public class EditMainStoryIdea extends AppCompatActivity {
    public EditText character;
    public EditText status_quo;
    public EditText crisis;
    public EditText developments;
    public EditText motivation;
    public EditText initiating_incident;
    public EditText resolution;

    DBHelperBookPlotting mydb;

    /**
     * Comma-separated ids of the chosen main characters. It is loaded from the record, replaced by
     * the picker in the form "3,7," with a trailing comma, and written back as is on save.
     */
    String to_be_stored_numbers_main_characters;

    /**
     * Positions in the full character list to preselect in the picker; rebuilt on every tap of the
     * character field.
     */
    List<Integer> ITEMS_SELECTED;
    List<String> ITEMS_SELECTED_NAMES;
    /**
     * The id string split on commas. split drops trailing empty pieces, so "3,7," gives two
     * entries, while "" gives a single empty entry.
     */
    String[] ITEMS_STORED_ID_SELECTED;
    DBHelperCharacters charactersDb;
    Tracker mTracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView so the views inflate with
        // the dark style; only night_mode 1 selects it.
        SharedPreferences sharedPreferencesdata = getSharedPreferences("data", MODE_PRIVATE);
        int night_mode = sharedPreferencesdata.getInt("night_mode",0);
        if (night_mode==1){
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_main_story_idea);
        new MaterializeBuilder().withActivity(this).withTranslucentStatusBarProgrammatically(true).withTintedStatusBar(true).build();


        // Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("EditMainStoryIdea");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        character=findViewById(R.id.character);
        status_quo=findViewById(R.id.status_quo);
        motivation=findViewById(R.id.motivation);
        initiating_incident=findViewById(R.id.initiating_incident);
        developments=findViewById(R.id.developments);
        crisis=findViewById(R.id.crisis);
        resolution=findViewById(R.id.resolution);
        mydb = new DBHelperBookPlotting(this);
        charactersDb = new DBHelperCharacters(this);



        // A missing selection comes back as null and is turned into "" so the split below cannot
        // fail.
        to_be_stored_numbers_main_characters =mydb.getField("1","main_character");
        if (to_be_stored_numbers_main_characters==null){
            to_be_stored_numbers_main_characters = "";
        }

        // Names and ids are fetched with the same arguments so index i in one list matches index i
        // in the other; the picker maps a checked position back to an id through this.
        List<String> bookCharacters = charactersDb.getAllNames("0", "0");
        List<String> ids = charactersDb.getAllId("0", "0");
        ITEMS_SELECTED = new ArrayList<>();
        ITEMS_SELECTED_NAMES = new ArrayList<>();

        Log.e("Writer Tools", "STORED_ID_SELECTED" + Arrays.toString(ITEMS_STORED_ID_SELECTED));
        Log.e("Writer Tools", String.valueOf(ids));
        Log.e("Writer Tools", String.valueOf(bookCharacters));

        ITEMS_STORED_ID_SELECTED = to_be_stored_numbers_main_characters.split(",");

        // Splitting an empty string yields a single empty entry
        if (!(ITEMS_STORED_ID_SELECTED.length==1 && ITEMS_STORED_ID_SELECTED[0].isEmpty())){
            for(int i = 0; i < ITEMS_STORED_ID_SELECTED.length; i++){
                // A stored id is shown only when its deleted flag is non-null and not "1".
                if (!Objects.equals(charactersDb.getDeleted(ITEMS_STORED_ID_SELECTED[i]), "1") && charactersDb.getDeleted(ITEMS_STORED_ID_SELECTED[i])!=null){ITEMS_SELECTED_NAMES.add(charactersDb.getName(ITEMS_STORED_ID_SELECTED[i]));}
            }
        }

        Log.e("Writer Tools",ITEMS_SELECTED_NAMES.toString());

        // List.toString gives "[a, b]", and removing the brackets leaves "a, b".
        character.setText(ITEMS_SELECTED_NAMES.toString().replace("[","").replace("]",""));
        status_quo.setText(mydb.getField("1","status_quo"));
        motivation.setText(mydb.getField("1","motivation"));
        initiating_incident.setText(mydb.getField("1","initiating_incident"));
        developments.setText(mydb.getField("1","developments"));
        crisis.setText(mydb.getField("1","crisis"));
        resolution.setText(mydb.getField("1","resolution"));

        character.setOnClickListener(v -> {
            ITEMS_SELECTED = new ArrayList<>();
            ITEMS_SELECTED_NAMES = new ArrayList<>();

            Log.e("Writer Tools", "Length of stored ID selected" + String.valueOf(ITEMS_STORED_ID_SELECTED.length));
            // Same empty-entry guard and deleted filter as in onCreate, but each kept id becomes
            // its position in ids so the dialog can pre-check it.
            if (!(ITEMS_STORED_ID_SELECTED.length==1 && ITEMS_STORED_ID_SELECTED[0].isEmpty())){

                for(int i = 0; i < ITEMS_STORED_ID_SELECTED.length; i++){
                    if (!Objects.equals(charactersDb.getDeleted(ITEMS_STORED_ID_SELECTED[i]), "1") && charactersDb.getDeleted(ITEMS_STORED_ID_SELECTED[i])!=null){ITEMS_SELECTED.add(ids.indexOf(ITEMS_STORED_ID_SELECTED[i]));}
                }
            }

            Log.e("Writer Tools", "Length ITEMS_DISPLAY_NAME: " + String.valueOf(bookCharacters.size()));
            Log.e("Writer Tools", "Length ITEMS_STORED_ALL_ID: " + String.valueOf(ids.size()));

            Integer[] preselect_array = ITEMS_SELECTED.toArray(new Integer[ITEMS_SELECTED.size()]);

            // alwaysCallMultiChoiceCallback runs the callback on every toggle, not only on DONE,
            // so the field and id string follow each change. autoDismiss(false) keeps the dialog
            // open until the positive button dismisses it.
            new MaterialDialog.Builder(this)
                    .title("Select Main Characters")
                    .items(bookCharacters)
                    .itemsCallbackMultiChoice(preselect_array, (dialog, which, text) -> {
                        // Show the selected names and remember their ids
                        StringBuilder namesBuilder = new StringBuilder();
                        StringBuilder idsBuilder = new StringBuilder();

                        // which holds the checked positions, and each indexes both lists. Checking
                        // positions 0 and 2 whose ids are 3 and 7 gives names "A, C, " and ids
                        // "3,7,".
                        for (Integer value : which) {
                            namesBuilder.append(bookCharacters.get(value));
                            namesBuilder.append(", ");

                            idsBuilder.append(ids.get(value));
                            idsBuilder.append(",");

                        }

                        // Held only in memory. It is saved with the other fields on Save and
                        // discarded on back. Reopening the picker preselects this choice.
                        to_be_stored_numbers_main_characters = idsBuilder.toString();
                        // Updating the split array here makes a reopened picker pre-check the
                        // latest choice rather than the one loaded from the database.
                        ITEMS_STORED_ID_SELECTED = to_be_stored_numbers_main_characters.split(",");
                        character.setText(namesBuilder.toString());
                        return true;
                    })
                    .onNeutral((dialog, which) -> dialog.clearSelectedIndices())
                    .onPositive((dialog, which) -> dialog.dismiss())

                    .alwaysCallMultiChoiceCallback()
                    .positiveText("DONE")
                    .autoDismiss(false)
                    .show();

        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the save item is handled; other items fall through to the superclass.
        if (id == R.id.action_save) {

            // Writes the picked id string together with the current text of all six fields to
            // record "1". Finishing right after means the list screen refreshes on return.
            mydb.updateBookMainIdea("1", to_be_stored_numbers_main_characters,status_quo.getText().toString(),motivation.getText().toString(),initiating_incident.getText().toString(),developments.getText().toString(),crisis.getText().toString(),resolution.getText().toString());
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The helpers opened in onCreate are closed here, so neither may be used after the
        // activity is destroyed.
        mydb.close();
        charactersDb.close();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Ask user if sure if want to quit
        new MaterialStyledDialog.Builder(this)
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
    protected void attachBaseContext(Context base) {
        // Wraps the base context through LocaleManager so resources resolve in the chosen language
        // before any view is created.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
