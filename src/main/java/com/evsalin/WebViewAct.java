/*
 * Browses one configured site in a WebView. onCreate reads the stored configuration and visit id,
 * takes the url, title and integer ID from the intent and finds the SiteConfig keyed by that ID.
 * It sets up the WebView with a mobile user agent, JavaScript, zoom and the site's layout choice,
 * then loads the URL and schedules a visit report. handleNavigation checks URLs against the site's
 * video pattern; a match runs the reload script and shows a dialog from which openVideoPlayer or
 * openDownloadManager hand the stored video URI to another app. Menu items reload the page, go
 * forward or close the screen.
 */
package com.evsalin;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evsalin.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@link #videoPattern} - the pattern used to determine if it's a video URL eligible to be played
 */
public class WebViewAct extends android.support.v7.app.AppCompatActivity {
    String desktopUserAgent = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.112 Safari/537.36";
    String mobileUserAgent = "Mozilla/5.0 (Linux; Android 4.4.2; Nexus 5 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36/4.05d.1002.m7";
    WebView webView;
    AppConfig config;
    SiteConfig siteConfig;
    String pageTitle;
    String trimmedTitle;
    String fullConfig;
    String videoPattern;
    String visitId;
    /**
     * Set by checkUrl to the last matching URL, and read later when the user picks play or
     * download.
     */
    Uri videoUri;
    int ID;
    Dialog dialog;
    String url;

    ProgressBar progressBar;
    Tracker tracker;
    boolean configLoaded;
    private void checkUrl(String src) {
        Pattern p = Pattern.compile(videoPattern);
        Matcher m = p.matcher(src);

        if (m.find()) {
            try {
                videoUri = Uri.parse(src);
                onVideoMatched();
            } catch (Exception ex) {

            }
        }
    }
    /**
     * Called for every navigation: a video link opens the video dialog
     */
    static void handleNavigation(WebViewAct activity, String url) {
        activity.checkUrl(url);
    }
    private void runReloadScript(){
        // runOnUiThread lets this be called from any thread, while the script work itself runs on
        // the UI thread.
        runOnUiThread(new JsInjectRunnable(WebViewAct.this));
    }
    final void onVideoMatched(){
        // The reload script is queued before the dialog, so both run on the UI thread in that
        // order.
        runReloadScript();
        runOnUiThread(new ReadyDialogRunnable(WebViewAct.this));
    }

    final void openVideoPlayer(){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
            intent.setDataAndType(videoUri, "video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(WebViewAct.this, "Për ta shikuar filmin duhet ta keni instaluar aplikacionin 'MX Player' apo video player tjetër.", Toast.LENGTH_LONG).show();
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Error")//Visible in G/Analytics
                    .setAction("No Video Player")//Visible in G/Analytics
                    .build());
        }
    }
    final void openDownloadManager(){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
            intent.setDataAndType(videoUri, "download/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        catch (Exception e) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Error")//Visible in G/Analytics
                    .setAction("No ADM")//Visible in G/Analytics
                    .build());
            Toast.makeText(WebViewAct.this, "Për ta shkarkuar filmin duhet ta keni instaluar aplikacionin " +
                    "'Advanced Download Manager'.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The Handler is bound to the calling thread's looper, so this must be called from a thread
     * that has one, such as the UI thread. The report runs 600 ms later.
     */
    public void notifyVisitDelayed(String url){
        Handler mHandler = new Handler();
        mHandler.postDelayed(new VisitNotifyRunnable(this, url), 600);
    }

    public String getPageTitle(){
        trimmedTitle = webView.getTitle();
        // Pattern.quote makes the separator literal, and only the text before its first occurrence
        // is kept. For example, "Film Name - Site" with separator " - " gives "Film Name".
        trimmedTitle = trimmedTitle.split(Pattern.quote(siteConfig.splitWithMovieName))[0].trim();
        return trimmedTitle;
    }

    public void showLoadError(){
        // Posting through the WebView runs the alert on the UI thread, whatever thread reported
        // the error.
        webView.post(new ErrorAlertRunnable(this));
    }
    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and only leaves the activity once no earlier page
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        SharedPreferences prefs = getSharedPreferences("CONFIG", MODE_PRIVATE);
        fullConfig = prefs.getString("FULLCONFIG", "");
        visitId = prefs.getString("visitId", "");
        final AnalyticsApplication application = (AnalyticsApplication) getApplication();
        tracker = application.getTracker();

        Bundle b = getIntent().getExtras();
        // The launching intent must carry extras; if it does not, b is null and this line throws.
        url = b.getString("url");

        pageTitle = b.getString("title");
        // getInt returns 0 when "ID" is missing, and the lookup below then uses the key "0".
        ID = b.getInt("ID");
        setTitle(pageTitle);

        config = new AppConfig(fullConfig);
        // The integer id becomes a string key, so 7 becomes "7". An id with no entry gives null,
        // and the next line throws.
        siteConfig = (SiteConfig) config.siteConfigs.get(""+ ID);
        videoPattern = siteConfig.videoUrl;
        configLoaded = true;

        webView = (WebView) findViewById(R.id.webView);

        ViewGroup.LayoutParams wbp = webView.getLayoutParams();
        // WRAP_CONTENT sizes the WebView to its page, while MATCH_PARENT fills the parent; this
        // choice comes from the site's wrap_content value.
        if (siteConfig.wrapContent){
            wbp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wbp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            webView.setLayoutParams(wbp);
        }
        else{
            wbp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wbp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            webView.setLayoutParams(wbp);
        }

        webView.getSettings().setUserAgentString(mobileUserAgent);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView.setWebChromeClient(new ProgressChromeClient(this));

        webView.setWebViewClient(new InterceptingWebViewClient(this));
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setGeolocationEnabled(false);


        //Load URL
        webView.loadUrl(url);

        // The visit is reported for the starting URL after the load has begun.
        notifyVisitDelayed(url);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its RR parent and cleared before destroy(), because
        // destroy() expects a view that is no longer attached. super.onDestroy runs last.
        RelativeLayout rr = (RelativeLayout) findViewById(R.id.RR);
        rr.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The separate ifs each handle one menu id. The base class result is returned in every
        // case.
        if (id == R.id.action_refresh) {
            webView.reload();
        }
        if (id == R.id.action_forward) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        }

        if (id == R.id.action_close) {
            finish();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem forwardItem = menu.findItem(R.id.action_forward);
        // The forward item is shown only when the WebView has a forward history entry at the
        // moment the menu is prepared.
        if (webView.canGoForward()) {
            forwardItem.setVisible(true);
        } else {
            forwardItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }
}
