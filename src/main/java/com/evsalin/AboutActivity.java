/*
 * Shows a page of HTML text handed over by the calling activity, with a window title also taken
 * from the intent. It records a screen view under that title through the application's shared
 * tracker. The caller must put the "HTML" and "TITLE" extras; if the intent has no extras at all,
 * both stay empty strings.
 */
package com.evsalin;

import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evsalin.app.R;

/**
 * Activity class used to display HTML content with a custom title
 */
public class AboutActivity extends android.support.v7.app.AppCompatActivity {

    String htmlContent = "";//dynamic value, passed through the intent extras
    String pageTitle = "";   //dynamic value, passed through the intent extras
    Tracker tracker;    //Used for usage analytics/statistics

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Bundle b = getIntent().getExtras();

        //Grab intent extras
        if(b!=null) {
            // Bundle.getString returns null for a missing key, so a bundle that lacks "HTML" or
            // "TITLE" replaces the empty default with null.
            htmlContent = b.getString("HTML");
            pageTitle = b.getString("TITLE");
        }

        setTitle(pageTitle);

        //Select tracker and log
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        tracker = application.getTracker();
        // The screen name is the page title, so each HTML page shows up separately in analytics.
        tracker.setScreenName(pageTitle);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        //Load HTML to a {@link WebView}
        WebView wv = (WebView) findViewById(R.id.WWView);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        wv.getSettings().setJavaScriptEnabled(true);

        // The content is loaded as data with an explicit UTF-8 encoding. Because the base URL is
        // null, relative links inside the HTML have no site to resolve against.
        wv.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
    }
}
