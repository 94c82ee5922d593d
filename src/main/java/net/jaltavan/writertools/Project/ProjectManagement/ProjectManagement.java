/*
 * Runs the project management screen. onCreate applies the night theme, reports a screen view,
 * builds the drawer and toolbar, then fills a ViewPager with three fragment tabs and links it to a
 * TabLayout. The order in which setupViewPager adds the fragments fixes the tab positions: book
 * info at 0, backup at 1, export at 2. The options menu's edit action opens EditProject for the
 * project whose id is stored under book_id in the "data" preferences.
 */
package net.jaltavan.writertools.Project.ProjectManagement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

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
import net.jaltavan.writertools.Project.EditProject;
import net.jaltavan.writertools.Project.ProjectManagement.BackUp.FragmentBackUp;
import net.jaltavan.writertools.Project.ProjectManagement.BookInfo.FragmentBookInfo;
import net.jaltavan.writertools.Project.ProjectManagement.ExportPDF.FragmentExportPDF;
import net.jaltavan.writertools.R;

/**
 * Hosts the current project's book-info, backup and export tabs under a drawer-enabled toolbar.
 */
public class ProjectManagement extends AppCompatActivity {

    /**
     * Gets its tabs and their labels from the pager's adapter through setupWithViewPager.
     */
    TabLayout tabLayout;
    ViewPager viewPager;
    Tracker mTracker;
    Drawer drawer;
    /**
     * The "data" preferences. They supply night_mode when the screen is created, and book_id each
     * time the edit action runs.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        // setTheme must run before super.onCreate and setContentView to take effect.
        if (sp.getInt("night_mode", 0) == 1)
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_management);

        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("ProjectManagement");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Created before the toolbar listener and onBackPressed, which both open or close it.
        drawer = DrawerInitialization.drawerInit(this, ProjectManagement.this, true, 20L);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, which is what makes getSupportActionBar non-null.
        getSupportActionBar().setTitle(R.string.project_management);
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

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        // ViewPager raises any limit below 1 up to 1, so the page on each side of the shown tab is
        // still created and kept.
        viewPager.setOffscreenPageLimit(0);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Must come after setupViewPager, because the tab labels are read from the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The order of the addFragment calls becomes the order of the tabs. Reordering them moves tab
     * 1 away from the backup fragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentBookInfo(), getString(R.string.book_info));
        adapter.addFragment(new FragmentBackUp(), getString(R.string.backup));
        adapter.addFragment(new FragmentExportPDF(), getString(R.string.export));
        viewPager.setAdapter(adapter);
    }

    /**
     * Fragments and titles live in two parallel lists that only addFragment fills.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The two lists are filled together by addFragment, so index i in one always matches index
         * i in the other.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position is already
            // held by the fragment manager. After the activity is recreated, restored fragments
            // are used instead of these instances.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Three here, one for each addFragment call in setupViewPager.
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout reads the label of each tab from here.
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated edit menu visible.
        getMenuInflater().inflate(R.menu.edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit) {
            // EditProject edits the current project; it is told which one by its id.
            Intent intent = new Intent(ProjectManagement.this, EditProject.class);
            // If no project has been chosen yet, book_id is missing and the extra is null.
            intent.putExtra("id", sp.getString("book_id", null));
            startActivity(intent);
            return true;
        }

        // Any other item, such as a system entry, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before onCreate, makes the tab labels from getString use
        // the chosen locale.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
