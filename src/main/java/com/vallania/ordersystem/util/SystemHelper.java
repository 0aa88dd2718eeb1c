/*
 * Static helpers for clipboard access, click throttling, foreground and notification checks,
 * opening app settings, location provider checks, small collection and view utilities, status bar
 * height and one shared loading dialog. Several reach system services through BaseApplication's
 * instance, so they need no Context. State lives in static fields: lastClickTime shared by both
 * isFastClick overloads, a cached status bar height, and the loading dialog with the activity it
 * was built for, which showLoadingDialog and dismissLoadingDialog only touch on the UI thread.
 */
package com.vallania.ordersystem.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationManagerCompat;

import com.vallania.ordersystem.app.BaseApplication;
import base.common.util.LoadingDialogBuilder;

import java.util.List;
import java.util.Map;

public class SystemHelper {//工具类   功能：1.复制信息到剪切板  2.系统权限设置打开

    /**
     * Time in ms of the last click that was let through; blocked clicks leave it unchanged, so
     * clicks arriving 400 ms apart pass only every other one.
     */
    private static long lastClickTime = 0L;


    /**
     * Cached pixel height; 0 means not yet found, and only a value read from the platform resource
     * is stored.
     */
    private static int statusBarHeight;

    /**
     * One dialog for the whole app. It is built with the activity passed to showLoadingDialog
     * and kept until it is dismissed or another activity asks for it.
     */
    private static Dialog loadingDialog;

    /**
     * The activity the current loadingDialog was built with.
     */
    private static Activity loadingDialogActivity;

    /**
     * 清除剪贴板内容
     */
    public static void clearClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) BaseApplication.sInstance.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            try {
                // Setting an empty plain-text clip clears the clipboard; any exception from this
                // call is ignored.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 获得剪切板的数据
     */
    public static String getClipboardText() {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) BaseApplication.sInstance.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                if (clipboardManager.getPrimaryClip() != null) {
                    if (clipboardManager.getPrimaryClip().getItemCount() > 0) {
                        // Only the first item's text is read; null or empty text, no items, or any
                        // exception all end in the empty string returned below.
                        CharSequence text = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                        String val = text == null ? "" : text.toString();
                        if (!TextUtils.isEmpty(val)) {
                            return val;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }


    /**
     * 判断两次点击的间隔，如果小于500，则认为是多次无效点击
     */
    public static boolean isFastClick() {
        long nowTime = System.currentTimeMillis();
        // Example: with lastClickTime at 1000, a click at 1300 gives 300 < 500 and is reported
        // fast; one at 1600 gives 600, is let through and moves lastClickTime to 1600.
        if (nowTime - lastClickTime < 500) {
            return true;
        }
        lastClickTime = nowTime;
        return false;
    }

    /**
     * 判断App是否在前台
     */
    public static boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos;
        try {
            // Only the top task is fetched and its top activity's package is compared with this
            // app's; a null or empty list or any exception reports background.
            runningTaskInfos = am.getRunningTasks(1);
            if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
                ComponentName componentInfo = runningTaskInfos.get(0).topActivity;
                return componentInfo.getPackageName().equals(BaseApplication.getInstance().getApplicationContext().getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断用户是否允许通知
     */
    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(BaseApplication.sInstance).areNotificationsEnabled();
    }

    /**
     * 打开应用详情设置页面
     */
    public static void openAppSettings() {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The activity is started from the application context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setData(Uri.fromParts("package", BaseApplication.getInstance().getPackageName(), null));
        BaseApplication.getInstance().startActivity(localIntent);

    }


    /**
     * Same as isFastClick() with a caller-given interval in ms, and sharing lastClickTime, so a
     * click let through by one overload counts against the other.
     */
    public static boolean isFastClick(long interval) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime < interval) {
            return true;
        }
        lastClickTime = nowTime;
        return false;
    }

    /**
     * GPS或者网络信息是否可获取
     */
    public static boolean isGpsOrNetworkEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }

        return false;
    }


    public static boolean isListNotEmpty(List list) {
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void removeFromParent(View v) {
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    public static boolean isMapNotEmpty(Map map) {
        if (map != null && map.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // A cached non-zero height is returned at once, so the context is not used after the first
        // successful lookup.
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }

        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
            return statusBarHeight;
        } else {
            // When the platform dimension is not found, the 26 dp value from DensityUtils.dp2px is
            // returned but not cached, so later calls look the resource up again.
            return DensityUtils.dp2px(context, 26.0F);
        }
    }

    /**
     * 显示加载中的提示框
     */
    public static void showLoadingDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built when none exists or the caller is a different activity;
                // the old one is dismissed first, ignoring any exception.
                if (loadingDialog == null || loadingDialogActivity != activity) {
                    if (loadingDialog != null) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                    }
                    loadingDialog = new LoadingDialogBuilder(activity).create();
                    loadingDialogActivity = activity;
                }
                // Repeated calls from the same activity reuse the dialog and show it only if it is
                // hidden, so dialogs do not stack.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * 隐藏加载中的提示框
     */
    public static void dismissLoadingDialog(Activity activity) {
        // The activity is only used to reach the UI thread; whichever dialog is current is
        // dismissed, and clearing both fields makes the next show build a fresh one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    loadingDialogActivity = null;
                }
            }
        });
    }

    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
        // Returns null both when the process list is unavailable and when no process has the given
        // pid.
        if (runningProcesses == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * 复制指定字符串到粘贴板
     *
     * @param text 要复制的内容
     */
    public static void copyToClipboard(String text) {
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboardManager = (ClipboardManager) BaseApplication.sInstance.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", text));
        }
    }

    public static int measureViewWidth(final View view) {
        // A MeasureSpec of 0 means UNSPECIFIED with size 0, so the view reports the width it
        // wants, even before it has been laid out.
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

}
