/*
 * Reads each fixed key of one site's JSON object and builds an HtmlReplaceRule from each element
 * of "html_replace", keeping JSON order. It then Base64-decodes most strings in place;
 * split_with_movie_name and iframes_inject stay as given. On the first missing key or wrong type,
 * every step after it is skipped, including all decoding, and the exception is only printed.
 */
package com.evsalin;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-site options read from the full configuration: the video URL pattern, scripts, host and block patterns,
 * access rules and HTML replacement rules. Most values arrive Base64 encoded and are decoded here.
 */
public class SiteConfig extends Site {
    public String videoUrl;
    public String reloadScript;
    public String splitWithMovieName;//separator after which the page title is cut off
    public String loadErrorMessage;
    public boolean wrapContent;
    public String allowHosts;
    public String allowExternalLink;
    public String desktopUserAgentFrames;
    public String iframesInject;
    public String accessRule1;
    public String accessRule1Alt;
    public String accessRule3Not;
    public String accessRule4Exception;
    public String blockPattern;
    /**
     * Raw list of HtmlReplaceRule objects, in the order they appear in the JSON array.
     */
    public ArrayList htmlReplaceRules = new ArrayList();


    public SiteConfig(JSONObject jo) {
        super();
        try {
            videoUrl = jo.getString("tVideo");
            reloadScript = jo.getString("reload_script");
            splitWithMovieName = jo.getString("split_with_movie_name");
            loadErrorMessage = jo.getString("web_view_load_error_msg");
            // Only the exact string "0" gives false; any other value, including "", gives true.
            wrapContent = !jo.getString("wrap_content").equals("0");
            allowHosts = jo.getString("allow_hosts");
            allowExternalLink = jo.getString("allow_external_link");
            desktopUserAgentFrames = jo.getString("desktop_user_agent_frames");
            iframesInject = jo.getString("iframes_inject");
            accessRule1 = jo.getString("d_access_1");
            accessRule1Alt = jo.getString("d_access_1_alt");
            accessRule3Not = jo.getString("d_access_3_not");
            accessRule4Exception = jo.getString("d_access_4_exc");
            blockPattern = jo.getString("block");

            JSONArray jarr = jo.getJSONArray("html_replace");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject _jo = jarr.getJSONObject(i);
                HtmlReplaceRule rule = new HtmlReplaceRule(_jo);
                htmlReplaceRules.add(rule);
            }
            // Decoding sits inside the outer try, so it runs only when every key was read
            // successfully.
            try {
                // Malformed Base64 throws IllegalArgumentException, which neither catch handles.
                // Fields after the failing one would stay encoded, and the exception would leave
                // the constructor.
                byte[] data = Base64.decode(videoUrl, Base64.DEFAULT);
                videoUrl = new String(data, "UTF-8");

                data = Base64.decode(reloadScript, Base64.DEFAULT);
                reloadScript = new String(data, "UTF-8");

                data = Base64.decode(loadErrorMessage, Base64.DEFAULT);
                loadErrorMessage = new String(data, "UTF-8");

                data = Base64.decode(allowHosts, Base64.DEFAULT);
                allowHosts = new String(data, "UTF-8");

                data = Base64.decode(allowExternalLink, Base64.DEFAULT);
                allowExternalLink = new String(data, "UTF-8");

                data = Base64.decode(desktopUserAgentFrames, Base64.DEFAULT);
                desktopUserAgentFrames = new String(data, "UTF-8");

                data = Base64.decode(accessRule1, Base64.DEFAULT);
                accessRule1 = new String(data, "UTF-8");

                data = Base64.decode(accessRule1Alt, Base64.DEFAULT);
                accessRule1Alt = new String(data, "UTF-8");

                // Values of length 0 or 1, such as "" or "0", are kept as they are instead of
                // being decoded.
                if(accessRule3Not.length() > 1) {
                    data = Base64.decode(accessRule3Not, Base64.DEFAULT);
                    accessRule3Not = new String(data, "UTF-8");
                }

                data = Base64.decode(accessRule4Exception, Base64.DEFAULT);
                accessRule4Exception = new String(data, "UTF-8");

                data = Base64.decode(blockPattern, Base64.DEFAULT);
                blockPattern = new String(data, "UTF-8");
            } catch(UnsupportedEncodingException ex) {
                ex.printStackTrace();
                Log.e("errrrrrrr", "errrrrrrr");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

}
