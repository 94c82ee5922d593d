package net.jaltavan.writertools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialdrawer.Drawer;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.DrawerInitialization;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.OnBoarding.LanguageSelect;
import net.jaltavan.writertools.notifications.NotificationHelper;

/**
 * Home screen. Until a project has been set up (first_time never written) it hands over to the
 * onboarding; afterwards it shows the current book and the navigation drawer.
 */
public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    Drawer drawer;
    Tracker mTracker;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        // setTheme must run before super.onCreate and setContentView to take effect.
        if (sp.getInt("night_mode", 0) == 1)
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);

        super.onCreate(savedInstanceState);

        // first_time is written (as 1) only once a project exists: by CreateProject and by
        // BackUp in switch mode. Without it the onboarding starts with the language choice.
        if (sp.getInt("first_time", 0) == 0) {
            Intent intent = new Intent(MainActivity.this, LanguageSelect.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("MainActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The home screen is the one caller that takes the online project list for the header.
        drawer = DrawerInitialization.drawerInit(this, MainActivity.this, false, 1L);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolbar);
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

        // The current book, as CreateProject, EditProject and BackUp store it.
        getSupportActionBar().setTitle(sp.getString("book", getString(R.string.error)));
        TextView genre = (TextView) findViewById(R.id.genre);
        genre.setText(sp.getString("genre", "General"));

        // Daily writing reminder, delivered by AlarmReceiver.
        NotificationHelper.scheduleRepeatingRTCNotification(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
