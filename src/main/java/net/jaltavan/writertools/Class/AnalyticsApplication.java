package net.jaltavan.writertools.Class;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application. It holds the one analytics Tracker that every screen reports to.
 */
public class AnalyticsApplication extends Application {
    // Placeholder: the analytics property id of the app goes here.
    private static final String TRACKING_ID = "YOUR_TRACKING_ID";

    private Tracker mTracker;

    /**
     * Gets the default Tracker for this Application, making it on the first call.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
