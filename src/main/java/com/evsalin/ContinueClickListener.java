/*
 * Click handler that tells the given splash activity to open the main screen, whatever view was
 * clicked.
 */
package com.evsalin;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {
    final splash splashActivity;

    ContinueClickListener(splash activity){
        this.splashActivity = activity;
    }

    public void onClick(View v) {
        splashActivity.openMainActivity();
    }
}
