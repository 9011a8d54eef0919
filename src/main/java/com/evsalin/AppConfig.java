/*
 * Parses the app-wide configuration JSON. It expects a top-level "data" object holding three HTML
 * pages, the visit-notify URL, two user-agent strings and an "arr" array of per-site objects. Each
 * array element becomes a SiteConfig stored under its "id" string. On the first missing key or
 * wrong type, parsing stops: fields read so far keep their values, later ones stay null, and the
 * exception is only printed.
 */
package com.evsalin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class reads the main options of the app, such as {@link #visitNotifyUrl}, {@link #mobileUserAgents},
 * {@link #desktopUserAgents}, the page HTML as well as a {@link SiteConfig} instance for each site, keyed by its id.
 * The configuration is parsed from a JSON {@link String}, e.g. {@link MainActivity#fullConfig}
 */

public class AppConfig {

    public String visitNotifyUrl;
    public String mobileUserAgents;
    public String desktopUserAgents;

    public String contactPageHtml;
    public String aboutHtml;
    public String aboutEnglishHtml;
    /**
     * Raw map from id string to SiteConfig. WebViewAct looks entries up with ""+ID, so ids must be
     * decimal strings, and when two entries share an id the later one wins.
     */
    Map siteConfigs = new HashMap();

    public AppConfig(String jsonString) {
        try {
            JSONObject main = new JSONObject(jsonString);

            JSONObject data = main.getJSONObject("data");

            contactPageHtml = data.getString("contact_page_html");
            aboutEnglishHtml = data.getString("about_page_english_html");
            aboutHtml = data.getString("about_page_html");

            visitNotifyUrl = data.getString("visit_notify");
            mobileUserAgents = data.getString("useragents_mobile");
            desktopUserAgents = data.getString("useragents_desktop");

            JSONArray arr = data.getJSONArray("arr");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jo = arr.getJSONObject(i);
                String ID = jo.getString("id");
                SiteConfig site = new SiteConfig(jo);
                siteConfigs.put(ID, site) ;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
