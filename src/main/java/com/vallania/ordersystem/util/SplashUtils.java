/*
 * Stores the splash campaign on the device and reads it back. loadSplash writes the SplashBean's
 * fields to the "HPT_Config" preferences and keeps one image file in the app's external "splash"
 * directory, named by securityServer.md5 of the image URL. When that file is absent it starts a
 * download through the activity's downloader. The getters read the same keys with defaults, and
 * getSplashBitmap decodes the first file only while the current time is not past the stored end
 * time. A SplashBean without splashInfo makes loadSplash delete the cached file instead.
 */
package com.vallania.ordersystem.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.bean.ActionBean;
import com.vallania.ordersystem.bean.SplashBean;
import com.kz.android.app.FrameContext;
import com.kz.android.base.KBaseActivity;
import com.kz.android.core.SecurityServer;
import com.kz.android.download.IRequest;
import com.kz.android.download.RequestBuilder;
import com.kz.android.util.KLog;
import com.kz.android.util.KSPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SplashUtils {
    private static final String TAG = "SplashUtils";
    /**
     * These keys are shared between saveSplashInfo and the getters, so a renamed key must change
     * in both.
     */
    private static final String KEY_TITLE = "splashTitle";
    private static final String KEY_ACTION_TYPE = "splashActionType";
    private static final String KEY_ACTION_TARGET = "splashActionTarget";
    private static final String KEY_TIME = "splashTime";
    private static final String KEY_END_TIME = "splashEndTime";

    private static File saveSplashInfo(SplashBean splashBean) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        // splashInfo.action must be non-null here, since its type and target are read.
        KSPreference.putValue(context, "HPT_Config", KEY_TIME, splashBean.splashInfo.displayTime);
        KSPreference.putValue(context, "HPT_Config", KEY_TITLE, splashBean.splashInfo.title);
        KSPreference.putValue(context, "HPT_Config", KEY_ACTION_TYPE, splashBean.splashInfo.action.type);
        KSPreference.putValue(context, "HPT_Config", KEY_ACTION_TARGET, splashBean.splashInfo.action.target);
        KSPreference.putValue(context, "HPT_Config", KEY_END_TIME, splashBean.splashInfo.endTime);
        // getExternalFilesDir returns null when shared storage is unavailable. The preferences
        // above are written either way.
        File location = context.getExternalFilesDir("splash");
        if (location == null) return null;
        if (!location.exists()) {
            boolean successful = location.mkdir();
            if (!successful) {
                // A failed mkdir is only logged, and the location is still returned.
                KLog.d(TAG, "cannot create splash dir");
            }
        }
        return location;
    }

    public static ActionBean getSplashAction() {
        Context context = BaseApplication.getInstance().getApplicationContext();
        // Nothing saved yet gives type 0 and an empty target.
        int type = KSPreference.getValue(context, "HPT_Config", KEY_ACTION_TYPE, 0);
        String target = KSPreference.getValue(context, "HPT_Config", KEY_ACTION_TARGET, "");
        ActionBean action = new ActionBean();
        action.type = type;
        action.target = target;
        return action;
    }

    public static long getSplashEndTime() {
        // The default of 0 means that with nothing stored the current time is always later, so
        // getSplashBitmap returns null.
        return KSPreference.getValue(BaseApplication.getInstance().getApplicationContext(), "HPT_Config", KEY_END_TIME, 0L);
    }

    public static Bitmap getSplashBitmap() {
        File location = BaseApplication.getInstance().getApplicationContext().getExternalFilesDir("splash");
        if (location == null){
            KLog.i(TAG,"cannot find splash dir ");
            return null;
        }
        File bitmap = null;
        // Only the first listed file is used, because loadSplash keeps at most one image in the
        // directory. listFiles returns null when the directory cannot be read.
        if (location.listFiles() != null && location.listFiles().length > 0) {
            bitmap = location.listFiles()[0];
        }
        Bitmap result = null;
        if (bitmap != null) {
            try {
                // An expired image is not decoded but stays on disk until cleanOldSplash or
                // clearSplash removes it.
                if (System.currentTimeMillis() > getSplashEndTime()) {
                    return result;
                }
                KLog.i(TAG, "get splash succeed !!");
                FileInputStream in = new FileInputStream(bitmap);
                try {
                    // decodeStream returns null for content it cannot decode, such as a partly
                    // downloaded file.
                    result = BitmapFactory.decodeStream(in);
                } finally {
                    // The finally block closes the stream even when decoding throws.
                    try {
                        in.close();
                    } catch (IOException e) {
                        KLog.d(TAG, "cannot close splash stream");
                    }
                }
                return result;
            } catch (FileNotFoundException e) {
                // Covers the file vanishing between the listing and the open. The result stays
                // null.
                e.printStackTrace();
            }
        }
        KLog.i(TAG,"cannot find splash image");
        return result;
    }


    public static int getSplashTime() {
        // Falls back to 3 when no display time has been stored.
        return KSPreference.getValue(BaseApplication.getInstance().getApplicationContext(), "HPT_Config", KEY_TIME, 3);
    }

    public static String getSplashActionTarget() {
        return KSPreference.getValue(BaseApplication.getInstance().getApplicationContext(), "HPT_Config", KEY_ACTION_TARGET, "");
    }

    /**
     * Returns the cached file when its name already matches, so no download is needed. Returns
     * null when the directory is empty or the old file was deleted. A file that could not be
     * deleted is also returned, so loadSplash starts no download.
     */
    private static File cleanOldSplash(File location, String name) {
        File bitmap = null;
        if (location.listFiles() != null && location.listFiles().length > 0) {
            bitmap = location.listFiles()[0];
        }
        if (bitmap != null && !TextUtils.equals(name, bitmap.getName())) {
            boolean successful = bitmap.delete();
            if (!successful) {
                KLog.d(TAG, "delete splash dir failed");
            } else {
                bitmap = null;
            }
        }
        return bitmap;
    }

    public static void loadSplash(KBaseActivity activity, SplashBean splashBean) {
        // A missing splashInfo clears the cached image. The stored preferences are left as they
        // are.
        if (splashBean.splashInfo == null) {
            clearSplash();
            return;
        }
        File location = saveSplashInfo(splashBean);
        if (location == null) return;
        SecurityServer securityServer = (SecurityServer) FrameContext.getServer(BaseApplication.getInstance().getApplicationContext(),
                "app_security_server");
        // The name depends only on the image URL, so an unchanged URL keeps its file and skips the
        // download.
        String name = securityServer.md5(splashBean.splashInfo.image);
        File bitmap = cleanOldSplash(location, name);
        // The downloader writes the file under this name into the splash directory for
        // getSplashBitmap to find.
        if (bitmap == null) {
            KLog.i(TAG, "download splash...");
            IRequest request = new RequestBuilder(activity).url(splashBean.splashInfo.image)
                    .fileName(name)
                    .location(location)
                    .build();
            activity.getDownloader().download(request);
        }
    }

    private static void clearSplash() {
        File location = BaseApplication.getInstance().getApplicationContext().getExternalFilesDir("splash");
        if (location == null) return;
        File dir = null;
        if (location.listFiles() != null && location.listFiles().length > 0) {
            dir = location.listFiles()[0];
        }
        if (dir != null) {
            // Deletes only the first entry. File.delete fails on a non-empty directory, and a
            // failure is only logged.
            boolean successful = dir.delete();
            if (!successful) {
                Log.i(TAG, "delete splash failed");
            }
        }
    }
}
