/*
 * Collects a new character's profile from a form of text fields and saves it with one call to
 * DBHelperCharacters.insertCharacter when the toolbar save action is chosen. onCreate picks the
 * theme, styles the status bar and reports a screen view. It then binds every EditText field to
 * its view and opens the database helper, which the save handler uses and onDestroy closes. Saving
 * needs a non-empty name; otherwise a toast names the missing field and the form stays open. The
 * back key and the toolbar's up arrow both go through a confirmation dialog, and only its leave
 * button finishes the activity.
 */
package net.jaltavan.writertools.Modules.CharactersM;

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
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.R;

public class CreateCharacter extends AppCompatActivity {
    /**
     * View references, one per form field, assigned in onCreate; they stay null until findViewById
     * runs, so the menu handlers depend on onCreate having completed.
     */
    public EditText name, description, one_sentence_description, age, gender, date_of_birth, job, job_satisfaction;
    public EditText health, relationship, pets, world, area_of_residence, neighbourhood, home_description, ethnicity;
    public EditText height, weight, skintone, eye_color, hairstyle, body_type, other_facial_features, distinguish_feature;
    public EditText clothing_style, accessories, skills, incompetence, talent, weakness, hobbies, habits;
    public EditText moral, self_control, motivation, discouragement, confidence_level, greatest_fear;
    public EditText childhood, important_past_events, best_accomplishment, other_accomplishments, failure, secrets;
    public EditText best_memories, worst_memories, story_role, short_term_goal, long_term_goal, tags, notes;
    Tracker mTracker;
    /**
     * Created in onCreate, used by the save handler and closed in onDestroy, so each activity
     * instance owns one helper.
     */
    DBHelperCharacters mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views use it. Only a stored value of 1 switches to the dark no-action-bar theme; any
        // other value, including the default 0 when the key is missing, keeps the activity's
        // declared theme.
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        switch (sharedPreferences.getInt("night_mode", 0)){
            case 1:
                setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_character);
        //TRANSLUCENT STATUS BAR
        new MaterializeBuilder().withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true)
                .build();
        //GOOGLE ANALYTICS
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The tracker comes from the application object, so the cast above only works if the app's
        // Application class is an AnalyticsApplication; the screen name tags these hits as
        // CreateCharacter.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CreateCharacter");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Making the toolbar the action bar lets the save menu from onCreateOptionsMenu appear on
        // it and lets the up arrow be enabled.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow is routed to onBackPressed instead of finishing directly, so it shows the
        // same leave confirmation as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateCharacter.this.onBackPressed();
            }
        });
        // Some field names differ from their view ids: description is short_description,
        // relationship is relationships, and notes is extra_notes.
        name = findViewById(R.id.name);
        description= findViewById(R.id.short_description);
        one_sentence_description= findViewById(R.id.one_sentence_description);
        date_of_birth= findViewById(R.id.date_of_birth);
        age= findViewById(R.id.age);
        gender= findViewById(R.id.gender);
        job= findViewById(R.id.job);
        job_satisfaction= findViewById(R.id.job_satisfaction);
        health= findViewById(R.id.health);
        relationship= findViewById(R.id.relationships);
        pets= findViewById(R.id.pets);
        world= findViewById(R.id.world);
        area_of_residence= findViewById(R.id.area_of_residence);
        neighbourhood= findViewById(R.id.neighbourhood);
        home_description= findViewById(R.id.home_description);
        ethnicity= findViewById(R.id.ethnicity);
        height= findViewById(R.id.height);
        weight= findViewById(R.id.weight);
        skintone= findViewById(R.id.skintone);
        eye_color= findViewById(R.id.eye_color);
        distinguish_feature= findViewById(R.id.distinguish_feature);
        other_facial_features= findViewById(R.id.other_facial_features);
        hairstyle= findViewById(R.id.hairstyle);
        body_type= findViewById(R.id.body_type);
        clothing_style= findViewById(R.id.clothing_style);
        accessories= findViewById(R.id.accessories);
        skills= findViewById(R.id.skills);
        incompetence= findViewById(R.id.incompetence);
        talent= findViewById(R.id.talent);
        weakness= findViewById(R.id.weakness);
        hobbies= findViewById(R.id.hobbies);
        habits= findViewById(R.id.habits);
        moral= findViewById(R.id.moral);
        self_control= findViewById(R.id.self_control);
        motivation= findViewById(R.id.motivation);
        discouragement= findViewById(R.id.discouragement);
        confidence_level= findViewById(R.id.confidence_level);
        greatest_fear= findViewById(R.id.greatest_fear);
        childhood= findViewById(R.id.childhood);
        important_past_events= findViewById(R.id.important_past_events);
        best_accomplishment= findViewById(R.id.best_accomplishment);
        other_accomplishments= findViewById(R.id.other_accomplishments);
        failure= findViewById(R.id.failure);
        secrets= findViewById(R.id.secrets);
        best_memories= findViewById(R.id.best_memories);
        worst_memories= findViewById(R.id.worst_memories);
        story_role= findViewById(R.id.story_role);
        short_term_goal= findViewById(R.id.short_term_goal);
        long_term_goal= findViewById(R.id.long_term_goal);
        notes= findViewById(R.id.extra_notes);
        tags= findViewById(R.id.tags);

        mydb = new DBHelperCharacters(this);
        // Writes the string form of the characters table to the error log each time this screen
        // opens.
        Log.e("WRITER TOOLS", "" + mydb.tableToString("characters"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the action_save item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_save) {
            // Only an exactly empty name blocks saving; a name made only of spaces passes, and
            // every other field may be left empty.
            if (!name.getText().toString().equals("")){
                // Each Editable becomes a String through concatenation with an empty string. The
                // arguments are positional, so their order must match insertCharacter's
                // parameters. That order differs from the field declarations: for example,
                // date_of_birth comes after gender, and notes comes before tags.
                mydb.insertCharacter(name.getText()+ "", description.getText()+"", one_sentence_description.getText()+"", age.getText()+"",
                        gender.getText()+"", date_of_birth.getText()+"", job.getText()+"", job_satisfaction.getText()+"", health.getText()+"",
                        relationship.getText()+"", pets.getText()+"", world.getText()+"", area_of_residence.getText()+"", neighbourhood.getText()+"",
                        home_description.getText()+"", ethnicity.getText()+"", height.getText()+"", weight.getText()+"", skintone.getText()+"",
                        eye_color.getText()+"", distinguish_feature.getText()+"", other_facial_features.getText()+"", hairstyle.getText()+"",
                        body_type.getText()+"", clothing_style.getText()+"", accessories.getText()+"", skills.getText()+"", incompetence.getText()+"",
                        talent.getText()+"", weakness.getText()+"", hobbies.getText()+"", habits.getText()+"", moral.getText()+"", self_control.getText()+"",
                        motivation.getText()+"", discouragement.getText()+"", confidence_level.getText()+"", greatest_fear.getText()+"", childhood.getText()+"",
                        important_past_events.getText()+"", best_accomplishment.getText()+"", other_accomplishments.getText()+"", failure.getText()+"",
                        secrets.getText()+"", best_memories.getText()+"", worst_memories.getText()+"", story_role.getText()+"", short_term_goal.getText()+"",
                        long_term_goal.getText()+"", notes.getText()+"", tags.getText()+"");
                // Closes the form straight after the insert call, without the leave dialog that
                // onBackPressed shows.
                finish();
            }else {
                Toast.makeText(this, getString(R.string.please_fill_in_the_required_fields) + ": " + getString(R.string.name), Toast.LENGTH_LONG).show();
            }
            // True is returned for the save item whether or not anything was saved, so the event
            // counts as consumed either way; other items fall through to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Releases the helper opened in onCreate before the superclass tears the activity down.
        mydb.close();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity ends only when the negative "yes,
        // leave" button runs finish(). The positive "no" button has no callback, so it just
        // dismisses the dialog and keeps the form, as does cancelling the dialog.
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
                .show();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming base context with LocaleManager.setLocale before the activity
        // attaches it, so getString and other resource lookups here go through the returned
        // context.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
