/*
 * Parses the configuration JSON once, in the constructor, turning each "data.arr" object into a
 * Site appended to sites in array order.
 */
package com.evsalin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the list of {@link Site}s, in order, from the full configuration's "data.arr"
 */
public class SiteList {

    public List sites = new ArrayList();

    public SiteList(String fullConfig) {
        // A missing key or a wrong type stops parsing and prints the stack trace. sites then keeps
        // only the entries read before the failure, so it may be empty.
        try {
            JSONArray arr = new JSONObject(fullConfig).getJSONObject("data").getJSONArray("arr");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jo = arr.getJSONObject(i);
                Site site = new Site();
                site.id = jo.getInt("id");
                site.name = jo.getString("name");
                site.description = jo.getString("description");
                site.startingLocation = jo.getString("starting_location");
                site.image = jo.getString("image");
                sites.add(site);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
