package net.jaltavan.writertools.Modules.IdeasM;

import android.app.Activity;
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

import androidx.annotation.NonNull;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.DrawerInitialization;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.IdeasM.Adapters.IdeasItem;
import net.jaltavan.writertools.Modules.IdeasM.Database.DBHelperIdeas;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.RecyclerviewExtensions.FastScrollIndicatorAdapter;

/**
 * The class that manages the Ideas module, like the list.
 */
public class Ideas extends AppCompatActivity implements ItemFilterListener<IdeasItem> {

    //This will hold the database file
    DBHelperIdeas mydb;

    //This will be used to save data in arrays for us to be able to use it easly
    public ArrayList<String> array_list_id;
    public ArrayList<String> array_list_names;
    public ArrayList<String> array_list_description;
    public ArrayList<String> array_list_tags;

    //This will hold the drawer
    Drawer drawer;

    // Google Analytics
    Tracker mTracker;

    private ItemAdapter<IdeasItem> itemAdapter;
    private FastAdapter<IdeasItem> fastAdapter;


    /**
     * Initializes the class by setting up the view.
     * @param savedInstanceState Is a variable that will hold the instance of the class.
     */
    protected void onCreate(Bundle savedInstanceState) {
        //Theme update
        //Gets user preferences
        final SharedPreferences prefs = getSharedPreferences("data", Activity.MODE_PRIVATE);
        // Only the value 1 switches to the dark theme, and it must be set before super.onCreate.
        // Any other value, or no saved value, keeps the default.
        int night_mode = prefs.getInt("night_mode", 0);
        //Checks if night mode is enabled
        if(night_mode == 1){
            //Applies night mode theme / dark theme
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        //Sets the content of the view from the layout file
        setContentView(R.layout.activity_ideas);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Ideas");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //Sets up the drawer by using the drawerinit function which will make this more compact
        this.drawer = DrawerInitialization.drawerInit(this, this, true, 9L);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolbar);

        //Open drawer on click / tap
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("AJP-Tools", "Navigation icon clicked!");
                // The navigation icon here toggles the drawer and does not go back.
                if (Ideas.this.drawer.isDrawerOpen()) {
                    Ideas.this.drawer.closeDrawer();
                } else {
                    Ideas.this.drawer.openDrawer();
                }
            }
        });

        //When the "add" [+] button in the bottom is clicked, start the creation of a new idea
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts idea creation process
                Intent intent = new Intent(Ideas.this, CreateIdea.class);
                intent.putExtra("id", "0");
                Ideas.this.startActivity(intent);
            }
        });

        //If a shortcut was used to start the app with a specific screen, then answer to it without going back a screen as the shortcut is a literal shortcut
        Intent intent = getIntent();
        // A launch with create_selected set to 1 opens the create screen over this list, so
        // backing out of it lands on the list. Any other value, or no extra, just shows the list,
        // as does a recreated screen (saved state present), which has opened it already.
        int shortcut = intent.getIntExtra("create_selected", 0);
        if(shortcut == 1 && savedInstanceState == null) {
            startActivity(new Intent(this, CreateIdea.class));
        }

        //Loads database
        mydb = new DBHelperIdeas(this);

        //Checks if database is corrupted, and if so resets the ideas table
        if(mydb.corruptFile()){
            // When the helper reports corruption, the whole ideas.db file under the app's database
            // path is deleted. This drops every stored idea, not just the bad rows.
            File database;

            //Get path of the database and assign it to "database" file
            database = getDatabasePath("ideas.db");
            String db_path = database + "";
            File file = new File(db_path);

            //Delete the database file to fix it
            file.delete();

            //Closes and then reopen database to not use the deleted file
            this.mydb.close();
        }

        //Handles the database by loading it
        mydb = new DBHelperIdeas(this);

        //start FastAdapter
        //we wrap our fastAdapter in the FastScrollIndicatorAdapter to make fastScroll work + indicate the scroll position
        FastScrollIndicatorAdapter<IdeasItem> fastScrollIndicatorAdapter = new FastScrollIndicatorAdapter();

        // create an itemAdapter to add all our items
        // the fastAdapter will take care about the wrapping etc
        // later we add this to the fastScrollIndicatorAdapter
        itemAdapter = ItemAdapter.items();

        // create the fastAdapter from the itemAdapter
        fastAdapter = FastAdapter.with(itemAdapter);

        //enable selection
        fastAdapter.withSelectable(true);

        // A tap shows the idea's description, read fresh from the database by item.id, with
        // buttons for done, edit and delete.
        fastAdapter.withOnClickListener(new OnClickListener<IdeasItem>() {
            @Override
            public boolean onClick(View v, IAdapter<IdeasItem> adapter, IdeasItem item, int position) {
                MaterialStyledDialog.Builder objectOptions = new MaterialStyledDialog.Builder(Ideas.this)
                        .setDescription(mydb.getDescription(item.id))
                        .setStyle(Style.HEADER_WITH_ICON)
                        .setIcon(R.drawable.round_info_white_24)
                        .setHeaderColor(R.color.material_blue_500)
                        .setPositiveText(R.string.done)
                        .withIconAnimation(false)
                        .setNegativeText(R.string.edit)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Log.e("Writer Tools", "Not Deleted");
                        //Opens the idea for editing
                        Intent intent = new Intent(Ideas.this, EditIdea.class);
                        intent.putExtra("id", item.id);
                        Ideas.this.startActivity(intent);
                    }
                })
                .setNeutralText(R.string.delete)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                        // The options dialog is dismissed first so that only the confirmation
                        // dialog is left on screen.
                        dialog.dismiss();
                        //Deletes idea
                        MaterialStyledDialog.Builder confirmation = new MaterialStyledDialog.Builder(Ideas.this)
                                .setDescription(R.string.confirmation_trash)
                                .setStyle(Style.HEADER_WITH_ICON)
                                .setIcon(R.drawable.round_delete_white_24)
                                .setHeaderColor(R.color.material_red_500)
                                .setPositiveText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            // In this confirmation the positive button is labelled no and only
                            // logs. Deletion sits on the negative button, labelled yes.
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Log.e("Writer Tools", "Not Deleted");
                            }
                        })
                        .setNegativeText(R.string.yes)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Log.e("Writer Tools", "Deleted");
                                //Deletes the idea and refreshes the list
                                mydb.deleteItem(item.id);
                                updateRecyclerview();
                            }
                        }).setCancelable(true);
                    confirmation.show();
                    }
                })
                .setCancelable(true)
                .setScrollable(true, 50);
                MaterialStyledDialog dialog_output = objectOptions.build();
                dialog_output.show();
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });

        //Get a reference to our filter object
        //set the filter predicate so we can filter how we want. In our case we filter by name or tags
        itemAdapter.getItemFilter().withFilterPredicate(new IItemAdapter.Predicate<IdeasItem>() {
            // Matching is a case-insensitive substring test on the row's name text or its tags. An
            // empty query matches every item, because every string contains the empty string.
            @Override
            public boolean filter(IdeasItem item, CharSequence constraint) {
            //In this case we return the items that contain the constraint in their name or tags
            return item.name.getText().toString().toLowerCase().contains(constraint.toString().toLowerCase()) || item.tags.toLowerCase().contains(constraint.toString().toLowerCase());
            }
        });

        //Get a reference to our filter object
        //set an ItemFilterListener to get informed about filter changes and update result informations
        itemAdapter.getItemFilter().withItemFilterListener(this);

        //Handles rv adapter
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        // The fast adapter is wrapped by the fast-scroll adapter before it is set, so the scroll
        // indicator sees the same items.
        rv.setAdapter(fastScrollIndicatorAdapter.wrap(fastAdapter));

        //Refreshes layout
        updateRecyclerview();
         }

    @Override
    public void onResume() {
        //When the screen gets focus (On app open or when the idea list is selected) then the recyclerview gets updated
        updateRecyclerview();
        // Refreshing on every resume picks up ideas that were added, edited or deleted in the
        // other screens.
        super.onResume();
    }

    /**
     * Handles all updater process
     */
    public void updateRecyclerview() {
        //Reopens the database, closing the previous helper first
        mydb.close();
        mydb = new DBHelperIdeas(this);

        //Gets the ideas table as a string
        String sqlResults = mydb.tableToString("ideas");
        //Throws the ideas database to the log
        Log.e("WRTING TOOLS", sqlResults);

        RelativeLayout empty_view = (RelativeLayout) findViewById(R.id.empty);
        RecyclerView recyclerView;
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        //Checks if there are no ideas saved, and if so show the empty view
        if(mydb.getAllId("0").size() == 0){
            // When there are no rows for "0", the list is hidden and the empty view is shown
            // instead.
            recyclerView.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        }else{
            //Gets all the saved ideas
            array_list_id = mydb.getAllId("0");
            array_list_names = mydb.getAllNames("0");
            array_list_description = mydb.getAllDescriptions("0");
            array_list_tags = mydb.getAllTags("0");

            List<IdeasItem> items = new ArrayList<>();

            for(int loop = 0; loop < array_list_id.size(); loop++){
                Log.e("Writer Tools", loop+" - "+array_list_id.size());

                // The row's name is filled from the description list, so the shown title and the
                // name part of the search both use description text. Identifiers are 100 plus the
                // position, for example 100 for the first row and 103 for the fourth. They follow
                // list order, not the stored id.
                items.add(new IdeasItem().withID(array_list_id.get(loop)).withName(array_list_description.get(loop)).withTags(array_list_tags.get(loop)).withIdentifier(100+loop));
            }

            // Clearing before adding keeps a refresh from duplicating rows already in the adapter.
            itemAdapter.clear();
            itemAdapter.add(items);

            recyclerView.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        }
}

    /**
     * Closes file operations on destroy.
     */
    @Override
    protected void onDestroy() {
        // Close the database when the app gets destroyed
        this.mydb.close();

        super.onDestroy();
    }

    /**
     * Listener for options menu item click events
     *
     * @param item is the object that the user tapped on.
     * @return Returns true if the item was handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is routed through onBackPressed, so an open drawer is closed instead of
        // leaving the screen.
        switch (item.getItemId()) {
            //You can add your own items to this switch/case switch items by adding the needed IDs to the xml file
            case android.R.id.home:
                //react on click navigation click
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method initializes the option menu.
     * @param menu Is the menu object.
     * @return Returns boolean value that indicates if the actions were added to the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu and adds the search button
        getMenuInflater().inflate(R.menu.search, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        item.setIcon(
                new IconicsDrawable(Ideas.this, MaterialDesignIconic.Icon.gmi_search).color(Color.BLACK).actionBar());

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // The filter runs both on submit and on every text change, so results update while typing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Use the filter as needed
                itemAdapter.filter(s);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Use the filter as needed
                itemAdapter.filter(s);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Allows us to always return to the previous state on restart.
     *
     * @param outState The instance of the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the adapter to the bundle
        super.onSaveInstanceState(fastAdapter.saveInstanceState(outState));
    }

    //Filtered the listview
    @Override
    public void itemsFiltered(CharSequence constraint, List<IdeasItem> results) {
        Log.e("Writer Tools", "filtered items count: " + itemAdapter.getAdapterItemCount());
    }

    @Override
    public void onReset() {
        Log.e("Writer Tools", "Resetted!");
    }

    /**
     * Detects when the back button is pressed (Or if the drawer is open, it closes the drawer
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is closed does it leave the
        // screen.
        if (this.drawer.isDrawerOpen()) {
            this.drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Locales manager.
     *
     * @param base is the current context of the app
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied before the context is attached, so the list, dialogs and menu all
        // use the language LocaleManager picks.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

}
