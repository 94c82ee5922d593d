/*
 * Collects a name and an optional description for a new timeline entry, and writes them through
 * DBHelperTimeline when the toolbar save action is chosen. onCreate applies the stored theme,
 * binds the two text fields and opens the database helper, which onDestroy closes. Saving inserts
 * the row and finishes the activity. Leaving any other way goes through onBackPressed, which asks
 * for confirmation first. Timeline, which starts this activity, reloads its rows in onResume, so
 * the new entry shows up there without any result being passed back.
 */
package net.jaltavan.writertools.Modules.TimelineM;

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
import net.jaltavan.writertools.Modules.TimelineM.Database.DBHelperTimeline;
import net.jaltavan.writertools.R;

public class CreateTimelineItem extends AppCompatActivity {

    /**
     * Bound in onCreate and read by onOptionsItemSelected, where an empty name blocks the save.
     */
    public EditText name;
    public EditText description;
    /**
     * Opened in onCreate and closed in onDestroy, so one helper instance serves the whole life of
     * the activity.
     */
    DBHelperTimeline mydb ;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Load dark mode settings
        Context context = this;
        SharedPreferences sharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        // Only the stored value 1 selects the dark theme. The default 0, used when the key is
        // missing, and any other value keep the manifest theme.
        int night_mode = sharedPreferences.getInt("night_mode", 0);

        // Override the regular theme with the dark theme if dark mode is enabled
        if(night_mode == 1) {
            // setTheme runs before super.onCreate and setContentView, so the layout is inflated
            // with the dark styles.
            this.setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_timeline);

        final MaterializeBuilder builder = new MaterializeBuilder()
                .withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true);
        builder.build();

        // Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CreateTimelineItem");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Bind Views
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar has just installed
        // the toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Handle navigation icon clicks
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow goes through the same leave confirmation as the back key instead of
                // closing directly.
                onBackPressed();}
        });

        // Instanciate views
        name = (EditText) findViewById(R.id.name);
        description = (EditText) findViewById(R.id.description);

        mydb = new DBHelperTimeline(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds item to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item click
        int id = item.getItemId();

        // Only an exactly empty name is rejected, so a name made only of spaces is accepted, and
        // the description may be empty. The "" + prefix turns each Editable into a String for the
        // insert.
        if (id == R.id.action_save) {
            // Verify that the required fields are present
            if (!name.getText().toString().equals("")) {
                // Save the timeline item
                mydb.insertTimeline("" + name.getText(), "" + description.getText());
                // Finishing right after the insert skips the leave confirmation, since nothing
                // typed is lost.
                finish();
            } else {
               // If required field is not present, warn
                Toast.makeText(this,getString(R.string.please_fill_in_the_required_fields)+": "+getString(R.string.name),Toast.LENGTH_LONG).show();
            }

            // Returning true in both branches marks the click as handled. When the name check
            // fails, the activity stays open with the typed text intact.
            return true;
        }

        // Items other than save, such as the home button, fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate, after which this activity no longer reads or
        // writes the database.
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
                    // "Yes, leave" is the negative button and is the only path that finishes.
                    // "No", or a tap outside (allowed by setCancelable), just dismisses the dialog
                    // and keeps the typed text.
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
        // The base context is replaced by the one LocaleManager.setLocale returns before any
        // resources load, so strings and layouts resolve through it.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
