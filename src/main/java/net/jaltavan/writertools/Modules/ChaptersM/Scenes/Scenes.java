package net.jaltavan.writertools.Modules.ChaptersM.Scenes;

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

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.ChaptersM.EditChapter;
import net.jaltavan.writertools.R;

/**
 * Shows one chapter, whose id comes from the "chapter" extra, in two tabs: its scenes and its
 * word count and description.
 */
public class Scenes extends AppCompatActivity {

    ViewPagerAdapter adapter;

    TabLayout tabLayout;
    ViewPager viewPager;

    Toolbar toolbar;

    Tracker mTracker;
    DBHelperChapters mydb;
    String current_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Set night mode theme */
        SharedPreferences preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // The theme has to be set before super.onCreate and setContentView to take effect.
        if (preferences.getInt("night_mode", 0) == 1) setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);

        // FragmentScenes and FragmentAbout read the chapter from the "current_id" preference, so it
        // is written before super.onCreate, which may already restore those fragments.
        current_id = getIntent().getStringExtra("chapter");
        preferences.edit().putString("current_id", current_id).commit();
        Log.e("Writer Tools", "Current chapter id: " + current_id);

        /* Continue as usual */
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenes);
        /* Analytics */
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Scenes");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Views
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mydb = new DBHelperChapters(this);
        // Tab&ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // The toolbar title is the chapter name; onResume sets it again after an edit.
        getSupportActionBar().setTitle(mydb.getName(current_id));
    }

    // Toolbar Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit) {
            Intent intent = new Intent(Scenes.this, EditChapter.class);
            intent.putExtra("id", current_id);
            startActivity(intent);
            return true;
        }

        if (id == R.id.action_delete) {
            // Only the negative "yes" button moves the chapter to the trash. The positive button and
            // cancelling only dismiss the dialog.
            new MaterialStyledDialog.Builder(this)
                    .setTitle(mydb.getName(current_id))
                    .setDescription(R.string.confirmation_trash)
                    .setStyle(Style.HEADER_WITH_ICON)
                    .setIcon(R.drawable.round_delete_white_24)
                    .setHeaderColor(R.color.material_red_500)
                    .setPositiveText(R.string.no)
                    .onPositive((dialog, which) -> Log.e("Writer Tools", "Not Deleted"))
                    .setNegativeText(R.string.yes_bomb_it)
                    .onNegative((dialog, which) -> {
                        Log.e("Writer Tools", "Deleted");
                        // Soft delete: the chapter can be restored from the trash.
                        mydb.deleteItem(current_id);
                        finish();
                    })
                    .setCancelable(true)
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name may have changed in EditChapter.
        getSupportActionBar().setTitle(mydb.getName(current_id));
    }

    @Override
    protected void onDestroy() {
        mydb.close();
        super.onDestroy();
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of the addFrag calls sets the tab order: scenes at 0, about at 1.
        adapter.addFrag(new FragmentScenes(), getString(R.string.scenes));
        adapter.addFrag(new FragmentAbout(), getString(R.string.about));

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

    /* Sets locale from the app settings */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

}
