/*
 * Stores string values for H5 pages in one preferences file named by PREF_NAME, through
 * KSPreference with the application instance as context, so callers need no Context.
 */
package com.vallania.ordersystem.util;

import com.vallania.ordersystem.app.BaseApplication;
import com.kz.android.util.KSPreference;

/**
 * 服务于H5页面的轻量级的SharedPreferences
 * <p>
 * 提供get/set/remove/clear功能
 */
public class H5MemoryStore {
    public static final String PREF_NAME = "h5_memory";

    public static void putValue(String name, String value) {
        KSPreference.putValue(BaseApplication.sInstance, PREF_NAME, name, value);
    }

    public static void remove(String key) {
        KSPreference.remove(BaseApplication.sInstance, PREF_NAME, key);
    }

    public static String getValue(String name) {
        // A missing key reads as an empty string, so callers cannot tell it apart from a stored
        // empty value.
        return KSPreference.getValue(BaseApplication.sInstance, PREF_NAME, name, "");
    }

    public static void clear() {
        KSPreference.clear(BaseApplication.sInstance, PREF_NAME);
    }
}
