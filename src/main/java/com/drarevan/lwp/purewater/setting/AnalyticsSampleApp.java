package com.drarevan.lwp.purewater.setting;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsSampleApp extends Application {

    /**
     * A common set of trackers for this app.
     */
    public enum TrackerId {
        APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,
    }

    /**
     * The trackers created so far, one per id.
     */
    HashMap<TrackerId, Tracker> trackers =
        new HashMap<TrackerId, Tracker>();

    /**
     * Gets the tracker for the given id, creating it on first use.
     *
     * @return tracker
     */
    synchronized public Tracker getTracker(TrackerId trackerId) {
        if (!trackers.containsKey(trackerId)) {
            // Every id gets its own tracker object, but all of them are built with the same
            // property id, so the three ids differ only as separate cache entries.
            Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
            trackers.put(trackerId, t);
        }

        // Reached under the lock, so a concurrent caller for the same id sees the tracker stored
        // above instead of creating a second one.
        return trackers.get(trackerId);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run after super.attachBaseContext so the base context is already set when this call
        // uses the application.
        android.support.multidex.MultiDex.install(this);
    }
}
