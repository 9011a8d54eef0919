/*
 * Home screen. On creation it sends a "Home Screen" view to the shared tracker, reads the stored
 * configuration JSON and visit id from the "CONFIG" preferences into public statics, inflates the
 * layout and parses the configuration into an AppConfig. The options menu either shares a text
 * about the app through a chooser, or opens AboutActivity with a fixed title and one of three HTML
 * pages taken from that configuration.
 */
package com.evsalin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evsalin.app.R;

/**
 * The home screen. The list of titles itself is displayed by the {@link FragmentList} class
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * This variable is used to collect analytics and usage statistics on the activity level
     */
    private Tracker tracker;
    /**
     * A String containing the JSON encoded configuration that is used for the whole app. It's stored
     * in the shared preferences and read when the activity is created. {@link #fullConfig} can be used anywhere in the app to read
     * the required configuration values
     */
    public static String fullConfig;
    /**
     * A String containing the ID of the visit, read from the shared preferences.
     */
    public static String visitId;
    /**
     * Parsed form of fullConfig. The menu handlers read its HTML fields.
     */
    AppConfig config;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("CONFIG", MODE_PRIVATE);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        tracker = application.getTracker();
        tracker.setScreenName("Home Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // fullConfig is assigned before setContentView, so anything created while the layout is
        // inflated already sees it. It is null if nothing was ever stored under "FULLCONFIG".
        fullConfig = prefs.getString("FULLCONFIG", null);
        visitId = prefs.getString("visitId", null);
        setContentView(R.layout.activity_main);
        config = new AppConfig(fullConfig);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The checks are separate ifs rather than else-ifs, but at most one id can match. The base
        // class result is returned even when an item was handled here.
        int id = item.getItemId();

        if (id == R.id.action_share) {
            // The share event is sent to analytics before the chooser opens.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")//Visible in G/Analytics
                    .setAction("AppShare")//Visible in G/Analytics
                    .build());
            Intent s = new Intent(android.content.Intent.ACTION_SEND);
            s.setType("text/plain");
            s.putExtra(Intent.EXTRA_SUBJECT, "Shfleto - Filma me titra shqip");
            s.putExtra(Intent.EXTRA_TEXT, "Shikoni të gjitha filmat e fundit me titra shqip nga celularin tuaj. Instalo: Shfleto - Filma me titra shqip nga Play Store - https://play.google.com/store/apps/details?id=com.evsalin.app");
            startActivity(Intent.createChooser(s, "Shpërndaje"));
        }



        if (id == R.id.action_about) {
            Intent in = new Intent(getBaseContext(), AboutActivity.class);
            in.putExtra("TITLE", "Për Shfleto");
            // aboutHtml is null if parsing stopped before it was read, and AboutActivity then
            // receives a null "HTML" extra.
            in.putExtra("HTML", config.aboutHtml);
            startActivity(in);
        }

        if (id == R.id.action_contact) {
            Intent in = new Intent(getBaseContext(), AboutActivity.class);
            in.putExtra("TITLE", "Na kontaktoni");
            in.putExtra("HTML",config.contactPageHtml);
            startActivity(in);
        }
        if (id == R.id.action_aboutEnglish) {
            Intent in = new Intent(getBaseContext(), AboutActivity.class);
            in.putExtra("TITLE", "About Shfleto");
            in.putExtra("HTML", config.aboutEnglishHtml);
            startActivity(in);
        }

        return super.onOptionsItemSelected(item);
    }
}
