/*
 * Launcher activity that fetches and saves the configuration before opening the home screen.
 * onCreate counts the launch in the CONFIG preferences and calls loadConfig, which checks the
 * network, shows the progress bar and starts a ServerCheckTask. The tasks report back through
 * handleConfigResponse or onConfigFailed. A valid answer is stored as FULLCONFIG together with its
 * visit_id. After one second, or on a tap, openMainActivity starts MainActivity once and finishes.
 * Failures go to SplashErrorRunnable, and the retry button loops back to loadConfig.
 */
package com.evsalin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.evsalin.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: fetches the full configuration from the config server, saves it and opens {@link MainActivity}
 */
public class splash extends android.support.v7.app.AppCompatActivity {

    Context appContext;
    Tracker analyticsTracker;
    TextView preText;
    Button tryAgainButton;
    ProgressBar progressBar;
    String genericErrorMessage;
    String noInternetMessage;
    String fallbackUrl;
    String configResponse;
    /**
     * Guards openMainActivity so the delayed runnable and a tap cannot both start MainActivity.
     */
    boolean mainOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appContext = getApplicationContext();
        genericErrorMessage = getString(R.string.generic_error);
        noInternetMessage = getString(R.string.no_internet);
        fallbackUrl = getString(R.string.fallback_url);
        preText = (TextView) findViewById(R.id.preText);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tryAgainButton = (Button) findViewById(R.id.tryAgainButton);
        tryAgainButton.setOnClickListener(new RetryClickListener(this));

        SharedPreferences prefs = getSharedPreferences("CONFIG", MODE_PRIVATE);
        // Incremented before loading, so getTimesOpened counts this launch; on a first run the
        // default 0 becomes 1.
        prefs.edit().putInt("timesOpened", prefs.getInt("timesOpened", 0) + 1).apply();
        loadConfig();
    }

    /**
     * How many times the app has been opened, this time included
     */
    int getTimesOpened() {
        return getSharedPreferences("CONFIG", MODE_PRIVATE).getInt("timesOpened", 0);
    }

    void loadConfig() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active or connected network the no-internet error is shown and no task is
        // started, as SplashTest checks.
        if (network == null || !network.isConnected()) {
            runOnUiThread(new SplashErrorRunnable(this, false));
            return;
        }
        preText.setVisibility(View.GONE);
        tryAgainButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // SplashTest shows that a single server failure is retried at fallbackUrl before any error
        // appears.
        new ServerCheckTask(this).execute(getString(R.string.config_server_url), "0");
    }

    /**
     * Called from the tasks, on the UI thread or in the background
     */
    void onConfigFailed() {
        runOnUiThread(new SplashErrorRunnable(this, true));
    }

    /**
     * Saves the server's answer, the full configuration, and goes on to the home screen
     */
    void handleConfigResponse(String response) {
        // An answer that is not JSON, such as an HTML error page, counts as a failure.
        if (!ApiClient.isValidJson(response)) {
            onConfigFailed();
            return;
        }
        try {
            // A missing visit_id also fails, and nothing is saved, because the edit runs only
            // after the id is read.
            String visitId = new JSONObject(response).getString("visit_id");
            getSharedPreferences("CONFIG", MODE_PRIVATE).edit()
                    .putString("FULLCONFIG", response)
                    .putString("visitId", visitId)
                    .apply();
        } catch (JSONException e) {
            onConfigFailed();
            return;
        }
        // A tap on the splash root skips the one-second wait; both paths end in openMainActivity.
        findViewById(R.id.splashRoot).setOnClickListener(new ContinueClickListener(this));
        new Handler().postDelayed(new SplashContinueRunnable(this), 1000);
    }

    void openMainActivity() {
        if (mainOpened) {
            return;
        }
        mainOpened = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
