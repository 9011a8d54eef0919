/*
 * One HTML replacement rule from a site's configuration: a URL regex, a search text and its
 * replacement. They are read from the keys "url_regex", "what" and "with" and Base64-decoded to
 * UTF-8 text. If a key is missing, the constructor returns before decoding, so fields read before
 * the missing key keep their raw Base64 form.
 */
package com.evsalin;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlReplaceRule {
    public String urlRegex;
    public String search;
    public String replacement;

    public HtmlReplaceRule(JSONObject jo) {
        try {
            urlRegex = jo.getString("url_regex");
            search = jo.getString("what");
            replacement = jo.getString("with");
        } catch (JSONException ex) {
            // A rule that lacks one of its keys keeps a null replacement and is skipped
            ex.printStackTrace();
            return;
        }
        try {

            // Base64.decode throws IllegalArgumentException on malformed input. Only
            // UnsupportedEncodingException is caught, so that exception leaves the constructor.
            byte[] data = Base64.decode(urlRegex, Base64.DEFAULT);
            urlRegex = new String(data, "UTF-8");

            data = Base64.decode(search, Base64.DEFAULT);
            search = new String(data, "UTF-8");

            data = Base64.decode(replacement, Base64.DEFAULT);
            replacement = new String(data, "UTF-8");
        } catch(UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }
}
