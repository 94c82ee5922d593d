/*
 * Hosts the plotting screen: it picks the theme from the "data" preferences and, when no active
 * book exists, seeds books.db with one book built from those preferences. It then builds the
 * drawer, the toolbar and a two-page tabbed pager, whose first page shows the main story idea and
 * whose second shows the plot structure. The options menu offers an edit action that opens
 * EditMainStoryIdea and a help dialog that describes each outline field. An intent extra can open
 * the editor at once on first creation, and the context is wrapped by LocaleManager before
 * attachment so the strings the screen loads follow that locale.
 */
package net.jaltavan.writertools.Modules.PlottingM;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.materialdrawer.Drawer;

import java.util.ArrayList;
import java.util.List;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.DrawerInitialization;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.PlottingM.Database.DBHelperBookPlotting;
import net.jaltavan.writertools.Modules.PlottingM.MainStoryIdea.EditMainStoryIdea;
import net.jaltavan.writertools.Modules.PlottingM.MainStoryIdea.FragmentMainStoryIdea;
import net.jaltavan.writertools.Modules.PlottingM.PlotStructure.FragmentPlotPerspectives;
import net.jaltavan.writertools.R;

public class Plotting extends AppCompatActivity {

    Drawer drawer;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    Tracker mTracker;
    Toolbar toolbar;
    /**
     * Opened in onCreate before super.onCreate and used there to seed and log the books table.
     */
    DBHelperBookPlotting mydb;
    /**
     * Position of the tab last selected; the tab listener writes it, and it stays 0 until the user
     * switches.
     */
    int selectedTab = 0;

    /**
     * Overrode standard onCreate() function.
     *
     * @param instance Standard android bundle.
     */

    @Override
    protected void onCreate(Bundle instance) {

        //Get theme data
        SharedPreferences data = getSharedPreferences("data", Context.MODE_PRIVATE);
        // Read before super.onCreate because setTheme must come before the views are created to
        // take effect; any value other than 1 keeps the activity's default theme.
        int night = data.getInt("night_mode", 0);

        //Dark theme
        if (night == 1)
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);

        //Database
        mydb = new DBHelperBookPlotting(this);
        // Books marked deleted do not count here, so the seed row is added whenever every stored
        // book is in the trash or none exists.
        if (mydb.numberOfRows("0") == 0) {
            // A missing title falls back to the error string; with writingGoal 50000 and
            // alreadyWritten unset, the row stores "50000" and "0".
            String title = data.getString("book", getString(R.string.error));
            String genre = data.getString("genre", "General");
            String writingGoal = String.valueOf(data.getInt("writingGoal", 0));
            String alreadyWritten = String.valueOf(data.getInt("alreadyWritten", 0));
            mydb.insertBook(title, genre, writingGoal, alreadyWritten);
        }
        // Logs the whole books table each time the screen is created.
        Log.e("Writer Tools", mydb.tableToString("books"));

        super.onCreate(instance);
        setContentView(R.layout.activity_writing_log);

        //Google Analytics
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("Plotting");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //Drawer initialization
        drawer = DrawerInitialization.drawerInit(this, this, true, 27L);

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolbar);
        // The navigation icon toggles the drawer, closing it when open and opening it otherwise.
        toolbar.setNavigationOnClickListener(v -> {
            Log.e("AJP-Tools", "Navigation icon clicked!");
            if (drawer.isDrawerOpen())
                drawer.closeDrawer();
            else
                drawer.openDrawer();
        });
        Intent intent = getIntent();
        // Only the value 1 opens the editor; a missing extra reads as 0.
        int create_selected = intent.getIntExtra("create_selected", 0);
        // With create_selected == 1 the editor opens on top right away. This activity still
        // finishes building its pager underneath, so Back returns to it. A recreated screen
        // (saved state present) has opened it already.
        if(create_selected == 1 && instance == null) {
            Intent editIntent = new Intent(this, EditMainStoryIdea.class);
            startActivity(editIntent);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        // ViewPager raises limits below 1 to 1, so with two pages both stay alive once created.
        viewPager.setOffscreenPageLimit(0);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Needs the adapter that setupViewPager set; the tab labels come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("Writer Tools", "Tab Switched");
                // Hides a keyboard left open by a text field on the page being left.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // selectedTab holds the selected position, 0 or 1 for the two pages.
                // invalidateOptionsMenu() rebuilds the menu through onCreateOptionsMenu(), which
                // currently inflates the same menu for every tab.
                selectedTab = tab.getPosition();
                invalidateOptionsMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Sets up the viewPager.
     *
     * @param viewPager Adapted Pager.
     */

    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls fixes the tab positions: 0 is FragmentMainStoryIdea and 1
        // is FragmentPlotPerspectives, the values selectedTab receives.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentMainStoryIdea(), "Main Story Idea");
        adapter.addFragment(new FragmentPlotPerspectives(), "Plot structure");
        viewPager.setAdapter(adapter);
    }

    /**
     * Overrode standard onBackPressed() function.
     */

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen())
            drawer.closeDrawer();
        else
            super.onBackPressed();
    }

    /**
     * Overrode standard onCreateOptionsMenu() function.
     *
     * @param menu The options menu in which you place your items.
     * @return You must return true for the menu to be displayed; if you return false it will not be shown.
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The same help_edit menu is inflated for every tab, so the edit action always opens the
        // main story idea editor.
        getMenuInflater().inflate(R.menu.help_edit, menu);
        return true;
    }

    /**
     * Overrode standard onOptionsItemSelected() function.
     *
     * @param item A menu item.
     * @return The result of the superclass handler.
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit) {
            Intent intent = new Intent(this, EditMainStoryIdea.class);
            startActivity(intent);
        } else if (id == R.id.action_help) {
            // Lists the seven outline fields in the column order of the books table, each as "-
            // name", a newline and its description, with a blank line before the next.
            new AlertDialog.Builder(this)
                    .setTitle("How to use this tool?")
                    .setMessage(
                            "- " + getString(R.string.main_characters) + "\n" +
                                    getString(R.string.main_characters_plot_description) + "\n\n" +

                                    "- " + getString(R.string.status_quo) + "\n" +
                                    getString(R.string.status_quo_plot_description) + "\n\n" +

                                    "- " + getString(R.string.motivation) + "\n" +
                                    getString(R.string.motivation_plot_description) + "\n\n" +

                                    "- " + getString(R.string.initiating_incident) + "\n" +
                                    getString(R.string.initiating_incident_plot_description) + "\n\n" +

                                    "- " + getString(R.string.developments) + "\n" +
                                    getString(R.string.developments_plot_description) + "\n\n" +

                                    "- " + getString(R.string.crisis) + "\n" +
                                    getString(R.string.crisis_plot_description) + "\n\n" +

                                    "- " + getString(R.string.resolution) + "\n" +
                                    getString(R.string.resolution_plot_description))
                    // Set up a positive button and Listener
                    .setPositiveButton(R.string.thanks,
                            (dialog, which) -> {
                                // User clicked the positive button
                            })
                    .show();
        }
        // Falls through to the superclass even after handling edit or help and returns its result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Overrode standard attachBaseContext() function.
     *
     * @param newBase The base context to apply the locale to.
     */

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens before any resource lookup, so the getString calls in onCreate and in
        // the help dialog use the locale LocaleManager sets.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    /**
     * The viewPagerAdapter with which to adapt the viewPager.
     */

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists that addFragment keeps equal in length, so getItem and getPageTitle can
         * share one index.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * FragmentPagerAdapter calls this only for positions with no fragment already attached
         * under its tag, so after recreation the manager's existing fragments are reused instead
         * of these instances.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Equals 2 once setupViewPager has added both pages.
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
