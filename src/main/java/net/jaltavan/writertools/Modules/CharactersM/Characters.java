package net.jaltavan.writertools.Modules.CharactersM;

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
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.CharactersM.Fragments.FragmentFavorite;
import net.jaltavan.writertools.Modules.CharactersM.Fragments.FragmentGroup;
import net.jaltavan.writertools.Modules.CharactersM.Fragments.FragmentList;
import net.jaltavan.writertools.R;

/**
 * The characters module (drawer item 5): all characters, the top-level groups and the favourites,
 * one tab each. Every tab brings its own list, empty view and FAB.
 */
public class Characters extends AppCompatActivity {

    ViewPagerAdapter adapter;

    TabLayout tabLayout;
    ViewPager viewPager;

    Tracker mTracker;
    Drawer drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Set night mode theme */
        SharedPreferences preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // The theme has to be set before super.onCreate and setContentView to take effect.
        if (preferences.getInt("night_mode", 0) == 1) setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        /* Continue as usual */
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_characters);
        /* Analytics */
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Characters");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The drawer must exist before the navigation listener below can run.
        drawer = DrawerInitialization.drawerInit(this, this, true, 5L);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolbar);
        // The navigation icon toggles the drawer instead of acting as Up.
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

        // Tab&ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        setupViewPager(viewPager);
        // Linked after the adapter is set, so the tab titles come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // All live characters: FragmentList uses "-1" when it gets no arguments.
        FragmentList listFragment = new FragmentList();

        // Top-level groups: CreateGroup saves them with parent "0", so that is the group asked for.
        FragmentGroup groupFragment = new FragmentGroup();
        Bundle groupData = new Bundle();
        groupData.putString("current_group", "0");
        groupFragment.setArguments(groupData);

        FragmentFavorite favoriteFragment = new FragmentFavorite();

        // The order of the addFrag calls sets the tab order.
        adapter.addFrag(listFragment, getString(R.string.characters));
        adapter.addFrag(groupFragment, getString(R.string.groups));
        adapter.addFrag(favoriteFragment, getString(R.string.favorites));

        viewPager.setAdapter(adapter);
    }

    // View pager adapter
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * addFrag grows both lists together, so a title's index always matches its fragment.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the activity when the drawer is closed.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /* Sets locale from the app settings */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

}
