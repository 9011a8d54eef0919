/*
 * Click handler that asks the splash activity to load the configuration again.
 */
package com.evsalin;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final splash splashActivity;

    RetryClickListener(splash activity){
        this.splashActivity = activity;
    }

    public void onClick(View v) {
        splashActivity.loadConfig();
    }
}
