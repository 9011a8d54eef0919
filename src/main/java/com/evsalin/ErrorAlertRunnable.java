/*
 * Builds and shows an alert with the activity's siteConfig.loadErrorMessage and one OK button that
 * only closes it. As a Runnable it can be posted to the UI thread.
 */
package com.evsalin;

import android.support.v7.app.AlertDialog;

/**
 * Shows the site's load-error message after a page could not be downloaded.
 */
class ErrorAlertRunnable implements Runnable {

    final WebViewAct activity;

    ErrorAlertRunnable(WebViewAct self) {
        activity = self;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity)
                .setMessage(activity.siteConfig.loadErrorMessage)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
