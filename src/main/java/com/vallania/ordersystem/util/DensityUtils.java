/*
 * Reads device identifiers and display metrics. getDeviceInfo joins telephony, build and Wi-Fi
 * fields into one pipe-separated string, and the conversion methods turn dp or sp values into
 * pixels using the current resources' DisplayMetrics.
 */
package com.vallania.ordersystem.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.kz.android.base.KBaseActivity;

/**
 * 设备信息类
 *
 * 用于获取设备信息与提供设备相关工具方法
 */
public class DensityUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceInfo(Context context) {
        String deviceId = null;
        String phone = null;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Telephony IDs are read only when the context is a KBaseActivity that holds
        // READ_PHONE_STATE; otherwise deviceId and phone stay null.
        KBaseActivity currentActivity = context instanceof KBaseActivity ? (KBaseActivity) context : null;
        if (currentActivity != null && currentActivity.hasPermission(Manifest.permission.READ_PHONE_STATE) && telephonyManager != null) {
            deviceId = telephonyManager.getDeviceId();
            phone = telephonyManager.getSubscriberId();
        }

        String macAddress = null;
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            macAddress = wm.getConnectionInfo().getMacAddress();
        }

        String others = android.os.Build.MODEL + " " + android.os.Build.DEVICE + " " + android.os.Build.PRODUCT + " " + android.os.Build.DISPLAY;
        // String concatenation writes a null part as the text "null", so the layout stays
        // Android|phone|deviceId|others|mac even when some values are missing.
        return "Android|" + phone + "|" + deviceId + "|" + others + "|" + macAddress;
    }

    /**
     * 单位转换
     *
     * @param dp dp值
     * @return px
     */
    public static int dpToPx(Context context, int dp) {
        // DENSITY_DEFAULT is 160, so densityDpi 480 and dp 10 give 10*480/160 + 0.5 = 30.5,
        // truncated to 30; the added 0.5 rounds positive values to the nearest pixel, and the
        // float cast keeps the int dp out of integer division.
        return (int) ((float) dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        // Uses the density ratio directly instead of densityDpi divided by 160.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font-size setting, so sp results follow that setting
        // while dp results do not.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

}
