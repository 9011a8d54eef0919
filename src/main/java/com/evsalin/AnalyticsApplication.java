/*
 * Holds one analytics tracker for the whole process. It is created lazily from the global_tracker
 * XML resource the first time any activity or task asks for it.
 */
package com.evsalin;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.evsalin.app.R;

/**
 * Used to create a singleton instance of the Tracker for statistics and analytics using Google Analytics
 */

public class AnalyticsApplication extends Application {

    private Tracker tracker;

    /**
     * The method is synchronized so that two callers racing on first use cannot each build a
     * tracker. Every later call returns the same instance.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}
