/*
 * Runnable that opens the main activity from the given splash activity when it runs.
 */
package com.evsalin;

class SplashContinueRunnable implements Runnable {
    final splash splashActivity;
    SplashContinueRunnable(splash activity){
        this.splashActivity = activity;
    }

    public void run() {
        splashActivity.openMainActivity();
    }
}
