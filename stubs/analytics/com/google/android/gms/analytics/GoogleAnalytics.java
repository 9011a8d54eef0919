/*
 * Stand-in for the Google Analytics SDK, which no registry here serves: it hands out Trackers
 * that log each hit instead of sending it anywhere. Only the members the app calls.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    /**
     * Returns a new instance each call, unlike the SDK's singleton.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /**
     * The configuration resource is not read: the stand-in has nothing to configure.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
