/*
 * Shows all stored custom lists in a searchable RecyclerView and leads to the screens that create
 * or open them. The list is rebuilt from DBHelperCustomList in onResume through
 * updateRecyclerview, so lists saved elsewhere appear on return; updateRecyclerview also replaces
 * the database helper that onDestroy finally closes. Tapping a row starts Items with that list's
 * id, and the floating button starts CreateList. The search field in the options menu filters the
 * ItemAdapter by name through the predicate set in onCreate. The navigation drawer comes from
 * DrawerInitialization and takes the back press first while it is open.
 */
package net.jaltavan.writertools.Modules.CustomListsM;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.mikepenz.materialdrawer.Drawer;

import java.util.ArrayList;
import java.util.List;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.DrawerInitialization;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.CustomListsM.Adapters.CustomListItem;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomList;
import net.jaltavan.writertools.Modules.CustomListsM.SubCustomList.Items;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.RecyclerviewExtensions.FastScrollIndicatorAdapter;

public class CustomList extends AppCompatActivity implements ItemFilterListener<CustomListItem> {

    Drawer drawer;
    DBHelperCustomList mydb;

    /**
     * Parallel lists filled together in updateRecyclerview: index i of each describes the same
     * stored list.
     */
    public ArrayList<String> array_list_id;
    public ArrayList<String> array_list_names;

    /**
     * itemAdapter holds the items and is what filtering and updateRecyclerview work on;
     * fastAdapter is built over it and handles clicks, selection and saved state.
     */
    private FastAdapter<CustomListItem> fastAdapter;
    private ItemAdapter<CustomListItem> itemAdapter;

    Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the value 1 switches to the dark theme, and it has to precede super.onCreate; sp is
        // also read and written by the one-time info dialog at the end of onCreate.
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        if (sp.getInt("night_mode", 0) == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_lists);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("CustomList");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //Drawer
        drawer = DrawerInitialization.drawerInit(this, this, true, 10L);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolbar);
        // The menu icon toggles the drawer instead of navigating up.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen()) {
                    drawer.closeDrawer();
                } else {
                    drawer.openDrawer();
                }
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomList.this, CreateList.class);
                intent.putExtra("id", "0");
                startActivity(intent);
            }
        });

        // When the caller passes create_selected = 1, CreateList opens straight away on top of
        // this screen, once: not again when the screen is recreated. Any other value, or no
        // extra, shows the list only.
        if(savedInstanceState == null && getIntent().getIntExtra("create_selected", 0) == 1){
            startActivity(new Intent(this, CreateList.class));
        }

        FastScrollIndicatorAdapter<CustomListItem> scrollIndicatorAdapter = new FastScrollIndicatorAdapter<>();

        // fastAdapter is built over itemAdapter, and the scroll-indicator adapter wraps it before
        // it is handed to the RecyclerView below.
        itemAdapter = ItemAdapter.items();
        fastAdapter = FastAdapter.with(itemAdapter);

        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener<CustomListItem>() {
            //Click listener for the list items
            @Override
            public boolean onClick(View v, IAdapter<CustomListItem> adapter, CustomListItem item, int position) {
                Log.e("AJP-Tools", item.id);

                // Opens Items for the tapped list, passing the id stored on its CustomListItem.
                Intent intent = new Intent(CustomList.this, Items.class);
                intent.putExtra("id", item.id);
                startActivity(intent);

                return false;
            }
        });

        itemAdapter.getItemFilter().withFilterPredicate(new IItemAdapter.Predicate<CustomListItem>() {
            /**
             * @param item           the current item
             * @param constraint     the current filter constraint
             * @return false if it should filtered out
             */
            @Override
            public boolean filter(CustomListItem item, CharSequence constraint) {

                // Case-insensitive substring match on the displayed name: "Hero" matches the
                // constraint "ER". An empty constraint keeps every item, since every string
                // contains "".
                return item.name.getText().toString().toLowerCase().contains(constraint.toString().toLowerCase());
            }
        });

        // Filter results are reported to itemsFiltered and onReset below, which only log.
        itemAdapter.getItemFilter().withItemFilterListener(this);


        //get our recyclerView and do basic setup
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(scrollIndicatorAdapter.wrap(fastAdapter));

        // The info dialog appears on every start until its thanks button is tapped; cancelling it
        // leaves the flag at 0, so it shows again next time.
        if (sp.getInt("update_custom_list", 0) == 0) {
            new MaterialStyledDialog.Builder(this)
                    .setDescription(R.string.explanation_update_custom_list)
                    .setStyle(Style.HEADER_WITH_ICON)
                    .setIcon(R.drawable.round_info_white_24)
                    .setHeaderColor(R.color.blue_500)
                    .setPositiveText(R.string.thanks)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("update_custom_list", 1);
                            editor.apply();

                            Log.e("Writer Tools", "Not Restored");
                        }
                    })
                    .setCancelable(true)
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only android.R.id.home is handled here; the search item is driven by its SearchView
        // listener instead.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search icon is drawn programmatically in black at action-bar size.
        searchItem.setIcon(new IconicsDrawable(this, MaterialDesignIconic.Icon.gmi_search).color(Color.BLACK).actionBar());

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Both submitting and every text change re-run the filter, so results update while typing;
        // returning true marks the event handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                itemAdapter.filter(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                itemAdapter.filter(s);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        //add the values which need to be saved from the adapter to the bundle
        savedInstanceState = fastAdapter.saveInstanceState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on every resume rather than once in onCreate picks up lists added or edited
        // in other screens when this one comes back to the front.
        updateRecyclerview();
    }

    public void updateRecyclerview() {
        // A new helper is created on each refresh; the one it replaces is closed, and onDestroy
        // closes the last.
        if (mydb != null) {
            mydb.close();
        }
        mydb = new DBHelperCustomList(this);
        Log.e("WRITER TOOLS", mydb.tableToString("lists"));
        final RelativeLayout emptyView = findViewById(R.id.empty);
        final RecyclerView rv = findViewById(R.id.rv);

        // An empty result hides the RecyclerView and shows the empty view instead; the adapter is
        // not touched in that case.
        if (mydb.getAllId("0").size() == 0) {
            rv.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            array_list_id = mydb.getAllId("0");
            array_list_names = mydb.getAllNames("0");
            final List<CustomListItem> items = new ArrayList<>();

            for (int i = 0; i < array_list_id.size(); i++) {
                Log.e("Writer Tools", i + " - " + array_list_id.size());
                // Identifiers are derived from the position, not the stored id: the third list
                // gets 102, and its identifier changes when an earlier list disappears.
                items.add(new CustomListItem().withID(array_list_id.get(i)).withName(array_list_names.get(i)).withIdentifier(100 + i));
            }

            // Clearing before adding replaces the content on each resume instead of appending
            // duplicates.
            itemAdapter.clear();
            itemAdapter.add(items);

            rv.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes whichever helper updateRecyclerview opened last.
        mydb.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //handle the back press: close the drawer first and if the drawer is closed close the activity
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void itemsFiltered(CharSequence constraint, List<CustomListItem> list) {
        // Logs how many items remain after filtering; nothing on screen depends on it.
        Log.e("Writer Tools", "filtered items count: " + itemAdapter.getAdapterItemCount());
    }


    @Override
    public void onReset() {
        Log.e("Writer Tools", "Resetted!");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Applies the locale from LocaleManager to the base context before resources are resolved.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
