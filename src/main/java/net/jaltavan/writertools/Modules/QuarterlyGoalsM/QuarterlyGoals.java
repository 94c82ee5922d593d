/*
 * Runs the quarterly goals screen on top of DBHelperGoals. onCreate picks the theme from the
 * "data" preferences, sends one screen-view hit, builds the drawer and toolbar, and wires the list
 * and the FAB. onResume then calls updateList, which reads the live goals into three parallel
 * lists and binds them as two-line rows. The FAB path (createGoal) and the long-press path
 * (confirmTrash) both write through mydb and then call updateList, so the lists and the rows
 * always come from the same read. mydb is opened in onCreate and closed in onDestroy.
 */
package net.jaltavan.writertools.Modules.QuarterlyGoalsM;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.materialdrawer.Drawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.DrawerInitialization;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.QuarterlyGoalsM.Database.DBHelperGoals;
import net.jaltavan.writertools.R;

/**
 * The quarterly writing goals (drawer item 8): lists the live goals with name and description, adds
 * one from the FAB and moves one to the trash on a long press.
 */
public class QuarterlyGoals extends AppCompatActivity {

    Tracker mTracker;
    Drawer drawer;
    /**
     * Opened in onCreate and used by updateList, createGoal and confirmTrash; it must not be used
     * after onDestroy closes it.
     */
    DBHelperGoals mydb;
    /**
     * Parallel lists, so the same index across all three describes one goal.
     */
    public ArrayList<String> array_list_id, array_list_names, array_list_description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView to take effect.
        SharedPreferences preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // A missing key reads as 0, so only an explicit 1 selects the dark theme; any other value
        // keeps the default theme.
        if (preferences.getInt("night_mode", 0) == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quarterly_goals);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("QuarterlyGoals");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Kept in a field because the toolbar icon and onBackPressed both open or close this
        // drawer.
        drawer = DrawerInitialization.drawerInit(this, this, true, 8L);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns this toolbar after setSupportActionBar, so these two
        // calls must stay in this order.
        getSupportActionBar().setTitle(R.string.quarterly_writing_goals);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("AJP-Tools", "Navigation icon clicked!");
                if (drawer.isDrawerOpen()) {
                    drawer.closeDrawer();
                } else {
                    drawer.openDrawer();
                }
            }
        });

        mydb = new DBHelperGoals(this);

        ListView list = (ListView) findViewById(R.id.list);
        // While the adapter has no rows, the list is hidden and this view is shown instead.
        list.setEmptyView(findViewById(R.id.empty));
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes array_list_id directly, which holds because updateList adds one
                // row per id in the same order. Returning true consumes the long press.
                confirmTrash(position);
                return true;
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createGoal();
            }
        });
    }

    // Shows the live goals, two lines each
    public void updateList() {
        // The three queries use the same filter and order, so index i names one goal in all three
        // lists, provided nothing writes between them.
        array_list_id = mydb.getAllId("0");
        array_list_names = mydb.getAllNames("0");
        array_list_description = mydb.getAllDescriptions("0");
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < array_list_id.size(); i++) {
            Map<String, String> row = new HashMap<>();
            row.put("name", array_list_names.get(i));
            row.put("description", array_list_description.get(i));
            rows.add(row);
        }
        ListView list = (ListView) findViewById(R.id.list);
        // A fresh adapter replaces the old one on every call; the keys "name" and "description" go
        // to text1 and text2 in that order.
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "description"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    // Asks for a name and a description; a goal without a name is refused and the dialog stays
    private void createGoal() {
        final View form = getLayoutInflater().inflate(R.layout.dialog_create_goal, null);
        // The positive listener is null here and set after show(), because getButton only returns
        // a button once the dialog is shown. Setting it directly keeps the dialog open when the
        // name is refused.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.new_goal)
                .setView(form)
                .setPositiveButton(R.string.done, null)
                .setNegativeButton(R.string.nevermind, null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) form.findViewById(R.id.name)).getText().toString();
                String description = ((EditText) form.findViewById(R.id.description)).getText().toString();
                // A name of only spaces, such as "  ", is refused, but a non-blank name is stored
                // untrimmed. An empty description is accepted.
                if (name.trim().isEmpty()) {
                    Toast.makeText(QuarterlyGoals.this, getString(R.string.please_fill_in_the_required_fields) + ": " + getString(R.string.name), Toast.LENGTH_SHORT).show();
                    return;
                }
                mydb.insertGoal(name, description);
                updateList();
                dialog.dismiss();
            }
        });
    }

    // Only the negative "yes" button moves the goal to the trash
    private void confirmTrash(final int position) {
        // The id is read now, so the later callback removes this goal even if the lists have been
        // reloaded in the meantime.
        final String goal_id = array_list_id.get(position);
        new MaterialStyledDialog.Builder(this)
                .setTitle(array_list_names.get(position))
                .setDescription(R.string.confirmation_trash)
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.round_delete_white_24)
                .setHeaderColor(R.color.material_red_500)
                .setPositiveText(R.string.no)
                .onPositive((dialog, which) -> Log.e("Writer Tools", "Not Deleted"))
                .setNegativeText(R.string.yes)
                .onNegative((dialog, which) -> {
                    Log.e("Writer Tools", "Deleted");
                    // Soft delete: the goal can be restored from the trash.
                    mydb.deleteItem(goal_id);
                    // Reloading keeps array_list_id in line with the rows, so the next long press
                    // still maps to the right goal.
                    updateList();
                })
                .setCancelable(true)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on every resume, so goals restored from the trash show on return.
        updateList();
    }

    @Override
    protected void onDestroy() {
        // The helper is closed before super.onDestroy; any later call on mydb would reopen the
        // database.
        mydb.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it; a second back leaves the screen.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied to the base context before it is attached, so every resource this
        // screen loads uses that locale.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
