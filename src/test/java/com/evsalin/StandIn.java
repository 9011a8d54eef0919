/*
 * Test helper shared by the Robolectric tests. start brings up ConfigServer once per JVM and
 * resets failures and ANDROID_ID every time. runUntil drives background work and the main looper,
 * and startSplash combines both to run the launcher to completion.
 */
package com.evsalin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.ConfigServer;

/**
 * Runs the config-server stand-in on the port the app's settings name, and the app's background work.
 */
class StandIn {

    static final String SERVER = "http://127.0.0.1:8089";
    static boolean started;

    static synchronized void start() throws Exception {
        if (!started) {
            try {
                // A BindException means the port is taken; the tests go on using the server
                // already listening there.
                ConfigServer.start(8089);
            } catch (BindException e) {
                System.out.println("Using the config-server stand-in already running on port 8089");
            }
            started = true;
        }
        ConfigServer.failures = 0;
        // Sets the device ANDROID_ID to a fixed value before every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-phone");
    }

    /** Lets background tasks and main-looper posts run until done holds, 10 s at most. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Each round is a 50 ms real sleep plus 100 ms of idled looper time. It returns quietly at
        // the limit, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Starts the launcher and waits until it has saved the configuration and gone on. */
    static splash startSplash() throws Exception {
        start();
        splash activity = Robolectric.buildActivity(splash.class).setup().get();
        runUntil(activity::isFinishing);
        return activity;
    }
}
