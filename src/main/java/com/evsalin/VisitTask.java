/*
 * Background task that reports a visit. Its params are the server URL, the visit id and the page
 * URL, in that order. Any failure, including fewer than three params, is ignored and nothing is
 * passed back.
 */
package com.evsalin;

import android.os.AsyncTask;

class VisitTask extends AsyncTask<String, Void, Void> {

    final WebViewAct activity;

    VisitTask(WebViewAct activity){
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            ApiClient.postVisitNotify(params[0], params[1], params[2]);
        } catch (Exception ex) {
        }

        return null;
    }

}
