/*
 * Edits an existing scene. The launching intent supplies the scene id in "id" and the chapter id
 * in "chapter", the fields are prefilled from DBHelperScenes by that id, and saving writes all
 * three fields back with the same id. It reuses the create-scene layout, so the same view ids are
 * bound. The theme, analytics screen view, toolbar, required-name check and leave confirmation
 * work as on the creation screen, and the database helper opened in onCreate is closed in
 * onDestroy.
 */
package net.jaltavan.writertools.Modules.ChaptersM.Scenes;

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
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.Database.DBHelperScenes;
import net.jaltavan.writertools.R;

public class EditScene extends AppCompatActivity {

    public EditText name;
    public EditText description;
    public EditText location;
    public String current_chapter;
    /**
     * Row id of the scene being edited; the three reads in onCreate and the update on save all use
     * it.
     */
    public String current_id;
    DBHelperScenes mydb;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences settings = getSharedPreferences("data", Context.MODE_PRIVATE);
        int night_mode = settings.getInt("night_mode", 0);
        // Applied before super.onCreate so the layout inflates with the dark theme, which happens
        // only when the stored value is exactly 1.
        if (night_mode == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_scene);
        new MaterializeBuilder().withActivity(this).withTranslucentStatusBarProgrammatically(true).withTintedStatusBar(true).build();

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("EditScene");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The intent extras are read before the views are filled, because the prefill below needs
        // current_id.
        Intent intent = getIntent();
        current_chapter = intent.getStringExtra("chapter");
        current_id = intent.getStringExtra("id");
        Log.e("WRITING TOOLS", "" + current_chapter);

        //==================================TOOLBAR======================================
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow goes through onBackPressed, so it also asks for confirmation before
        // discarding edits.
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
        // The helper must exist before the three lookups below, and each lookup fetches one value
        // for current_id.
        mydb = new DBHelperScenes(this);
        name.setText(mydb.getName(current_id));
        description.setText(mydb.getDescription(current_id));
        location.setText(mydb.getLocation(current_id));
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
            // An empty name blocks the update and keeps the screen open with a toast; the other
            // fields may be cleared.
            if (!name.getText().toString().equals("")) {
                // The chapter id from the intent is passed along with the edited text, and
                // appending "" converts each Editable to a String.
                mydb.updateScene(current_id, name.getText() + "", description.getText() + "", location.getText() + "", current_chapter);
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
     * Leaving needs confirmation. The negative button finishes without saving, and the positive
     * button, a tap outside or back dismisses the dialog and keeps the edits in the fields.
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
     * Passes the base context through LocaleManager.setLocale before attaching it, so string
     * lookups here use the returned context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
