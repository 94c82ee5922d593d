/*
 * Onboarding screen with two choices, each opening the next activity with the extra first_time =
 * 1. The button with id button_login, held in the field enable, opens Login. The button with id
 * button_setup, held in not_enabled, opens CreateProject. The screen view is reported to the
 * application's default analytics tracker. The base context is wrapped by LocaleManager before the
 * layout loads, so the screen uses the locale chosen earlier in onboarding.
 */
package net.jaltavan.writertools.OnBoarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Login;
import net.jaltavan.writertools.Project.CreateProject;
import net.jaltavan.writertools.R;

public class EnableBackup extends AppCompatActivity  {

    Button not_enabled;
    Button enable;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_backup);

        // Set the screen name for analytics
        mTracker = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();
        mTracker.setScreenName("EnableBackup");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        not_enabled = (Button)findViewById(R.id.button_setup);
        not_enabled.setOnClickListener(mClickListenerSetup);

        enable = (Button)findViewById(R.id.button_login);
        enable.setOnClickListener(mClickListenerLogin);

        Log.e("AJP-Tools", "Locale loaded: "+LocaleManager.getLanguage(this));

    }

    private View.OnClickListener mClickListenerLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(EnableBackup.this, Login.class);
            // Both targets receive first_time = 1; this is the only difference from opening those
            // screens elsewhere.
            intent.putExtra("first_time", 1);
            EnableBackup.this.startActivity(intent);

        }
    };

    private View.OnClickListener mClickListenerSetup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(EnableBackup.this, CreateProject.class);
            intent.putExtra("first_time", 1);
            EnableBackup.this.startActivity(intent);

        }
    };


    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the resources used by setContentView and the
        // string lookups already come from the context returned by LocaleManager.setLocale.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

}
