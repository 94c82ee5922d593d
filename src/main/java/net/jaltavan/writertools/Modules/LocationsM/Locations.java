/*
 * A screen that lists the stored locations, lets the user search them and opens other screens for
 * a chosen or new location. onCreate sets the theme, sends an analytics screen hit, and sets up
 * the drawer, toolbar, FAB and an empty FastAdapter on the RecyclerView. The rows are loaded
 * later, by updateRecyclerview on every onResume. Data goes from DBHelperLocations into three
 * parallel lists of ids, names and descriptions, then into LocationItems in itemAdapter, which the
 * fast-scroll wrapper shows. The menu's search view filters itemAdapter as the user types, and
 * tapping a row opens SubLocation with that row's id.
 */
package net.jaltavan.writertools.Modules.LocationsM;

import android.content.Context;
import android.content.Intent;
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
import net.jaltavan.writertools.Modules.LocationsM.Adapters.LocationItem;
import net.jaltavan.writertools.Modules.LocationsM.Database.DBHelperLocations;
import net.jaltavan.writertools.Modules.LocationsM.SubLocation.SubLocation;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.RecyclerviewExtensions.FastScrollIndicatorAdapter;

public class Locations extends AppCompatActivity implements ItemFilterListener<LocationItem> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView, or the views would be
        // inflated with the default theme; a stored night_mode of 1 picks the dark variant, and
        // any other value, including the default 0, keeps the manifest theme.
        int night_mode = this.getSharedPreferences("data", this.MODE_PRIVATE).getInt("night_mode", 0);
        if(night_mode == 1) {
            this.setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Locations");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The drawer is kept in a field because both the toolbar's navigation icon and
        // onBackPressed toggle it.
        drawer = DrawerInitialization.drawerInit(this, this, true, 7L);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("AJP-Tools", "Navigation icon clicked!");
                if(drawer.isDrawerOpen()) {
                    drawer.closeDrawer();
                } else {
                    drawer.openDrawer();
                }
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Locations.this, CreateLocation.class);
                i.putExtra("id", "0");
                startActivity(i);
            }
        });

        // A caller can pass create_selected=1 to open CreateLocation straight away over this list.
        // Unlike the FAB, this path passes no "id" extra. A recreated screen (saved state present)
        // has opened it already.
        int create_selected = getIntent().getIntExtra("create_selected", 0);
        if(create_selected == 1 && savedInstanceState == null) {
            startActivity(new Intent(this, CreateLocation.class));
        }

        FastScrollIndicatorAdapter<LocationItem> scrollIndicatorAdapter = new FastScrollIndicatorAdapter<>();
        // create the item adapter
        itemAdapter = ItemAdapter.items();

        // create the adapter with the items
        fastAdapter = FastAdapter.with(itemAdapter);

        // Selection is turned on here. A tap opens SubLocation with the tapped item's database id.
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener<LocationItem>() {
            @Override
            public boolean onClick(View v, IAdapter<LocationItem> adapter, LocationItem item, int position) {
                Log.e("Writer Tools", item.name.getText(v.getContext()));
                Intent intent = new Intent(Locations.this, SubLocation.class);
                intent.putExtra("id", item.id);
                startActivity(intent);
                // Returning false leaves the click unconsumed, so FastAdapter still runs its own
                // handling, such as selection, after SubLocation is started.
                return false;
            }
        });
        // Both the item text and the query are lowercased before contains, so case is ignored: the
        // query "town" matches a name "Old Town". A match in either the name or the description is
        // enough.
        itemAdapter.getItemFilter().withFilterPredicate(new IItemAdapter.Predicate<LocationItem>() {
            @Override
            public boolean filter(LocationItem item, CharSequence constraint) {
                // matches the query against name or description, case-insensitively
                return item.name.getText().toString().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                        item.description.getText().toString().toLowerCase().contains(constraint.toString().toLowerCase());
            }
        });

        // The activity itself receives the filter callbacks: itemsFiltered after each filter run
        // and onReset.
        itemAdapter.getItemFilter().withItemFilterListener(this);

        //get our recyclerView and do basic setup
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        // The RecyclerView gets the scroll indicator wrapper rather than fastAdapter itself, and
        // itemAdapter feeds fastAdapter, so rows added to itemAdapter later in onResume show up
        // through this chain.
        rv.setAdapter(scrollIndicatorAdapter.wrap(fastAdapter));
    }

    @Override
    public void onReset() {

    }

    Tracker mTracker;
    private FastAdapter<LocationItem> fastAdapter;
    private ItemAdapter<LocationItem> itemAdapter;
    DBHelperLocations mydb;
    public ArrayList<String> array_list_description, array_list_names, array_list_id;
    Drawer drawer;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);

        menu.findItem(R.id.action_search)
                .setIcon(new IconicsDrawable(this, MaterialDesignIconic.Icon.gmi_search).color(Color.BLACK).actionBar());

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                itemAdapter.filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                itemAdapter.filter(newText);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // Reloading on every resume means that returning from CreateLocation or SubLocation shows
        // any rows they added or changed.
        updateRecyclerview();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closes the helper most recently created by updateRecyclerview or updateData.
        mydb.close();
        super.onDestroy();
    }

    /**
     * Shows either the list or the empty placeholder, depending on whether getAllId("0") returns
     * any ids, and rebuilds all rows from the database when there are some.
     */
    public void updateRecyclerview() {
        mydb = new DBHelperLocations(this);
        Log.e("WRTING TOOLS", mydb.tableToString("locations"));
        RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.empty);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        if (mydb.getAllId("0").size() == 0) {
            rv.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            updateData();
            ArrayList<LocationItem> items = new ArrayList<>();
            for(int i = 0; i < array_list_id.size(); i++) {
                Log.e("Writer Tools", i + " - " + array_list_id.size());
                // Entry i of each parallel list belongs to the same location, so the three lists
                // must keep the same order and length.
                LocationItem item = new LocationItem().withID(array_list_id.get(i))
                        .withName(array_list_names.get(i))
                        .withDescription(array_list_description.get(i))
                        .withIdentifier(100 + i);
                items.add(item);
            }

            // Clearing before adding replaces the whole list, so repeated resumes do not duplicate
            // rows.
            itemAdapter.clear();
            itemAdapter.add(items);

            rv.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the ids, names and descriptions into the three public lists that updateRecyclerview
     * reads by index.
     */
    public void updateData() {
        mydb = new DBHelperLocations(this);
        array_list_id = mydb.getAllId("0");
        array_list_names = mydb.getAllNames("0");
        array_list_description = mydb.getAllDescriptions("0");
    }

    @Override
    public void itemsFiltered(CharSequence constraint, List<LocationItem> results) {
        // Logs how many items itemAdapter reports once a filter run has finished.
        Log.e("Writer Tools", "filtered items count: " + itemAdapter.getAdapterItemCount());
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if(drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is replaced by the one LocaleManager.setLocale returns before the
        // activity reads any resources from it.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
