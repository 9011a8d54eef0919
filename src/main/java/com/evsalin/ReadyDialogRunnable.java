/*
 * Builds an alert titled with activity.getPageTitle(). Its positive button plays and its negative
 * button downloads, each through VideoChoiceClickListener.
 */
package com.evsalin;

import android.support.v7.app.AlertDialog;

import com.evsalin.app.R;

/**
 * Shows the dialog for a matched video, titled with the page title, to play or download it.
 */
class ReadyDialogRunnable implements Runnable {

    final WebViewAct activity;

    ReadyDialogRunnable(WebViewAct self) {
        activity = self;
    }

    @Override
    public void run() {
        // Kept on the activity before showing, so the dialog stays reachable; BrowserTest reads
        // activity.dialog to click its buttons.
        activity.dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getPageTitle())
                .setPositiveButton(R.string.play, new VideoChoiceClickListener(activity, false))
                .setNegativeButton(R.string.download, new VideoChoiceClickListener(activity, true))
                .create();
        activity.dialog.show();
    }
}
