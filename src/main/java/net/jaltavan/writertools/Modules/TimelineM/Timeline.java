/*
 * Shows timeline entries from DBHelperTimeline in a searchable, reorderable RecyclerView behind a
 * navigation drawer. Each time the activity resumes, updateRecyclerview reopens the helper and
 * fills four parallel lists (ids, mIds, names and descriptions) through updateData. It then
 * rebuilds the adapter rows in the same order, so row position i matches index i of every list.
 * Tapping a row opens a dialog: edit starts EditTimelineItem, and delete asks a second time. The
 * floating button starts CreateTimelineItem. Dragging a row rewrites the mId values of the rows it
 * passed, and typing a search query filters the rows and turns dragging off.
 */
package net.jaltavan.writertools.Modules.TimelineM;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItemAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.ItemFilterListener;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.drag.ItemTouchCallback;
import com.mikepenz.fastadapter_extensions.drag.SimpleDragCallback;
import com.mikepenz.fastadapter_extensions.utilities.DragDropUtil;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.mikepenz.materialdrawer.Drawer;

import java.util.ArrayList;
import java.util.List;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.DrawerInitialization;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.TimelineM.Adapters.TimelineItem;
import net.jaltavan.writertools.Modules.TimelineM.Database.DBHelperTimeline;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.RecyclerviewExtensions.FastScrollIndicatorAdapter;

public class Timeline extends AppCompatActivity implements ItemTouchCallback, ItemFilterListener<TimelineItem> {

    // Declare the manager
    Drawer drawer;
    /**
     * Not created in onCreate. The first updateRecyclerview, run from onResume, opens it, and each
     * later reload closes it and assigns a new instance.
     */
    DBHelperTimeline mydb;
    Tracker mTracker;

    // Declare arrays
    public ArrayList<String> array_list_id;
    /**
     * Parallel lists filled by updateData with the same "0" argument. Index i of each list
     * describes row i of the adapter, and both the click handler and itemTouchDropped rely on that
     * match.
     */
    public ArrayList<String> array_list_mid;
    public ArrayList<String> array_list_names;
    public ArrayList<String> array_list_description;

    // Declare adapters
    private ItemAdapter<TimelineItem> itemAdapter;
    /**
     * FastAdapter wraps itemAdapter. Clicks, selection and saved state go through it, while rows
     * are added and filtered through itemAdapter.
     */
    private FastAdapter<TimelineItem> fastAdapter;

    // Declare drag touch helper
    private ItemTouchHelper touchHelper;
    /**
     * Kept as a field so the search listener can turn dragging on and off.
     */
    private SimpleDragCallback touchCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Load dark mode settings
        Context context = this;
        SharedPreferences sharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        // Only the stored value 1 selects the dark theme, and a missing key reads as 0.
        int night_mode = sharedPreferences.getInt("night_mode", 0);

        // Override the regular theme with the dark theme if dark mode is enabled
        if(night_mode == 1) {
            // Applied before super.onCreate and setContentView so the layout inflates with dark
            // styles.
            this.setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline);

        // Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Timeline");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Handle the drawer
        drawer = DrawerInitialization.drawerInit(this, this, true,4L);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolbar);
        // Handle the navigation drawer toggle
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("AJP-Tools","Navigation icon clicked!");
                // Here the toolbar icon is the menu icon, so clicking it toggles the drawer
                // instead of navigating up.
                if(drawer.isDrawerOpen()) {
                    drawer.closeDrawer();
                } else {
                    drawer.openDrawer();
                }
            }
        });

        /* Floating action button */
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            // Add a new timeline item
            public void onClick(View view) {
                Intent intent = new Intent(Timeline.this, CreateTimelineItem.class);
                // The new entry appears once CreateTimelineItem finishes and onResume reloads the
                // list.
                startActivity(intent);
            }
        });

        // If the caller asked for it, open the create new item window, once: not again when the
        // screen is recreated from saved state
        if (savedInstanceState == null && getIntent().getIntExtra("create_selected",0) == 1) {
            Intent intent = new Intent(this, CreateTimelineItem.class);
            startActivity(intent);
        }

        /* RecyclerView and adapters */

        // Create the fast scroll indicator adapter
        FastScrollIndicatorAdapter fastScrollIndicatorAdapter = new FastScrollIndicatorAdapter();

        // Create a new ItemAdapter
        itemAdapter = ItemAdapter.items();
        // Create the fastAdapter
        fastAdapter = FastAdapter.with(itemAdapter);
        // Lets FastAdapter track the selected row. That state is written into the bundle in
        // onSaveInstanceState.
        fastAdapter.withSelectable(true);

        // Click listener
        fastAdapter.withOnClickListener(new OnClickListener<TimelineItem>() {
            // The dialog's title and description come from a fresh database read of item.id, not
            // from the row, with a trailing space appended to each. Edit is the negative button,
            // Delete the neutral one, and Done only closes the dialog.
            @Override
            public boolean onClick(View v, IAdapter<TimelineItem> adapter, TimelineItem item, final int position) {
                Log.e("Writer Tools","Normal Id: "+item.id);
                // The click position indexes array_list_mid directly, which holds because rows are
                // built in list order.
                Log.e("Writer Tools","mId: "+array_list_mid.get(position));

                // Show dialog with options to edit or delete a timeline item
                new MaterialStyledDialog.Builder(Timeline.this)
                        .setTitle(mydb.getName(item.id)+" ")
                        .setDescription(mydb.getDescription(item.id)+" ")
                        .setStyle(Style.HEADER_WITH_ICON)
                        .setIcon(R.drawable.round_info_white_24)
                        .setHeaderColor(R.color.material_blue_500)
                        .setPositiveText(R.string.done)
                        .withIconAnimation(false)
                        .setNegativeText(R.string.edit)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Log.e("Writer Tools","Not Deleted");
                                Intent intent = new Intent(Timeline.this, EditTimelineItem.class);
                                // EditTimelineItem reads this value with getStringExtra("id") and
                                // uses it for its reads and its update.
                                intent.putExtra("id", item.id);
                                startActivity(intent);
                            }
                        })
                        .setNeutralText(R.string.delete)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The info dialog is dismissed first, so only the delete
                                // confirmation is on screen.
                                dialog.dismiss();
                                new MaterialStyledDialog.Builder(Timeline.this)
                                        .setDescription(R.string.confirmation_trash)
                                        .setStyle(Style.HEADER_WITH_ICON)
                                        .setIcon(R.drawable.round_delete_white_24)
                                        .setHeaderColor(R.color.material_red_500)
                                        .setPositiveText(R.string.no)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                Log.e("Writer Tools","Not Deleted");
                                            }
                                        })
                                        .setNegativeText(R.string.yes)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                Log.e("Writer Tools","Deleted");
                                                mydb.deleteItem(item.id);
                                                // After the row is deleted by id, every list and row
                                                // is reloaded. If that was the last entry, the empty
                                                // view is shown instead of the list.
                                                updateRecyclerview();
                                            }
                                        })
                                        .setCancelable(true)
                                        .show();
                            }
                        })
                        .setCancelable(true)
                        .setScrollable(true, 50)
                        .build()
                        .show();
                // Returning false leaves the click unconsumed, so the adapter's own handling, such
                // as the selection enabled above, still runs.
                return false;
            }
        });

        // Initialize the ItemFilter
        itemAdapter.getItemFilter().withFilterPredicate(new IItemAdapter.Predicate<TimelineItem>() {
            // Keeps an item when the query is a case-insensitive substring of its name or its
            // description, and an empty query keeps every item. For the query "war", a row named
            // "Civil War" stays, while one named "Peace" with description "quiet" is dropped.
            @Override
            public boolean filter(TimelineItem item, CharSequence constraint) {
                //return false if you want to filter out this element
                return (item.name.getText().toString().toLowerCase().contains(constraint.toString().toLowerCase()))
                        || (item.description.getText().toString().toLowerCase().contains(constraint.toString().toLowerCase()));
            }
        });
        // itemsFiltered below is called with each filter result.
        itemAdapter.getItemFilter().withItemFilterListener(this);

        // Get the recycler view
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);

        // set the layout manager
        rv.setLayoutManager(new LinearLayoutManager(this));

        // Set the item animator
        rv.setItemAnimator(new DefaultItemAnimator());
        // Wrap the fast scroll indicator adapter around fast adapter
        rv.setAdapter(fastScrollIndicatorAdapter.wrap(fastAdapter));

        // Enable drag and drop functionality
        touchCallback = new SimpleDragCallback(this);
        touchHelper = new ItemTouchHelper(touchCallback);
        // The callback was given this activity, so drag moves and drops arrive in itemTouchOnMove
        // and itemTouchDropped.
        touchHelper.attachToRecyclerView(rv);
    }

    @Override
    protected void onDestroy() {
        // Closes whichever helper instance the most recent reload opened.
        mydb.close();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The bundle passes through fastAdapter.saveInstanceState first, so the adapter's state is
        // stored together with the activity's.
        super.onSaveInstanceState(fastAdapter.saveInstanceState(savedInstanceState));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When resuming, update, probably after a new timeline item has been created
        updateRecyclerview();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        switch (item.getItemId()) {
            // The home item goes through onBackPressed, so an open drawer closes before the
            // activity does.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        // Replaces the menu icon with a black search glyph sized for the action bar.
        menu.findItem(R.id.action_search).setIcon(new IconicsDrawable(this, MaterialDesignIconic.Icon.gmi_search).color(Color.BLACK).actionBar());

        SearchView search = (SearchView) (menu.findItem(R.id.action_search).getActionView());
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String query) {
                itemAdapter.filter(query);
                // Drag stays enabled only while the query is empty, so adapter positions keep
                // matching the list indices that itemTouchDropped reads.
                touchCallback.setIsDragEnabled(TextUtils.isEmpty(query));
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                // Submitting turns dragging off. It comes back on with the next text change that
                // leaves the query empty.
                touchCallback.setIsDragEnabled(false);
                itemAdapter.filter(query);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean itemTouchOnMove(int oldPosition, int newPosition) {
        // Moves the row inside itemAdapter while the finger drags. The database is written only
        // once the row is dropped.
        DragDropUtil.onMove(itemAdapter, oldPosition, newPosition); // change position
        return true;
    }

    /**
     * Shifts the mId values between the drag start and end, then rereads the lists. With mIds
     * 1,2,3,4 and a drag from 0 to 2, position is 2: rows 1 and 2 drop to mIds 1 and 2, and row 0
     * goes to 3. A drag from 3 to 1 gives reset 2: rows 1 and 2 rise to 3 and 4, and row 3 becomes
     * 2. Rows outside the range keep their mId. A drop in place takes the negative branch with
     * reset 0 and changes nothing.
     */
    @Override
    public void itemTouchDropped(int oldPosition, int newPosition) {
        Log.e("Writer Tools","Item dropped!");
        // Adjust id's
        int begin = oldPosition;
        int end = newPosition;
        // The loop bound comes from the names list, which must be as long as the id and mId lists
        // it indexes.
        int entries = array_list_names.size();
        int position = end-begin;

        Log.e("WRTING TOOLS","begin: "+begin+", end: "+end);
        Log.e("WRTING TOOLS",""+position);

        // If the position is positive...
        if (position > 0) {
            Log.e("WRTING TOOLS","positive");
            // Go through the list of items
            for (int i=0;i<entries;i++) {
                // if the item is between the dragged item and the destination
                if ((i > begin) && (i <= end)) {
                    // set mId one lower
                    int new_mid = Integer.parseInt(array_list_mid.get(i))-1;
                    // Each mId is parsed as a decimal integer, and the new value is written under
                    // that row's id, not its position.
                    mydb.setnewId(array_list_id.get(i), new_mid);
                }
                // or if the item is the dragged item
                else if (i == begin) {
                    // set mId to destination
                    int new_mid = Integer.parseInt(array_list_mid.get(i))+position;
                    mydb.setnewId(array_list_id.get(i), new_mid);
                }
            }
        } else {
            // If the position is negative
            Log.e("WRTING TOOLS","negative");
            int reset = begin-end;
            Log.e("WRTING TOOLS","reset: "+reset);
            // Enter for loop
            for (int i=0;i<entries;i++) {
                // Item between dragged item and destination
                if ((i < begin) && (i >= end)) {
                    int new_mid = Integer.parseInt(array_list_mid.get(i))+1;
                    mydb.setnewId(array_list_id.get(i), new_mid);
                }
                // Dragged item
                else if (i == begin) {
                    int new_mid = Integer.parseInt(array_list_mid.get(i))-reset;
                    mydb.setnewId(array_list_id.get(i), new_mid);
                }
            }
        }

        // Update the data
        updateData();
    }

    @Override
    public void itemsFiltered(CharSequence constraint, List<TimelineItem> results) {
        // Only logs the count of rows left after filtering.
        Log.e("Writer Tools","filtered items count: "+itemAdapter.getAdapterItemCount());
    }

    /**
     * Required by ItemFilterListener, and nothing needs doing when the filter resets.
     */
    @Override
    public void onReset() {

    }

    /* Reload the list from the database */
    public void updateRecyclerview() {
        // Reopen the database helper, closing the previous one (none before the first resume)
        if (mydb != null) mydb.close();
        // A fresh helper is opened on every reload, so later reads do not go through a previously
        // closed instance.
        mydb = new DBHelperTimeline(this);

        // Output database to string in logcat
        Log.e("WRTING TOOLS",mydb.tableToString("timeline"));

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.empty);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv);

        // If there are no records in the custom database for the current project
        if (mydb.getAllId("0").size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        } else {
            updateData();

            // Create the list of timeline items
            List<TimelineItem> items = new ArrayList<>();
            for (int i = 0; i < array_list_id.size(); i++) {
                Log.e("Writer Tools",i+" - "+array_list_id.size());
                // Identifiers follow the row index, so the first row gets 100 and the third gets
                // 102. They are reassigned on every reload, independent of the stored id.
                items.add(new TimelineItem().withID(array_list_id.get(i)).withName(array_list_names.get(i)).withDescription(array_list_description.get(i)).withIdentifier(100 + i));
            }

            // Clearing before adding replaces every row, so entries deleted or reordered in the
            // database do not linger.
            itemAdapter.clear();
            itemAdapter.add(items);
            mRecyclerView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        }
    }

    public void updateData() {
        // Closes and reopens the helper before reading. The four lists must come back in matching
        // order for index i to describe one entry.
        mydb.close();
        mydb = new DBHelperTimeline(this);
        array_list_id = mydb.getAllId("0");
        array_list_mid = mydb.getAllMId("0");
        array_list_names = mydb.getAllNames("0");
        array_list_description = mydb.getAllDescriptions("0");
    }

    @Override
    public void onBackPressed() {
        // The back key closes an open drawer first and leaves the activity only when the drawer is
        // already shut.
        if(drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is swapped for the one LocaleManager.setLocale returns, so every
        // resource lookup resolves through it.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
