/*
 * Runs the pro purchase screen. onCreate applies the night theme from the "data" preferences,
 * reports a screen view, builds the drawer and toolbar, and wires three buy buttons to the billing
 * manager's purchase flow. The status text is set once at the end of onCreate and again on every
 * change of the "pro" key. Those changes are seen through a listener that is registered in
 * onCreate and unregistered in onDestroy, so updates only reach the screen while it exists.
 */
package net.jaltavan.writertools.Pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialdrawer.Drawer;

import net.jaltavan.writertools.Class.AnalyticsApplication;
import net.jaltavan.writertools.Class.BillingManager;
import net.jaltavan.writertools.Class.DrawerInitialization;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Class.ProStatus;
import net.jaltavan.writertools.Pro.Utils.Constants;
import net.jaltavan.writertools.R;

/**
 * Offers the pro products of Constants. Buying goes through BillingManager, which records pro
 * with ProStatus when a purchase comes back OK; the status line follows data/pro.
 */
public class ProSubscription extends AppCompatActivity {

    /**
     * Built in onCreate and used by both the toolbar icon and onBackPressed, so it must exist
     * before either can run.
     */
    Drawer drawer;
    Tracker mTracker;
    BillingManager mBillingManager;
    TextView status;
    /**
     * The "data" preferences, opened first in onCreate. They are read for night_mode and watched
     * for "pro" until onDestroy.
     */
    SharedPreferences sp;

    // Held in a field: SharedPreferences keeps its listeners only weakly.
    SharedPreferences.OnSharedPreferenceChangeListener mProListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Putting the literal first means a null key gives false instead of throwing.
                    // Changes to any other key leave the text as it is.
                    if ("pro".equals(key)) {
                        // Safe to call here only because status is assigned in onCreate before the
                        // listener is registered.
                        updateStatus();
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A night_mode of 1 selects the dark theme. Any other value, including a missing key (read
        // as 0), keeps the default theme.
        sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        // setTheme must run before super.onCreate and setContentView to take effect.
        if (sp.getInt("night_mode", 0) == 1)
            setTheme(R.style.ActivityTheme_Primary_Base_Dark_NoActionBar);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_subscription);

        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("ProSubscription");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        drawer = DrawerInitialization.drawerInit(this, ProSubscription.this, true, 12L);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.round_menu_white_24);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so this order is
        // required.
        getSupportActionBar().setTitle(R.string.pro_version);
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

        // Created before the buttons are wired. The click listeners read the field at click time,
        // so every click uses this one instance.
        mBillingManager = new BillingManager(this);

        status = (TextView) findViewById(R.id.status);
        Button one_time = (Button) findViewById(R.id.buy_one_time);
        Button yearly = (Button) findViewById(R.id.buy_yearly);
        Button monthly = (Button) findViewById(R.id.buy_monthly);

        // The one-time licence is an in-app product; the other two are subscriptions.
        one_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBillingManager.initiatePurchaseFlow(Constants.SKU_DELAROY_ONE_TIME, BillingClient.SkuType.INAPP);
            }
        });
        yearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBillingManager.initiatePurchaseFlow(Constants.SKU_DELAROY_YEARLY, BillingClient.SkuType.SUBS);
            }
        });
        monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBillingManager.initiatePurchaseFlow(Constants.SKU_DELAROY_MONTHLY, BillingClient.SkuType.SUBS);
            }
        });

        // The listener is registered only after status exists, because its callback writes to
        // status.
        sp.registerOnSharedPreferenceChangeListener(mProListener);
        // Shows the current state at once, since the listener only reports later changes.
        updateStatus();
    }

    /**
     * A ProStatus value of 1 shows the active text; any other value, such as 0, shows the
     * not-active text.
     */
    private void updateStatus() {
        if (ProStatus.gets(this) == 1) {
            status.setText(R.string.pro_active);
        } else {
            status.setText(R.string.pro_not_active);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no preference change can reach updateStatus on a
        // destroyed screen.
        sp.unregisterOnSharedPreferenceChangeListener(mProListener);
        super.onDestroy();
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
        // The context returned by LocaleManager.setLocale becomes the base context. Every resource
        // lookup from onCreate on, such as the layout and the title, therefore goes through it.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
