/*
 * Collects a name, description and location for a new scene and inserts it under the chapter id
 * from the launching intent's "chapter" extra. onCreate applies the stored theme, sends an
 * analytics screen view, binds the three fields and opens a DBHelperScenes that stays open until
 * onDestroy. The save menu item writes the row and finishes only when the name is non-empty. Both
 * the toolbar arrow and the system back key go through onBackPressed, which asks for confirmation
 * before the input is discarded.
 */
package net.jaltavan.writertools.Modules.ChaptersM.Scenes;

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
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.Database.DBHelperScenes;
import net.jaltavan.writertools.R;

public class CreateScene extends AppCompatActivity {

    public EditText name;
    public EditText description;
    public EditText location;
    /**
     * Chapter id taken from the intent; it is null when the launcher passed no "chapter" extra,
     * and it is stored with the scene as given.
     */
    public String current_chapter;
    DBHelperScenes mydb;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it. Only a stored value of 1 selects the dark theme; 0, which is the default when the
        // key is missing, or any other value keeps the manifest theme.
        SharedPreferences settings = getSharedPreferences("data", Context.MODE_PRIVATE);
        int night_mode = settings.getInt("night_mode", 0);
        if (night_mode == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_scene);
        new MaterializeBuilder().withActivity(this).withTranslucentStatusBarProgrammatically(true).withTintedStatusBar(true).build();
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CreateScene");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //==================================TOOLBAR======================================
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Routing the toolbar arrow to onBackPressed makes it show the same leave confirmation as
        // the back key instead of closing at once.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //===============================================================================
        name = (EditText) findViewById(R.id.name);
        description = (EditText) findViewById(R.id.description);
        location = (EditText) findViewById(R.id.location);
        // One helper per activity instance, released in onDestroy.
        mydb = new DBHelperScenes(this);
        current_chapter = getIntent().getStringExtra("chapter");
        Log.e("WRITING TOOLS", "" + current_chapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            // Only the name is required, and description and location may be empty strings. An
            // empty name leaves the activity open and shows a toast naming the missing field.
            if (!name.getText().toString().equals("")) {
                // Appending "" turns each Editable into a String before it is passed to the
                // helper.
                mydb.insertScene(name.getText() + "", description.getText() + "", location.getText() + "", current_chapter, "0");
                finish();
            } else {
                Toast.makeText(this, getString(R.string.please_fill_in_the_required_fields) + ": " + getString(R.string.name), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        mydb.close();
        super.onDestroy();
    }

    /**
     * Replaces the default back behaviour. Only the negative "yes, leave" button finishes the
     * activity; the positive "no" button, a tap outside or back on the dialog just dismisses it
     * and keeps the typed text.
     */
    @Override
    public void onBackPressed() {
        // custom dialog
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

    /**
     * Passes the base context through LocaleManager.setLocale before attaching it, so every
     * getString call here resolves against the returned context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
