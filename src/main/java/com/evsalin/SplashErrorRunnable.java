/*
 * Switches the splash screen into its error state. It records an "ERROR LOADING" screen view,
 * shows the generic error message when built with true or the no-internet message when built with
 * false, reveals and enables the retry button, and hides the progress bar. Because it changes
 * views, it must run on the UI thread.
 */
package com.evsalin;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class SplashErrorRunnable implements Runnable {
    final splash splashActivity;
    final boolean error;
    SplashErrorRunnable(splash activity, boolean isError){
        this.splashActivity = activity;
        this.error = isError;
    }

    public void run() {
        AnalyticsApplication application = (AnalyticsApplication) splashActivity.getApplication();
        // The tracker is stored back on the splash activity's analyticsTracker field before it is
        // used.
        splashActivity.analyticsTracker = application.getTracker();
        splashActivity.analyticsTracker.setScreenName("ERROR LOADING");
        splashActivity.analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(error) {
            splashActivity.preText.setText(splashActivity.genericErrorMessage);
        } else {
            splashActivity.preText.setText(splashActivity.noInternetMessage);
        }
        splashActivity.preText.setVisibility(View.VISIBLE);
        splashActivity.tryAgainButton.setVisibility(View.VISIBLE);
        splashActivity.tryAgainButton.setEnabled(true);
        splashActivity.progressBar.setVisibility(View.GONE);
    }
}
