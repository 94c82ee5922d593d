/*
 * Builds a themed screen with a navigation drawer and a row of ten tabs, each a TrashTab fragment
 * that is told which item type to list. onCreate reads the saved night_mode preference and picks
 * the theme first, then inflates the layout, reports a screen view to the analytics tracker,
 * builds the drawer and makes the toolbar icon toggle it. setupViewPager fills the inner adapter
 * with the fragments and their titles, and the TabLayout then takes its tab labels from that
 * adapter.
 */
package net.jaltavan.writertools.Trash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import net.jaltavan.writertools.R;

public class Trash extends AppCompatActivity  {
    TabLayout tabLayout;
    ViewPager viewPager;
    Tracker mTracker;
    Drawer drawer;
    SharedPreferences sp;
    int night_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, because views inflated
        // after that take their colours from whatever theme is already applied.
        sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        night_mode = sp.getInt("night_mode", 0);
        // Only the value 1 selects the dark theme; any other value, including the default 0 when
        // the key is absent, falls through to the light Red theme.
        if (night_mode == 1) {
            setTheme(R.style.RedDark);
        } else {
            setTheme(R.style.Red);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trashbin);
        // The cast requires the app's Application object to be an AnalyticsApplication, otherwise
        // it throws ClassCastException before the layout is usable.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("Trash");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        drawer = DrawerInitialization.drawerInit(this, this, true, 23L);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolbar);

        // Tapping the toolbar's menu icon opens the drawer when it is closed and closes it when it
        // is open.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("AJP-Tools", "Navigation icon clicked!");
                if (drawer.isDrawerOpen()) {
                    drawer.closeDrawer();
                } else {
                    drawer.openDrawer();
                }
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be filled and attached before setupWithViewPager below, since the tabs
        // are created from the adapter's page count and page titles.
        setupViewPager(viewPager);
        viewPager.setOffscreenPageLimit(0);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    // One trash tab per item type, each told its type through the "type" argument
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        TrashTab writing_log_trashbin_fragment = new TrashTab();
        Bundle writing_log_args = new Bundle();
        writing_log_args.putString("type","writing_log");
        writing_log_trashbin_fragment.setArguments(writing_log_args);

        TrashTab timeline_trashbin_fragment = new TrashTab();
        Bundle timeline_args = new Bundle();
        timeline_args.putString("type","timeline");
        timeline_trashbin_fragment.setArguments(timeline_args);

        TrashTab character_trashbin_fragment = new TrashTab();
        Bundle character_args = new Bundle();
        character_args.putString("type","character");
        character_trashbin_fragment.setArguments(character_args);

        TrashTab chapter_trashbin_fragment = new TrashTab();
        Bundle chapter_args = new Bundle();
        chapter_args.putString("type","chapter");
        chapter_trashbin_fragment.setArguments(chapter_args);

        TrashTab scene_trashbin_fragment = new TrashTab();
        Bundle scene_args = new Bundle();
        scene_args.putString("type","scene");
        scene_trashbin_fragment.setArguments(scene_args);

        TrashTab location_trashbin_fragment = new TrashTab();
        Bundle location_args = new Bundle();
        location_args.putString("type","location");
        location_trashbin_fragment.setArguments(location_args);

        TrashTab goal_trashbin_fragment = new TrashTab();
        Bundle goal_args = new Bundle();
        // The goal tab's type is the plural "goals", unlike the singular values of the other tabs,
        // so each string must be kept exactly as written.
        goal_args.putString("type","goals");
        goal_trashbin_fragment.setArguments(goal_args);

        TrashTab idea_trashbin_fragment = new TrashTab();
        Bundle idea_args = new Bundle();
        idea_args.putString("type","idea");
        idea_trashbin_fragment.setArguments(idea_args);

        TrashTab custom_list_trashbin_fragment = new TrashTab();
        Bundle custom_list_args = new Bundle();
        custom_list_args.putString("type","custom_list");
        custom_list_trashbin_fragment.setArguments(custom_list_args);

        TrashTab custom_list_item_trashbin_fragment = new TrashTab();
        Bundle custom_list_item_args = new Bundle();
        custom_list_item_args.putString("type","custom_list_item");
        custom_list_item_trashbin_fragment.setArguments(custom_list_item_args);

        // The call order sets the tab order: the writing log is position 0 and custom list items
        // position 9, and each title lands at the same index as its fragment.
        adapter.addFragment(writing_log_trashbin_fragment,getString(R.string.writing_log));
        adapter.addFragment(timeline_trashbin_fragment,getString(R.string.timeline));
        adapter.addFragment(character_trashbin_fragment, getString(R.string.characters));
        adapter.addFragment(chapter_trashbin_fragment,getString(R.string.chapters));
        adapter.addFragment(scene_trashbin_fragment,getString(R.string.scenes));
        adapter.addFragment(location_trashbin_fragment,getString(R.string.locations));
        adapter.addFragment(goal_trashbin_fragment,getString(R.string.goals));
        adapter.addFragment(idea_trashbin_fragment, getString(R.string.ideas));
        adapter.addFragment(custom_list_trashbin_fragment,getString(R.string.custom_lists));
        adapter.addFragment(custom_list_item_trashbin_fragment,getString(R.string.custom_list_items));
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps the pages in two parallel lists, so a fragment and its title share an index; that
     * holds only because addFragment appends to both lists together.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is already in the
         * FragmentManager, so it returns the prebuilt instance; a position outside 0 to size minus
         * one throws IndexOutOfBoundsException.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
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

        /**
         * Returning POSITION_NONE makes the pager treat every page as removed whenever
         * notifyDataSetChanged is called, so it rebuilds the pages rather than keeping the current
         * ones.
         */
        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }
    }
}
