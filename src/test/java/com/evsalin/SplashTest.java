/*
 * Robolectric tests of the launcher against ConfigServer. They cover the normal path, the retry at
 * the fallback address, the error screen with its retry button, and the no-network and non-JSON
 * cases. ConfigServer.failures sets how many config requests fail before one succeeds.
 */
package com.evsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evsalin.app.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stub.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void startSavesConfigurationAndOpensHomeScreen() throws Exception {
        splash activity = StandIn.startSplash();

        SharedPreferences prefs = activity.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        // FULLCONFIG holds the raw answer, recognized by its "arr" key, and visitId holds the
        // answer's visit_id.
        assertTrue(prefs.getString("FULLCONFIG", "").contains("\"arr\""));
        assertTrue(prefs.getString("visitId", "").startsWith("visit-"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.fragment_list);
        // The saved configuration's two sites reach the home list.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void fallbackAddressIsTriedAfterFirstFailure() throws Exception {
        StandIn.start();
        // One failure: the first address fails, the fallback succeeds and failures drops to 0.
        ConfigServer.failures = 1;
        splash activity = Robolectric.buildActivity(splash.class).setup().get();
        StandIn.runUntil(activity::isFinishing);

        assertEquals(0, ConfigServer.failures);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorShowsMessageAndRetryLoads() throws Exception {
        StandIn.start();
        // Two failures exhaust both the config server and the fallback, so the error screen
        // appears.
        ConfigServer.failures = 2;
        splash activity = Robolectric.buildActivity(splash.class).setup().get();
        StandIn.runUntil(() -> activity.tryAgainButton.getVisibility() == View.VISIBLE);

        assertEquals(activity.getString(R.string.generic_error), activity.preText.getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertTrue(activity.tryAgainButton.isEnabled());

        // Counts the "ERROR LOADING" screen hits before the retry, so exactly one new hit can be
        // checked.
        int errors = errorHits();
        // An unreachable fallback plus one failure makes this retry fail again. The loop below
        // then idles a further 600 ms so a late second hit would still be counted.
        activity.fallbackUrl = "http://127.0.0.1:1/fallback";
        ConfigServer.failures = 1;
        activity.tryAgainButton.performClick();
        StandIn.runUntil(() -> activity.tryAgainButton.getVisibility() == View.VISIBLE);
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(errors + 1, errorHits());

        // The previous retry used up failures, so this retry succeeds at the config server and the
        // launcher finishes.
        activity.fallbackUrl = activity.getString(R.string.fallback_url);
        activity.tryAgainButton.performClick();
        StandIn.runUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    static int errorHits() {
        int count = 0;
        // Error screens appear under the Tracker tag with a "screen=ERROR LOADING " prefix.
        for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("Tracker")) {
            count += hit.msg.startsWith("screen=ERROR LOADING ") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void noNetworkAndAnswerThatIsNotJsonShowErrors() throws Exception {
        StandIn.start();
        ActivityController<splash> controller = Robolectric.buildActivity(splash.class);
        // The manager is shadowed before setup, so loadConfig in onCreate already sees no network.
        ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        splash activity = controller.setup().get();

        assertEquals(activity.getString(R.string.no_internet), activity.preText.getText().toString());
        assertEquals(View.VISIBLE, activity.tryAgainButton.getVisibility());
        // With no network, no task ran and no activity was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Called directly to skip the network. Idling two seconds would also run the one-second
        // continue if one had been scheduled.
        activity.handleConfigResponse("<html>Gabim</html>\n");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.generic_error), activity.preText.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
