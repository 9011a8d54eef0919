/*
 * Posts install info to the URL in params[0] off the UI thread and stores the reply in the splash
 * activity's configResponse. params[1] decides what a failure leads to. On success it hides the
 * retry button and passes the reply to handleConfigResponse on the UI thread.
 */
package com.evsalin;

import android.os.AsyncTask;
import android.view.View;

class ServerCheckTask extends AsyncTask<String, Void, Void> {

    final splash splashActivity;
    Boolean hasFailed = false;
    Boolean allowRetry;
    ServerCheckTask(splash activity){
        this.splashActivity = activity;
    }

    @Override
    protected Void doInBackground(String... params) {

        // Only the first character counts: "0" gives false and "1" gives true. An empty string
        // throws here, before the try block.
        allowRetry = params[1].charAt(0) != '0';
        try {

            splashActivity.configResponse = ApiClient.postInstallInfo(params[0], ApiClient.getVersionCode(splashActivity.getPackageManager(),  splashActivity.getPackageName()), ApiClient.getAndroidId(splashActivity.appContext), splashActivity.getTimesOpened());
        } catch (Exception ex) {
            hasFailed = true;
            // The response is reset so that no earlier reply is left behind after a failed post.
            splashActivity.configResponse = "";
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // With retry allowed, a failure goes to onConfigFailed. With "0", it falls back to
        // RedirectCheckTask, which then calls this task again with "1".
        if(hasFailed && allowRetry) {
            splashActivity.onConfigFailed();
        } else if(hasFailed) {

            new RedirectCheckTask(splashActivity).execute();
        } else {
            splashActivity.tryAgainButton.setVisibility(View.GONE);
            splashActivity.handleConfigResponse(splashActivity.configResponse);
        }
    }

}
