package com.evsalin;

import android.os.AsyncTask;

class RedirectCheckTask extends AsyncTask<Void, Void, Void> {

    final splash splashActivity;
    java.net.URLConnection con;
    boolean hasFailed;

    RedirectCheckTask(splash activity){
        this.splashActivity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            java.net.URL url = new java.net.URL(splashActivity.fallbackUrl);
            con = url.openConnection();
            con.connect();
            java.io.InputStream is = con.getInputStream();
            is.close();
        } catch (Exception e) {
            hasFailed = true;
            // This runs on the background thread. hasFailed then makes onPostExecute return
            // without doing anything more.
            splashActivity.onConfigFailed();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (hasFailed) {
            return;
        }
        try {
            String url = con.getURL().toString();

            if(url.contains("isip/")) {

                url = "http://" + con.getURL().toString().split("isip/")[1];
            }
            // The flag "1" makes a failure in the next task call onConfigFailed rather than start
            // another redirect check, so the fallback is tried only once.
            new ServerCheckTask(splashActivity).execute(url, "1");
        } catch (Exception ex) {

            splashActivity.onConfigFailed();
        }
    }

}
