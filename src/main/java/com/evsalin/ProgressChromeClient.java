/*
 * Mirrors WebView load progress into activity.progressBar, which must already exist when this
 * client receives progress.
 */
package com.evsalin;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress in the activity's progress bar and hides it when loading ends
 */
class ProgressChromeClient extends WebChromeClient {

    final WebViewAct activity;

    ProgressChromeClient(WebViewAct self) {
        activity = self;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // Visible while progress is below 100 and gone at 100; BrowserTest checks that 40 shows
        // the bar and 100 hides it.
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
