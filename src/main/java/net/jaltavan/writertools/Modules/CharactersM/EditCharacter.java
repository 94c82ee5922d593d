/*
 * Loads one stored character by the id passed in the launching intent and shows each stored value
 * in the same form layout used for creating characters. On save it writes the edited values back
 * through DBHelperCharacters.updateCharacter. onCreate sets up the theme, status bar, analytics
 * and toolbar, reads current_id, binds the fields and then fills each one from a per-column getter
 * of the helper. current_id and mydb are shared by onCreate, the save handler and onDestroy, so
 * saving depends on onCreate having run. Saving needs a non-empty name, and leaving by back or the
 * up arrow asks for confirmation first.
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

public class EditCharacter extends AppCompatActivity {
    /**
     * View references, one per form field, assigned in onCreate before any of them is filled from
     * the database.
     */
    public EditText name, description, one_sentence_description, age, gender, date_of_birth, job, job_satisfaction;
    public EditText health, relationship, pets, world, area_of_residence, neighbourhood, home_description, ethnicity;
    public EditText height, weight, skintone, eye_color, hairstyle, body_type, other_facial_features, distinguish_feature;
    public EditText clothing_style, accessories, skills, incompetence, talent, weakness, hobbies, habits;
    public EditText moral, self_control, motivation, discouragement, confidence_level, greatest_fear;
    public EditText childhood, important_past_events, best_accomplishment, other_accomplishments, failure, secrets;
    public EditText best_memories, worst_memories, story_role, short_term_goal, long_term_goal, tags, notes;
    /**
     * Key of the character being edited, read from the "id" string extra. It is passed to every
     * getter in onCreate and as the first argument of updateCharacter.
     */
    public String current_id;
    Tracker mTracker;
    /**
     * Created in onCreate once the views are bound, used for loading and saving, and closed in
     * onDestroy.
     */
    DBHelperCharacters mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView. A stored night_mode
        // of 1 selects the dark theme; 0, the default for a missing key, and any other value keep
        // the declared theme.
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        switch (sharedPreferences.getInt("night_mode", 0)){
            case 1:
                setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
                break;
        }
        super.onCreate(savedInstanceState);
        // Reuses the create form's layout, so both activities share view ids and the binding code
        // below must stay in step with that layout.
        setContentView(R.layout.activity_create_character);
        //TRANSLUCENT STATUS BAR
        new MaterializeBuilder().withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true)
                .build();
        //GOOGLE ANALYTICS
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // Same tracker setup as the create screen, but hits are tagged EditCharacter so the two
        // screens are counted separately.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("EditCharacter");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The id must be sent as a String extra. getStringExtra returns null when the key is
        // absent or holds another type, and that null is then passed to Log.e and to every lookup
        // below.
        current_id = getIntent().getStringExtra("id");
        // Logs the id being edited at error level each time the screen opens.
        Log.e("WRITING TOOLS", current_id);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow goes through onBackPressed, so it asks for the same confirmation as the
        // back key instead of discarding edits silently.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditCharacter.this.onBackPressed();
            }
        });
        // Several field names differ from their view ids: description is short_description,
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

        // The helper is opened only after all views are bound, because the lines below write
        // straight into those fields.
        mydb = new DBHelperCharacters(this);
        // Each field gets the value its own helper getter returns for current_id. A field left
        // unfilled here would show as empty and be saved back as empty text, because the save
        // handler sends every field.
        name.setText(mydb.getName(current_id));
        description.setText(mydb.getDescription(current_id));
        one_sentence_description.setText(mydb.getOneSentenceDescription(current_id));
        age.setText(mydb.getAge(current_id));
        gender.setText(mydb.getGender(current_id));
        date_of_birth.setText(mydb.getDateOfBirth(current_id));
        job.setText(mydb.getJob(current_id));
        job_satisfaction.setText(mydb.getJobSatisfaction(current_id));
        health.setText(mydb.getHealth(current_id));
        relationship.setText(mydb.getRelationship(current_id));
        pets.setText(mydb.getPets(current_id));
        world.setText(mydb.getWorld(current_id));
        area_of_residence.setText(mydb.getAreaOfResidence(current_id));
        neighbourhood.setText(mydb.getNeighbourhood(current_id));
        home_description.setText(mydb.getHomeDescription(current_id));
        ethnicity.setText(mydb.getEthnicity(current_id));
        height.setText(mydb.getHeight(current_id));
        weight.setText(mydb.getWeight(current_id));
        // The getter names are not cased uniformly (getskintone, getOtherFacialFeature,
        // getlongTermGoal), so calls must use them exactly as the helper declares them.
        skintone.setText(mydb.getskintone(current_id));
        eye_color.setText(mydb.getEyeColor(current_id));
        distinguish_feature.setText(mydb.getDistinguishFeature(current_id));
        other_facial_features.setText(mydb.getOtherFacialFeature(current_id));
        hairstyle.setText(mydb.getHairstyle(current_id));
        body_type.setText(mydb.getBodyType(current_id));
        clothing_style.setText(mydb.getClothingStyle(current_id));
        accessories.setText(mydb.getAccessories(current_id));
        skills.setText(mydb.getSkills(current_id));
        incompetence.setText(mydb.getIncompetence(current_id));
        talent.setText(mydb.getTalent(current_id));
        weakness.setText(mydb.getWeakness(current_id));
        hobbies.setText(mydb.getHobbies(current_id));
        habits.setText(mydb.getHabits(current_id));
        moral.setText(mydb.getMoral(current_id));
        self_control.setText(mydb.getSelfControl(current_id));
        motivation.setText(mydb.getMotivation(current_id));
        discouragement.setText(mydb.getDiscouragement(current_id));
        confidence_level.setText(mydb.getConfidenceLevel(current_id));
        greatest_fear.setText(mydb.getGreatestFear(current_id));
        childhood.setText(mydb.getChildhood(current_id));
        important_past_events.setText(mydb.getImportantPastEvents(current_id));
        best_accomplishment.setText(mydb.getBestAccomplishment(current_id));
        other_accomplishments.setText(mydb.getOtherAccomplishments(current_id));
        failure.setText(mydb.getFailure(current_id));
        secrets.setText(mydb.getSecrets(current_id));
        best_memories.setText(mydb.getBestMemories(current_id));
        worst_memories.setText(mydb.getWorstMemories(current_id));
        story_role.setText(mydb.getStoryRole(current_id));
        short_term_goal.setText(mydb.getShortTermGoal(current_id));
        long_term_goal.setText(mydb.getlongTermGoal(current_id));
        notes.setText(mydb.getNotes(current_id));
        tags.setText(mydb.getTags(current_id));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the action_save item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_save) {
            // Only an exactly empty name blocks the update; spaces count as a name, and the other
            // fields may be cleared freely.
            if (!name.getText().toString().equals("")){
                // current_id comes first, followed by the field texts in the same positional order
                // as CreateCharacter's insert call. Because every parameter is a String, swapping
                // two arguments would hand one field's text to another parameter without any
                // compile error.
                mydb.updateCharacter(current_id, name.getText()+ "", description.getText()+"", one_sentence_description.getText()+"",
                        age.getText()+"", gender.getText()+"", date_of_birth.getText()+"", job.getText()+"", job_satisfaction.getText()+"",
                        health.getText()+"", relationship.getText()+"", pets.getText()+"", world.getText()+"", area_of_residence.getText()+"",
                        neighbourhood.getText()+"", home_description.getText()+"", ethnicity.getText()+"", height.getText()+"",
                        weight.getText()+"", skintone.getText()+"", eye_color.getText()+"", distinguish_feature.getText()+"",
                        other_facial_features.getText()+"", hairstyle.getText()+"", body_type.getText()+"", clothing_style.getText()+"",
                        accessories.getText()+"", skills.getText()+"", incompetence.getText()+"", talent.getText()+"", weakness.getText()+"",
                        hobbies.getText()+"", habits.getText()+"", moral.getText()+"", self_control.getText()+"", motivation.getText()+"",
                        discouragement.getText()+"", confidence_level.getText()+"", greatest_fear.getText()+"", childhood.getText()+"",
                        important_past_events.getText()+"", best_accomplishment.getText()+"", other_accomplishments.getText()+"",
                        failure.getText()+"", secrets.getText()+"", best_memories.getText()+"", worst_memories.getText()+"",
                        story_role.getText()+"", short_term_goal.getText()+"", long_term_goal.getText()+"", notes.getText()+"", tags.getText()+"");
                // Ends the activity right after the update call, bypassing the leave dialog.
                finish();
            }else {
                Toast.makeText(this, getString(R.string.please_fill_in_the_required_fields) + ": " + getString(R.string.name), Toast.LENGTH_LONG).show();
            }
            // The save item is reported as handled even when the empty-name toast was shown
            // instead of saving.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate before the superclass finishes destroying the
        // activity.
        mydb.close();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // The superclass back handling is never called, so only the negative "yes, leave" button
        // finishes the activity. The positive "no" button and cancelling the dialog only dismiss
        // it, keeping the unsaved edits on screen.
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
    protected void attachBaseContext(Context context) {
        // Attaches the context returned by LocaleManager.setLocale as the base, so resources in
        // this activity are resolved through it.
        super.attachBaseContext(LocaleManager.setLocale(context));
    }
}
