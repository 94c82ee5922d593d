/*
 * Hosts FragmentSettings in an activity with the app toolbar and navigation drawer, applying the
 * dark theme and the saved locale before any views are built. It records an analytics screen view.
 * When started with the int extra "extra" set to 1, it asks the fragment to click the item after
 * the dark-mode switch once the fragment is in place.
 */
package net.jaltavan.writertools.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialdrawer.Drawer;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.DrawerInitialization;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.R;

public class Settings extends AppCompatActivity {

    Button mTimerButton;
    Tracker mTracker;
    Drawer drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences sp;
        sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        // The theme must be set before super.onCreate and setContentView; otherwise the layout
        // would inflate with the default theme.
        if (sp.getInt("night_mode", 0) == 1)
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("Settings");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        drawer = DrawerInitialization.drawerInit(Settings.this, this, true, 14L );

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("AJP-Tools", "Navigation icon clicked!");
                // The navigation icon toggles the drawer open or closed.
                if (drawer.isDrawerOpen()) {
                    drawer.closeDrawer();
                } else {
                    drawer.openDrawer();
                }
            }
        });

        // commit is asynchronous, so on return the fragment's onCreate, which sets the statics
        // that simulateClick uses, has not run yet.
        getFragmentManager().beginTransaction()
                .replace(R.id.prefFrame, new FragmentSettings())
                .commit();

        int extra = getIntent().getIntExtra("extra", 0);
        Log.e("Writer Tools", "" + extra);
        if (extra == 1) {
            // Posting with a 1 ms delay runs the click on a later message of the main loop, after
            // the pending fragment transaction has had the chance to execute.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentSettings.simulateClick();

                }
            }, 1);
        }


    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before it leaves the activity.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the stored locale so this activity's resources use the
        // chosen language.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
