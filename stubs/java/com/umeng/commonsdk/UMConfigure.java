// Stand-in for Umeng common (com.umeng.commonsdk). It is served, but its classes lack the stack
// map frames that the JVM needs to load them (see README). Analytics is a service and is not
// rebuilt: nothing is sent, and the settings the app gives are kept.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static boolean logEnabled;
    /** The app key and channel preInit was given; null until then. */
    public static String appKey;
    public static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }
}
