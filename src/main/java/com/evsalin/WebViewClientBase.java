/*
 * Shared base for the app's WebView clients; subclasses call handleSiteResource with the WebView
 * and a Context.
 */
package com.evsalin;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the app's WebView clients
 */
class WebViewClientBase extends WebViewClient {

    /**
     * Lets the site's resources keep their cookies, those set from other hosts included, and saves them
     */
    void handleSiteResource(WebView view, Context context) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(view, true);
        // createInstance returns the existing manager or makes one, so calling it here is what
        // lets sync run without a prior setup.
        CookieSyncManager.createInstance(context).sync();
    }
}
