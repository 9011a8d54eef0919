/*
 * Routes each WebView request through URL regexes held in the activity's site config. Blocked URLs
 * get a bundled local HTML asset. Video URLs are stored on the activity and reported to it. Any
 * other URL goes to handleRequest, which either defers to the superclass or downloads the page
 * itself and applies literal replace rules. Navigation is split the same way: links matching the
 * external pattern open through an ACTION_VIEW intent, allowed hosts stay in the WebView, and all
 * others are cancelled. The shared configLoaded flag is set true when the client fetches or keeps
 * a page and false when the WebView loads it.
 */
package com.evsalin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebView client that swaps blocked URLs for a local asset, hands videoPattern matches to the
 * activity, and either lets the WebView load other requests or downloads and rewrites them itself.
 */
class InterceptingWebViewClient extends WebViewClientBase {

	/**
	 * Owning activity: it supplies the site config patterns, user agents and tracker, and holds
	 * the fields this client writes (configLoaded, videoUri).
	 */
	final WebViewAct activity;
	
	InterceptingWebViewClient(WebViewAct self) {
		activity = self;
	}
	
    /**
     * Declares UTF-8 because fetchRewritten always encodes its body as UTF-8.
     */
    private WebResourceResponse createResponse(InputStream data, String mimeType) {
        return new WebResourceResponse(mimeType, "UTF-8", data);
    }
    
    /**
     * Downloads the page itself and applies the configured replace rules.
     * Returns null on a redirect; on other errors the text read so far is served.
     */
    private WebResourceResponse fetchRewritten(String url, String mimeType) {

        // Assigned only after the body is read to the end, so a fetch failure serves an empty page
        // after showLoadError.
        String response = "";
        activity.configLoaded = true;
        HttpURLConnection conn = null;
        
        BufferedReader reader = null;
        
        try {
            try {
                URL u = new URL(url);
                conn = (HttpURLConnection) u.openConnection();
                // matches() requires the whole URL to fit the desktop-frames pattern; a substring
                // hit still gets the mobile user agent.
                Pattern desktopFramesPattern = Pattern.compile(activity.siteConfig.desktopUserAgentFrames);
                Matcher m = desktopFramesPattern.matcher(url);
                if (m.matches()) {
                    conn.addRequestProperty("User-Agent", activity.desktopUserAgent);
                } else {
                    conn.addRequestProperty("User-Agent", activity.mobileUserAgent);
                }
                conn.setRequestMethod("GET");
                conn.setInstanceFollowRedirects(true);
                // getResponseCode sends the request. On a 301, 302 or 303 the method returns null,
                // which hands the request back to the WebView.
                final int status = conn.getResponseCode();
                final boolean redirect = status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER;
                if (redirect) {
                    conn.disconnect();
                    return null;
                }
                // The 15-second timeout bounds each read of the body below.
                conn.setReadTimeout(15000);
                conn.connect();
                
                // For 4xx and 5xx statuses the error stream is read, so the site's own error page
                // is still served and rewritten.
                if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    reader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                } else {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                }
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, so CRLF becomes LF and a trailing newline
                    // is always added.
                    sb.append(line + "\n");
                }
                response = sb.toString();
                
                // Rules run in list order, each seeing the text left by the previous ones, and
                // apply only when urlRegex matches the whole URL.
                for (int i = 0; i < activity.siteConfig.htmlReplaceRules.size(); i++) {
                    HtmlReplaceRule replaceRule = (HtmlReplaceRule) activity.siteConfig.htmlReplaceRules.get(i);
                    if (replaceRule.replacement == null) {
                        continue;
                    }
                    Pattern p = Pattern.compile(replaceRule.urlRegex);
                    Matcher matcher = p.matcher(url);
                    // Example: body "<body></body>" with search "</body>" and replacement
                    // "<x></body>" gives "<body><x></body>"; with search "</html>" it gives
                    // "<body></body><x></body>".
                    if (matcher.matches()) {
                        // search and replacement are literal text. If search is not found,
                        // replacement is added at the end.
                        if (response.contains(replaceRule.search)) {
                            // do the search replace
                            response = response.replace(replaceRule.search, replaceRule.replacement);
                        } else {
                            // append when the search text is absent
                            response += replaceRule.replacement;
                        }
                    }
                }
            } catch (Exception e) {
                activity.showLoadError();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (Exception e) {
            activity.showLoadError();
        }

        
        // The body is re-encoded as UTF-8 whatever charset the server used.
        final InputStream is = new ByteArrayInputStream(
                response.getBytes(Charset.forName("UTF-8")));
        return createResponse(is, mimeType);
    }
	
	/**
	 * Guesses the MIME type from the URL extension, so "style.css" gives "text/css" and an
	 * extensionless path like "/page/" falls back to text/html.
	 */
	public WebResourceResponse handleRequest(WebView view, String url) {

        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "text/html";
        }

        Pattern p2 = Pattern.compile(activity.siteConfig.accessRule1);
        Matcher m1 = p2.matcher(url);
        p2 = Pattern.compile(activity.siteConfig.accessRule1Alt);
        // mimeType cannot be null after the fallback above, so it is always lowercased.
        Matcher m2 = p2.matcher((mimeType == null ? "" : mimeType.toLowerCase()));
        Matcher m3 = Pattern.compile(activity.siteConfig.accessRule3Not) .matcher(url);
        Matcher m4 = Pattern.compile(activity.siteConfig.accessRule4Exception) .matcher(url);
        
        boolean urlAllowed = m1.matches();
        boolean urlExcluded = m3.matches();
        boolean isException = m4.matches();
        
        // && binds tighter than ||, so this is ((allowed URL or allowed MIME type) and not
        // excluded) or exception; an exception match overrides exclusion.
        if ((urlAllowed || m2.matches()) && !urlExcluded || isException) {
            // Let the WebView load this request itself
            activity.configLoaded = false;
            
            return super.shouldInterceptRequest(view, url);
        } else {
            try {
            	// A null result for a redirect also lets the WebView load the URL.
            	return fetchRewritten(url, mimeType);
            }catch(Exception e) {
            	return super.shouldInterceptRequest(view, url);
            }
        }
	}
	
	/**
	 * getHost returns null for hostless URLs; the resulting exception is swallowed so the
	 * superclass call still runs. A substring check also matches subdomains.
	 */
	@Override
    public void onLoadResource(WebView view, String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host.contains("filma24.tv")) {
                handleSiteResource(view, activity.getBaseContext());
            } 
        } catch (Exception e) {
        }
        
        super.onLoadResource(view, url);
    }

    /**
     * Reports a screen view for the loaded page.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // The screen name is the page title when loading finishes.
        activity.tracker.setScreenName(view.getTitle());
        activity.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        
        super.onPageFinished(view, url);
    }
    
    /******** start menu invalidators on page start *********/
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	(new Handler()).postDelayed(new MenuInvalidatorShort(this), 360);
    	(new Handler()).postDelayed(new MenuInvalidatorMedium(this), 720);
    	(new Handler()).postDelayed(new MenuInvalidatorLong(this), 1800);
        // The runnables queued above on this thread's Looper rebuild the options menu 360 ms, 720
        // ms and 1800 ms after the page starts.
        super.onPageStarted(view, url, favicon);
    }
    
    /**
     * Checks run in order: block pattern, then video pattern, then access rules. Both patterns use
     * find(), so a match anywhere in the URL counts. The WebView calls this off the UI thread, so
     * the network fetch does not block the UI.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    	
        Pattern p = Pattern.compile(activity.siteConfig.blockPattern);
        Matcher m = p.matcher(url);
        WebResourceResponse result = null;
        
        if (m.find()) {
            try {
                // If the asset cannot be opened, result stays null and the blocked URL loads
                // normally.
                InputStream is = activity.getAssets().open("a.html");
                result = new WebResourceResponse("text/html", "UTF-8", is);
            } catch (Exception e) {
            }
        } else {
            p = Pattern.compile(activity.videoPattern);
            m = p.matcher(url);
            if (m.find()) {
                try {
                    // videoUri is set before onVideoMatched runs; result stays null, so the
                    // WebView still loads the video request.
                    activity.videoUri = Uri.parse(url);
                    activity.onVideoMatched();

                } catch (Exception e) {
                    // We don't want to fail here, just fallback.
                }
            } else {
                result = handleRequest(view, url);                        
            }
        }

        return result;
    }

    /**
     * notifyVisitDelayed and handleNavigation run for every URL before any check. The
     * external-link rule wins over allowed hosts, and a hostless URL counts as allowed only if
     * allowHosts matches the empty string.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	activity.notifyVisitDelayed(url);
						
        Pattern p2 = Pattern.compile(activity.siteConfig.allowHosts);
        String host = Uri.parse(url).getHost();
        Matcher m2 = p2.matcher(host == null ? "" : host);

        p2 = Pattern.compile(activity.siteConfig.allowExternalLink);
        Matcher m3 = p2.matcher(url);

        WebViewAct.handleNavigation(activity, url);

        // A link launched externally is not loaded in the WebView. Launch failures are ignored.
        if (m3.matches()) {
            // Launch matching links externally.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                activity.startActivity(i);
            } catch (Exception ex){}
            return true;
        }

        if (m2.matches()) {
            // Allowed hosts load inside the WebView.
            activity.configLoaded = true;      
            return false;
        }
        
        // Returning true cancels navigation to any URL that is neither external nor on an allowed
        // host.
        return true;
    }
    
}
