/*
 * Loads one timeline entry by the string id passed in the launching intent, lets the user change
 * its name and description, and writes the changes back through DBHelperTimeline. onCreate reads
 * the id, opens the helper and fills both fields from it. The save action then updates the same id
 * and finishes, and onDestroy closes the helper. The screen reuses the create layout and the same
 * back-key confirmation, so unsaved edits are dropped only after the user agrees.
 */
package net.jaltavan.writertools.Modules.TimelineM;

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
import net.jaltavan.writertools.Modules.TimelineM.Database.DBHelperTimeline;
import net.jaltavan.writertools.R;

public class EditTimelineItem extends AppCompatActivity {

    /**
     * Row id from the "id" extra. getStringExtra gives null when the extra is absent, and the same
     * value is passed to both reads and to the update.
     */
    public String current_id;
    public EditText name;
    public EditText description;
    public EditText total_words;
    /**
     * Opened in onCreate and used there to prefill the fields, then by the save action. It is
     * closed in onDestroy.
     */
    DBHelperTimeline mydb ;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Load dark mode settings
        Context context = this;
        SharedPreferences sharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        // Only the stored value 1 selects the dark theme. A missing key reads as 0 and keeps the
        // manifest theme.
        int night_mode = sharedPreferences.getInt("night_mode", 0);

        // Override the regular theme with the dark theme if dark mode is enabled
        if(night_mode == 1) {
            // Must run before super.onCreate and setContentView so the inflated views pick up the
            // dark styles.
            this.setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        // Shares activity_create_timeline with CreateTimelineItem, so R.id.name and
        // R.id.description resolve to the same two fields.
        setContentView(R.layout.activity_create_timeline);

        final MaterializeBuilder builder = new MaterializeBuilder()
                .withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true);
        builder.build();

        // Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("EditTimelineItem");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Retrieve current id
        Intent intent = getIntent();
        // Timeline puts the clicked item's id under this key before starting this activity.
        current_id = intent.getStringExtra("id");
        Log.e("WRITING TOOLS",""+current_id);

        // Bind Views
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Handle navigation icon clicks
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow goes through the leave confirmation, the same as the back key.
                onBackPressed();
            }
        });

        // Instanciate views
        name = (EditText) findViewById(R.id.name);
        description = (EditText) findViewById(R.id.description);

        // The helper has to exist before the prefill below reads from it.
        mydb = new DBHelperTimeline(this);

        // Import data
        name.setText(mydb.getName(current_id));
        // Loaded once here. From then on the fields hold the user's edits until they are saved or
        // discarded.
        description.setText(mydb.getDescription(current_id));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * On save, only an exactly empty name is rejected. Otherwise one update call overwrites the
     * name and description of current_id, and the activity finishes so Timeline reloads in
     * onResume. Save returns true in both outcomes, so a failed check keeps the screen open with
     * the typed text.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // Check if required fields are not empty
            if (!name.getText().toString().equals("")) {
                // Save data
                mydb.updateTimeline(current_id,""+name.getText(),""+description.getText());
                finish();
            } else {
                // Alert if required field is empty
                Toast.makeText(this,getString(R.string.please_fill_in_the_required_fields)+": "+getString(R.string.name),Toast.LENGTH_LONG).show();
            }
            return true;
        }

        // Any item other than save, such as the home button, is handled by the superclass.
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate once the activity is being torn down.
        mydb.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Warn the user they are leaving the activity
        new MaterialStyledDialog.Builder(this)
                .setTitle(getString(R.string.are_you_sure_you_want_to_leave))
                .setDescription(getString(R.string.all_changes_will_be_lost))
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.round_undo_white_24)
                .setHeaderColor(R.color.material_red_500)
                .withIconAnimation(false)
                .setNegativeText(R.string.yes_leave)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    // Only "Yes, leave" finishes. "No", or a tap outside, dismisses the dialog and
                    // keeps the edits on screen.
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
        // Resources resolve through the context returned by LocaleManager.setLocale, which
        // replaces the base context before anything is loaded.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
