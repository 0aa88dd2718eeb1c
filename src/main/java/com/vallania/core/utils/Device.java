package com.vallania.core.utils;

import android.os.Build;

import java.lang.reflect.Method;

public class Device {

    /**
     * Maker and model, e.g. "HUAWEI ELS-AN00".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * True on HarmonyOS, whose framework holds com.huawei.system.BuildEx with the brand "harmony".
     */
    public static boolean isHarmonyOS() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(null)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The HarmonyOS version from the system property hw_sc.build.platform.version, "" when unset.
     */
    public static String getHarmonyVersion() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, "hw_sc.build.platform.version", "");
        } catch (Exception e) {
            return "";
        }
    }
}
