/*
 * Reads and changes screen brightness in two ways: system-wide settings, whose mode and level are
 * read or written through Settings.System, and a per-window override set on the activity's layout
 * attributes. Writing to Settings.System requires the WRITE_SETTINGS permission, while the window
 * override does not. The window setter maps the same 0 to 255 scale the system level uses onto a 0
 * to 1 fraction.
 */
package com.vallania.ordersystem.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

/**
 * description  亮度设置工具
 * <p>
 */
public class BrightnessUtil {

    //判断是否开启了自动亮度调节
    public static boolean isAutoBrightness(ContentResolver aContentResolver) {
        // Stays false when the mode setting cannot be found, so a missing setting reads as manual
        // mode.
        boolean automicBrightness = false;
        try {
            automicBrightness = Settings.System.getInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return automicBrightness;
    }

    //启动自动亮度调节
    public static void enableAutoBrightness(Activity aActivity) {
        // Writing a system setting needs the WRITE_SETTINGS permission, as for
        // setSystemBrightness.
        Settings.System.putInt(aActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    //停止自动亮度调节
    public static void disableAutoBrightness(Activity aActivity) {
        Settings.System.putInt(aActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    //获取系统亮度
    public static int getSystemBrightness(Activity aActivity) {
        // Returns 0 when the brightness setting cannot be read, so 0 also stands for an unreadable
        // value.
        int value = 0;
        ContentResolver cr = aActivity.getContentResolver();
        try {
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 设置当前页面的亮度
     * @param aActivity
     * @param pValue 亮度值
     */
    public static void setWindowBrightness(Activity aActivity, int pValue) {
        WindowManager.LayoutParams lp = aActivity.getWindow().getAttributes();
        // Scales a 0 to 255 level to the 0 to 1 range the window uses, for example 128 gives about
        // 0.502 and 255 gives 1.0.
        lp.screenBrightness = Float.valueOf(pValue) * (1f / 255f);
        Log.d("lxy", "set  lp.screenBrightness == " + lp.screenBrightness);
        // The changed attributes only take effect once they are set back on the window.
        aActivity.getWindow().setAttributes(lp);
    }

    /**
     * 设置系统的亮度
     * 必须要有  android.Manifest.permission.WRITE_SETTINGS 权限
     * @param aContentResolver
     * @param pValue 亮度值
     */
    public static void setSystemBrightness(ContentResolver aContentResolver, int pValue) {
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // The value is stored as given, with no clamping to a range.
        Settings.System.putInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS, pValue);
        // Notifies observers of the brightness URI so components watching it pick up the new
        // value.
        aContentResolver.notifyChange(uri, null);
    }
}
