package com.common.dokit;

import android.content.Context;

/**
 * The environment and proxy that the debug kit keeps in the preferences file "dokit_config".
 */
public class DokitConfig {
    private static final String PREFS_NAME = "dokit_config";

    public static String getEnvMode(Context context, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("envMode", defaultValue);
    }

    public static String getProxy(Context context, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("proxy", defaultValue);
    }
}
