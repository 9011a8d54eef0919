/*
 * Static helpers that gather device facts (OS release, Android ID, manufacturer and model, app
 * version code) and send them as URL-encoded form posts to a server URL chosen by the caller.
 * postInstallInfo returns the response body, which the splash tasks keep as configuration text.
 * postVisitNotify reads the reply to the end and discards it. Both posts send the fixed user-agent
 * header held in userAgent, and isValidJson tells whether a reply parses as a JSON object or
 * array.
 */
package com.evsalin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class used to send collected data to the specified server
 */
public class ApiClient {

    private static String userAgent = "Mozilla/5.0 (Windows NT 4.444; WOW86) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.0.0.7 Safari/537.36";

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Looks up the installed package and returns its version code as a decimal string, so 42
     * becomes "42". Any failure, including an unknown package name, yields the empty string
     * instead of an exception.
     */
    public static String getVersionCode(PackageManager manager, String packageName) {
        String versionCode = "";

        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionCode = "" + info.versionCode;
        } catch (Exception ex) {
        }

        return versionCode;
    }


    /**
     * Builds the body as app_version=…&phone_id=…&times_opened=…&phone_name=…&android_version=…,
     * with every key and value URL-encoded; for example, a device name "Acme X 1" is sent as
     * "Acme+X+1". A null argument makes URLEncoder throw before any connection is opened.
     */
    public static String postInstallInfo(String serverUrl, String appVersion,
                                         String phoneId,
                                         int times) throws java.io.IOException {

        String phoneName = getDeviceName();
        String androidVersion = getOsVersion();
        String data = URLEncoder.encode("app_version", "UTF-8")
                + "=" + URLEncoder.encode(appVersion, "UTF-8");

        data += "&" + URLEncoder.encode("phone_id", "UTF-8") + "="
                + URLEncoder.encode(phoneId, "UTF-8");

        data += "&" + URLEncoder.encode("times_opened", "UTF-8") + "="
                + URLEncoder.encode(times+"", "UTF-8");

        data += "&" + URLEncoder.encode("phone_name", "UTF-8") + "="
                + URLEncoder.encode(phoneName, "UTF-8");

        data += "&" + URLEncoder.encode("android_version", "UTF-8") + "="
                + URLEncoder.encode(androidVersion, "UTF-8");

        BufferedReader reader = null;

        try {

            java.net.URL url = new java.net.URL(serverUrl);
            java.net.URLConnection conn = url.openConnection();
            conn.setRequestProperty("User-Agent", userAgent);
            // Enabling output makes an HTTP connection send the written body as a POST.
            conn.setDoOutput(true);
            java.io.OutputStreamWriter wr = new java.io.OutputStreamWriter(
                    conn.getOutputStream());

            wr.write(data);
            wr.flush();
            // The writer is closed before the response is read, which ends the request body.
            // getInputStream then waits for the reply and throws on connection or HTTP errors.
            wr.close();
            reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;

            // A "\n" is appended after every line, so a non-empty reply always ends with a newline
            // whatever line endings the server used.
            while ((line = reader.readLine()) != null) {

                sb.append(line + "\n");
            }

            return sb.toString();
        } finally {
            // Only the reader is closed here. Failures while connecting or writing still propagate
            // to the caller as IOException.
            if (reader != null) {
                reader.close();
            }
        }
    }


    /**
     * Works the same way as postInstallInfo, but sends only visit_id and url, and the reply is
     * read to the end and then dropped.
     */
    public static void postVisitNotify(String serverUrl, String visitId,
                                       String url) throws java.io.IOException {

        String data = URLEncoder.encode("visit_id", "UTF-8")
                + "=" + URLEncoder.encode(visitId, "UTF-8");

        data += "&" + URLEncoder.encode("url", "UTF-8") + "="
                + URLEncoder.encode(url, "UTF-8");

        BufferedReader reader = null;

        try {
            // Defined URL  where to send data
            java.net.URL url2 = new java.net.URL(serverUrl);
            // Send POST data request
            java.net.URLConnection conn = url2.openConnection();
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setDoOutput(true);
            java.io.OutputStreamWriter wr = new java.io.OutputStreamWriter(
                    conn.getOutputStream());

            wr.write(data);
            wr.flush();
            wr.close();
            // Get the server response
            reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;

            // Read Server Response
            while ((line = reader.readLine()) != null) {
                // Append server response in string
                sb.append(line + "\n");

            }

            return;


        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }



    /**
     * The string is tried first as an object and then as an array, and either one counts as valid;
     * for example, "[1]" fails as an object, succeeds as an array and returns true.
     */
    public static boolean isValidJson(String jsonString) {
        try {
            new JSONObject(jsonString);
        } catch (JSONException e) {
            try {
                new JSONArray(jsonString);
            } catch (JSONException ex) {
                return false;
            }
        }

        return true;
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by a single space; postInstallInfo sends this as
        // phone_name.
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }



}
