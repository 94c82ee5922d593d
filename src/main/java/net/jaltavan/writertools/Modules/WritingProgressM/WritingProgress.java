/*
 * Hosts the writing log and the progress statistics as two tabs of a `ViewPager`, with the
 * navigation drawer opened and closed from the toolbar icon. Setup in `onCreate` follows a fixed
 * order. First the dark theme is chosen from the "data" preferences, then the layout is set. After
 * that the analytics screen view is sent, the drawer and toolbar are set up, then the pager and
 * tabs. An intent extra can also send the user straight to log creation. The locale is applied in
 * `attachBaseContext`, before any resources are loaded.
 */
package net.jaltavan.writertools.Modules.WritingProgressM;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TimePicker;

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
import net.jaltavan.writertools.Modules.WritingProgressM.ProgressStats.FragmentWritingProgress;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.CreateLog;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.FragmentWritingLog;
import net.jaltavan.writertools.R;

public class WritingProgress extends AppCompatActivity {
    EditText quantity;
    EditText selectedTime;

    int mHour;
    int mMinute;

    Toolbar toolbar;

    Drawer drawer;

    MenuItem itemNotification;

    Tracker mTracker;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A "night_mode" value of 1 selects the dark theme. It is set before `super.onCreate` and
        // `setContentView` so the layout is inflated with that theme; a later `setTheme` would not
        // restyle views already created.
        SharedPreferences preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        int nightMode = preferences.getInt("night_mode", 0);
        if (nightMode == 1) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_log);


        // The cast assumes the manifest declares `AnalyticsApplication` as the application class;
        // otherwise it throws `ClassCastException`.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("WritingProgress");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        drawer = DrawerInitialization.drawerInit(this, WritingProgress.this, true, 3L);

        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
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

        // `ViewPager` raises any limit below 1 to 1, so with two tabs both fragments stay alive
        // and the stats fragment is not rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(0);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // A caller can pass create_selected = 1 to open CreateLog at once, on top of this screen.
        // Any other value or a missing extra shows only the tabs, as does a recreated screen
        // (saved state present), which has opened it already.
        int value = getIntent().getIntExtra("create_selected", 0);
        if (value == 1 && savedInstanceState == null) {
            Intent createLogIntent = new Intent(this, CreateLog.class);
            startActivity(createLogIntent);
        }

        // Must run after `setupWithViewPager`, which creates the tabs. Indices 0 and 1 match the
        // order in which `setupViewPager` adds the two fragments.
        setupTabIcons();

    }

    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(R.drawable.round_format_list_bulleted_white_24);
        tabLayout.getTabAt(1).setIcon(R.drawable.round_timeline_white_24);
    }

    /**
     * Adding order sets the tab order: index 0 is the log list and index 1 the statistics. The
     * adapter is attached only after both fragments are added.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentWritingLog(), getString(R.string.writing_log));
        adapter.addFragment(new FragmentWritingProgress(), getString(R.string.progress_stats));
        viewPager.setAdapter(adapter);
    }

    /**
     * Serves prebuilt fragment instances. The two lists are parallel, so index i in one matches
     * index i in the other. `addFragment` appends to both so a title always lines up with its
     * fragment.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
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

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Returns true without inflating anything, so the toolbar shows no option items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it leave the screen.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void setMargins (View v, int l, int t, int r, int b) {
        // Layout params without margin support are left unchanged and no new layout is requested.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    private void timePicker(){
        TimePickerDialog mTimePicker;
        // The dialog opens at the last chosen hour and minute, both 0 at first. The false argument
        // makes it a 12-hour picker.
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                mHour = selectedHour;
                mMinute = selectedMinute;

                // The text is zero-padded in 24-hour form whatever the picker shows. For example,
                // hour 7 and minute 5 become "07:05", and 7 PM becomes "19:05".
                selectedTime.setText("" + String.format("%02d:%02d", selectedHour, selectedMinute));
            }
        }, mHour, mMinute, false);
        mTimePicker.show();
        // The buttons are recoloured only after `show()`, because `AlertDialog.getButton` returns
        // null until the dialog has been shown.
        mTimePicker.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));

        mTimePicker.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));

        mTimePicker.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The activity works through the context returned by `LocaleManager.setLocale`, so its
        // strings and resources follow the locale chosen there.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

}
