package net.jaltavan.writertools.Modules.CharactersM.Groups;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialize.MaterializeBuilder;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.R;

/**
 * Screen that creates a group whose parent is the id passed in the "id" extra, or, given a
 * "group_id" extra, edits that group. The group is only stored when the user saves with a
 * non-empty name.
 */
public class CreateGroup extends AppCompatActivity {

    Tracker mTracker;
    public EditText name, description;
    DBHelperCharacters mydb;
    String current_id;
    String group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Set night mode theme */
        SharedPreferences preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        int night_mode = preferences.getInt("night_mode", 0);
        // The theme has to be set before super.onCreate and setContentView, or the views inflate
        // with the default theme. Only a stored 1 selects dark mode, and a missing key reads as 0.
        if (night_mode == 1) setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        /* Continue as usual */
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        new MaterializeBuilder().withActivity(this).withTranslucentStatusBarProgrammatically(true).withTintedStatusBar(true).build();
        /* Analytics */
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CreateGroup");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // This is null when the extra is absent, and it is passed unchanged to insertGroup as the
        // parent.
        current_id = getIntent().getStringExtra("id");
        group_id = getIntent().getStringExtra("group_id");
        /* Set toolbar as actionbar with arrow */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        name                       = (EditText) findViewById(R.id.name);
        description                = (EditText) findViewById(R.id.description);
        mydb = new DBHelperCharacters(this);
        Log.e("WRITER TOOLS", "" + mydb.tableToString("characters"));
        if (group_id != null) {
            name.setText(mydb.getGroupName(group_id));
            description.setText(mydb.getGroupDescription(group_id));
        }
    }

    // Toolbar Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Save always returns true, so the item is consumed even when validation fails and the
        // screen stays open with the toast.
        if (id == R.id.action_save) {
            // If name is empty, show message
            if (!name.getText().toString().equals(""))   {
                // The name is compared untrimmed, so a name of only spaces passes this check. A new
                // group gets an empty members string; an edited one keeps its own.
                if (group_id != null) {
                    mydb.updateGroup(group_id, name.getText().toString(), description.getText().toString(), mydb.getGroupMembers(group_id));
                } else {
                    mydb.insertGroup(name.getText().toString(), current_id, description.getText().toString(), "");
                }
                finish();
            } else {
                Toast.makeText( this,
                        getString(R.string.please_fill_in_the_required_fields) + ": " + getString(R.string.name), Toast.LENGTH_LONG).show();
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

    @Override
    public void onBackPressed() {
        // The back key and the toolbar arrow both end up here. Only the negative "yes, leave"
        // button finishes. The positive button or cancelling just dismisses the dialog and keeps
        // what was typed.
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

    /* Sets locale from the app settings */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before it is attached makes resources resolve in the locale
        // chosen in the app settings.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
