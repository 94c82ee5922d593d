package net.jaltavan.writertools.Alpha;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.R;

/**
 * Opened from the "project id" preference in the settings. Shows the current project id and user
 * id, as stored in the "data" preferences.
 */
public class AlphaHome extends AppCompatActivity {

    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        // setTheme must run before super.onCreate and setContentView to take effect.
        if (sp.getInt("night_mode", 0) == 1)
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alpha_home);

        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("AlphaHome");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Missing keys show the text "null", as the settings summary does for the project id.
        TextView project_id = (TextView) findViewById(R.id.project_id);
        TextView user_id = (TextView) findViewById(R.id.user_id);
        project_id.setText(sp.getString("book_id", "null"));
        user_id.setText(sp.getString("user_id", "null"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
