/*
 * Shows the items of one custom list, whose id arrives in the "id" extra, as a searchable
 * RecyclerView fed by a FastAdapter ItemAdapter. onCreate wires the adapter, the click handling,
 * the filter and the floating button once. onResume reloads the title and the whole item list from
 * the database each time the screen comes back, so items added in CreateItem show up without extra
 * calls. Tapping an item opens ItemProfile, and the button opens CreateItem with the list id as
 * "sub_id". The menu offers search, editing the list in EditList and deleting it after
 * confirmation.
 */
package net.jaltavan.writertools.Modules.CustomListsM.SubCustomList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.mikepenz.materialize.MaterializeBuilder;

import java.util.ArrayList;
import java.util.List;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.CustomListsM.Adapters.CustomListItem;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomList;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomListItem;
import net.jaltavan.writertools.Modules.CustomListsM.EditList;
import net.jaltavan.writertools.Modules.CustomListsM.ItemProfile.ItemProfile;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.RecyclerviewExtensions.FastScrollIndicatorAdapter;

public class Items extends AppCompatActivity implements  ItemFilterListener<CustomListItem> {
    //Database
    DBHelperCustomListItem itemDb;
    DBHelperCustomList listDb;
    public EditText description, name;

    //General
    public String current_list;
    int pro;
    /**
     * Parallel lists filled in updateRecyclerview: entry i of the ids belongs to entry i of the
     * names.
     */
    public ArrayList<String> array_list_id, array_list_names;
    Tracker mTracker;

    // Fast Adapter Definitions
    private ItemAdapter<CustomListItem> itemAdapter;
    private FastAdapter<CustomListItem> fastAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        //night mode
        SharedPreferences sharedPref = Items.this.getSharedPreferences("data", Context.MODE_PRIVATE);
        // A stored value of 1 switches to the dark theme before super.onCreate inflates anything;
        // the default 0 keeps the normal theme.
        int night_mode = sharedPref.getInt("night_mode",0);
        if (night_mode == 1){
            this.setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_list);

        //analytics
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Items");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Unlike the two forms, the back arrow here closes the screen directly, with no
        // confirmation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MaterializeBuilder builder = new MaterializeBuilder()
                .withActivity(this)
                .withTranslucentStatusBarProgrammatically(true)
                .withTintedStatusBar(true);

        builder.build();


        Intent intent = getIntent();
        current_list = intent.getStringExtra("id");
        Log.e("WRITING TOOLS","Current List: "+current_list);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // CreateItem is started without waiting for a result; the new item appears because
        // onResume rebuilds the list when this screen returns.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Items.this, CreateItem.class);
                intent.putExtra("sub_id", current_list);
                Items.this.startActivity(intent);
            }
        });

        /* Initializing FastScrollIndicator for our adapter */
        FastScrollIndicatorAdapter adapter = new FastScrollIndicatorAdapter<>();

        itemAdapter = ItemAdapter.items();


            //create our FastAdapter which will manage everything
            fastAdapter = FastAdapter.with(itemAdapter);
            fastAdapter.withSelectable(true);

            //add click events
            fastAdapter.withOnClickListener(new OnClickListener<CustomListItem>() {
                @Override
                public boolean onClick(View v, IAdapter<CustomListItem> adapter, CustomListItem item, int position) {
                    Log.e("Writer Tools", item.name.getText(v.getContext()));
                    // ItemProfile receives the list id as "list" and the database id stored in the
                    // model as "id".
                    Intent intent = new Intent(Items.this, ItemProfile.class);
                    intent.putExtra("list", current_list);
                    intent.putExtra("id", item.id);


                    Items.this.startActivity(intent);

                    // Returning false leaves the click unconsumed, so FastAdapter carries on with
                    // its own handling, such as selection.
                    return false;
                }
            });
            //filter adapter
            itemAdapter.getItemFilter().withFilterPredicate(new IItemAdapter.Predicate<CustomListItem>() {
                @Override
                public boolean filter(CustomListItem item, CharSequence constraint) {
                    //Let's filter by string that is inside name object
                    return item.name.getText().toString().toLowerCase().contains(constraint.toString().toLowerCase());
                }
            });

            //Add an ItemFilterListener to get informed about the filter process
            itemAdapter.getItemFilter().withItemFilterListener(this);


            //get our recyclerView and do basic setup
            RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(this));
            rv.setItemAnimator(new DefaultItemAnimator());

        // The RecyclerView gets the FastScrollIndicatorAdapter wrapping fastAdapter rather than
        // fastAdapter itself, so the scroll indicator sits between the view and the items.
        rv.setAdapter(adapter.wrap(fastAdapter));

        pro = sharedPref.getInt("pro", 0);
        // The helpers are created at the end of onCreate; the first query runs in onResume, which
        // always follows onCreate.
        itemDb = new DBHelperCustomListItem(this);
        listDb = new DBHelperCustomList(this);


    }

    public void onResume(){
        // The title is looked up again on every resume, so a rename made in EditList shows when
        // that screen returns. The "" + turns a null name into the text "null".
        setTitle(""+listDb.getName(current_list));

        updateRecyclerview();
        super.onResume();
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_edit_delete, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        IconicsDrawable searchIcon = new IconicsDrawable(this, MaterialDesignIconic.Icon.gmi_search).color(Color.BLACK).actionBar();
        searchItem.setIcon(searchIcon);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Submitting and every keystroke run the same filter, so the list narrows as the user
        // types. An empty query keeps every item, because any name contains the empty string.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                itemAdapter.filter(query);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("AJP-Tools","Text changed");
                itemAdapter.filter(newText);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_edit:
                Intent intent = new Intent(this, EditList.class);
                intent.putExtra("current_list", current_list);
                startActivity(intent);
                return true;
            case R.id.action_delete:
                // The negative button holds the destructive choice. "Yes" deletes the whole list
                // by its id through listDb and closes this screen, while "no" only logs and
                // tapping outside only dismisses.
                new MaterialStyledDialog.Builder(this)
                        .setTitle(listDb.getName(current_list))
                        .setDescription(R.string.confirmation_trash)
                        .setStyle(Style.HEADER_WITH_ICON)
                        .setIcon(R.drawable.round_delete_white_24)
                        .setHeaderColor(R.color.material_red_500)
                        .setPositiveText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Log.e("Writer Tools","Not Deleted");
                            }
                        })
                        .setNegativeText(R.string.yes)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Log.e("Writer Tools","Deleted");

                                listDb.deleteItem(current_list);

                                finish();
                            }
                        })
                        .setCancelable(true)
                        .show();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void updateRecyclerview(){
        Log.e("WRITER TOOLS", itemDb.tableToString("items"));
        RelativeLayout empty = (RelativeLayout) findViewById(R.id.empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        // When the list has no rows, the placeholder is shown and the RecyclerView hidden; this
        // branch leaves the adapter's contents as they are.
        if(itemDb.numberOfRows(current_list,"0")==0){

            recyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }else {
            // names.get(i) is read by the index of the ids, so the names query must return at
            // least as many entries as the ids query, in the same order.
            array_list_id = itemDb.getAllId(current_list);
            array_list_names = itemDb.getAllNames(current_list);

            List<CustomListItem> items = new ArrayList<>();
            for (int i = 0; i < array_list_id.size(); i++) {
                // withID stores the database id that the click handler passes to ItemProfile.
                // Identifiers start at 100 and follow position, so the third item gets 102.
                items.add(new CustomListItem().withID(array_list_id.get(i)).withName(array_list_names.get(i)).withIdentifier(100 + i));
            }

            // Clearing before adding keeps repeated resumes from stacking duplicate copies of the
            // items.
            itemAdapter.clear();
            itemAdapter.add(items);

            recyclerView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // FastAdapter writes its own state, such as selections, into the bundle first, and that
        // same bundle is then handed to super.
        super.onSaveInstanceState(fastAdapter.saveInstanceState(outState));
    }

    @Override
    protected void onDestroy()
    {
        // Releases the two helpers created at the end of onCreate.
        itemDb.close();
        listDb.close();
        super.onDestroy();
    }

    @Override
    public void itemsFiltered(CharSequence constraint, List<CustomListItem> filteredItems) {
        // Only logs the adapter's item count after a filter pass; nothing else reacts to the
        // filtered result.
        Log.e("Writer Tools", "filtered items count: " + itemAdapter.getAdapterItemCount());
    }

    @Override
    public void onReset() {
        // Called when the filter is reset; it only logs.
        Log.e("Writer Tools", "Resetted!");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleManager.setLocale before attaching, so this screen's
        // strings come from the returned context.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
