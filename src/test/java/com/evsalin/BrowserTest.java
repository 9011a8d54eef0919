/*
 * Robolectric tests of WebViewAct against ConfigServer. setUp runs the launcher so the saved
 * configuration exists, then opens the first site's index page and takes the
 * InterceptingWebViewClient the activity attached. Tests call the client's shouldInterceptRequest
 * or shouldOverrideUrlLoading directly. They then check responses, started intents, dialogs,
 * toasts and the "Tracker" log tag where analytics hits appear.
 */
package com.evsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.widget.TextView;

import com.evsalin.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stub.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    static final String SITE = StandIn.SERVER + "/site/";

    WebViewAct activity;
    InterceptingWebViewClient client;

    @Before
    public void setUp() throws Exception {
        // Removes the MainActivity intent the launcher queued, so later getNextStartedActivity
        // calls see only intents that WebViewAct starts.
        shadowOf(StandIn.startSplash()).getNextStartedActivity();
        // Uses the same extra keys that ItemAdapter puts on a tapped row.
        Intent intent = new Intent().putExtra("url", SITE + "index.html").putExtra("title", "Faqja e parë").putExtra("ID", 1);
        activity = Robolectric.buildActivity(WebViewAct.class, intent).setup().get();
        client = (InterceptingWebViewClient) shadowOf(activity.webView).getWebViewClient();
    }

    static String body(WebResourceResponse response) throws Exception {
        // Reads the whole response stream as UTF-8; readAllBytes needs Java 9 or later.
        return new String(response.getData().readAllBytes(), "UTF-8");
    }

    @Test
    public void blockedUrlGetsLocalPage() throws Exception {
        // A URL under ads/ is answered with the bundled a.html asset as text/html instead of
        // reaching the network.
        WebResourceResponse response = client.shouldInterceptRequest(activity.webView, SITE + "ads/banner.png");
        assertEquals("text/html", response.getMimeType());
        assertEquals(new String(activity.getAssets().open("a.html").readAllBytes(), "UTF-8"), body(response));
    }

    @Test
    public void videoLinkInjectsScriptAndDialogStartsPlayerOrDownload() {
        // The pushed history entry holds a " | " suffix; the dialog title asserted below expects
        // only the part before it.
        shadowOf(activity.webView).pushEntryToHistory("Filmi i javes | Faqja e pare");
        // A video link is not overridden, yet it still injects window.stop() and shows the play or
        // download dialog.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, SITE + "video/filmi.mp4"));

        assertEquals("window.stop();", shadowOf(activity.webView).getLastEvaluatedJavascript());
        AlertDialog dialog = (AlertDialog) activity.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("Filmi i javes", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Appcompat dialog buttons dispatch their listener through a posted message, so idling the
        // main looper runs it before the intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(SITE + "video/filmi.mp4", play.getDataString());
        assertEquals("video/*", play.getType());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("download/*", shadowOf(activity).getNextStartedActivity().getType());

        // checkActivities(true) makes startActivity throw when nothing handles the intent.
        // openVideoPlayer then takes its no-player path: a toast and a "No Video Player" tracker
        // hit.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.openVideoPlayer();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("video player"));
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(ShadowLog.getLogsForTag("Tracker").size() - 1).msg.contains("No Video Player"));
    }

    @Test
    public void pagesAreDownloadedWithTheirUserAgentAndRewrittenLiterally() throws Exception {
        // Three replace rules are applied: "$0" stays literal, "Cmimi" is removed and a paragraph
        // is appended after the closing html tag.
        assertEquals(3, activity.siteConfig.htmlReplaceRules.size());
        String page = body(client.shouldInterceptRequest(activity.webView, SITE + "index.html"));
        // index.html is fetched with the mobile user agent and frame.html with the desktop one,
        // read back from ConfigServer.lastUserAgent.
        assertEquals(activity.mobileUserAgent, ConfigServer.lastUserAgent);
        assertTrue(page.contains("<p>Falas $0</p>"));
        assertFalse(page.contains("Cmimi"));
        assertTrue(page.endsWith("</html>\n<p>Shtuar nga rregulli.</p>"));

        client.shouldInterceptRequest(activity.webView, SITE + "frame.html");
        assertEquals(activity.desktopUserAgent, ConfigServer.lastUserAgent);
    }

    @Test
    public void accessRulesLetWebViewLoadAndFailedDownloadShowsError() throws Exception {
        // A null response lets the WebView load the URL itself. style.css and logo1.png pass
        // through; nocache/logo1.png is fetched by the client, and only after that is configLoaded
        // true.
        assertNull(client.shouldInterceptRequest(activity.webView, SITE + "style.css"));
        assertFalse(activity.configLoaded);
        assertNull(client.shouldInterceptRequest(activity.webView, SITE + "logo1.png"));
        assertNotNull(client.shouldInterceptRequest(activity.webView, SITE + "nocache/logo1.png"));
        assertTrue(activity.configLoaded);
        // native/nocache paths pass through even though they contain nocache.
        assertNull(client.shouldInterceptRequest(activity.webView, SITE + "native/nocache/page.html"));

        // A failed download returns an empty body and, once the main looper idles, an alert
        // showing loadErrorMessage.
        assertEquals("", body(client.shouldInterceptRequest(activity.webView, "http://127.0.0.1:1/nothing.html")));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.siteConfig.loadErrorMessage, ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Faqja nuk mund të ngarkohej. Provoni përsëri.", activity.siteConfig.loadErrorMessage);
    }

    @Test
    public void navigationStaysInsideOpensExternalOrStops() {
        // A link on the site's own host loads in the WebView and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, SITE + "page.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The first outside host goes to an ACTION_VIEW intent; the second is consumed with no
        // intent started.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://example.org/"));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("http://example.org/", external.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://other.invalid/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void visitIsReportedToTheServer() throws Exception {
        String visitId = activity.visitId;
        // The visit is reported in the background, so the test polls until a visit with this
        // activity's visit_id is recorded.
        StandIn.runUntil(() -> lastVisit() != null && visitId.equals(lastVisit().get("visit_id")));

        assertEquals(SITE + "index.html", lastVisit().get("url"));
        assertEquals(visitId, lastVisit().get("visit_id"));
    }

    static java.util.Map<String, String> lastVisit() {
        // Returns the newest recorded visit, or null when there is none, reading under the list's
        // own lock.
        synchronized (ConfigServer.visits) {
            return ConfigServer.visits.isEmpty() ? null : ConfigServer.visits.get(ConfigServer.visits.size() - 1);
        }
    }

    @Test
    public void menuBackProgressAndPageAnalytics() {
        ShadowWebView web = shadowOf(activity.webView);
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        // Forward is hidden while the history has no forward entry. After two pushes and a back,
        // the refreshed menu shows it.
        assertFalse(menu.findItem(R.id.action_forward).isVisible());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        assertEquals(1, web.getReloadInvocations());
        web.pushEntryToHistory(SITE + "index.html");
        web.pushEntryToHistory(SITE + "page.html");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.findItem(R.id.action_forward).isVisible());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_forward));
        assertEquals(1, web.getGoForwardInvocations());

        web.getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        web.getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // onPageFinished sends a screen hit named after the WebView's title, seen as the newest
        // "Tracker" log line.
        client.onPageFinished(activity.webView, SITE + "index.html");
        java.util.List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        assertTrue(hits.get(hits.size() - 1).msg.startsWith("screen=" + activity.webView.getTitle() + " "));

        // action_close finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_close));
        assertTrue(activity.isFinishing());
    }
}
