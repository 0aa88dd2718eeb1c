/*
 * Wraps android.util.Log behind the LOG switch, so calls can stay in code and print nothing until
 * LOG is set true. The methods i, d and e convert the message with String.valueOf, so a null
 * message logs as "null".
 */
package com.kz.android.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logcat output, written only while LOG is true.
 */
public final class KLog {
    private static final String TAG = "KLog";

    public static boolean LOG = false;

    private KLog() {
    }

    public static void i(Object msg) {
        i(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        if (LOG) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (LOG) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (LOG) Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs the JSON indented; text that is not JSON is logged as it is.
     */
    public static void printJson(String tag, String json) {
        if (!LOG) return;
        String text = json;
        try {
            // The first character picks the parser, and toString(2) indents each nested level by
            // two spaces.
            if (json.startsWith("{")) text = new JSONObject(json).toString(2);
            else if (json.startsWith("[")) text = new JSONArray(json).toString(2);
        } catch (JSONException e) {
            // Text that starts with a brace or bracket but does not parse is logged unchanged.
            text = json;
        }
        // Logging one entry per line keeps each entry short, since logcat cuts off long entries.
        for (String line : text.split("\n")) Log.d(tag, line);
    }
}
