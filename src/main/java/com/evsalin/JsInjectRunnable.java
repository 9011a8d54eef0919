/*
 * Evaluates siteConfig.reloadScript in the activity's WebView with no result callback.
 */
package com.evsalin;

/**
 * Runs the site's reload script in the WebView.
 */
class JsInjectRunnable implements Runnable {

    final WebViewAct activity;

    JsInjectRunnable(WebViewAct self) {
        activity = self;
    }

    @Override
    public void run() {
        activity.webView.evaluateJavascript(activity.siteConfig.reloadScript, null);
    }
}
