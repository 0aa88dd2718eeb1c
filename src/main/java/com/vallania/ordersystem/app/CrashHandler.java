/*
 * Installs itself as the process-wide default uncaught-exception handler and remembers the handler
 * that was there before. On a crash it refreshes the device and user fields in the ordered infos
 * map, then writes them and the stack traces to a timestamped file in the crash-log directory. It
 * stores that file name in preferences, waits two seconds and kills the process. init must run
 * before any crash so that context is set for the preference, info and directory calls.
 */
package com.vallania.ordersystem.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.vallania.core.utils.Device;
import com.vallania.ordersystem.helper.H5Manager;
import com.vallania.ordersystem.util.FileUtils;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.SystemHelper;
import com.kz.android.util.KSPreference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import base.common.util.AppInfo;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    /** 系统默认的UncaughtException处理类 */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    /** 用来存储设备信息 */
    private final Map<String, String> infos = new LinkedHashMap<>();

    /**
     * The pattern "yyyy-MM-dd-HH:mm:ss" is used both for the DATE entry and as the first part of
     * each crash file name.
     */
    @SuppressLint("SimpleDateFormat")
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily and only once by the JVM.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final CrashHandler INSTANCE = new CrashHandler();
    }

    public static CrashHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Keeps the application context rather than the given one, because the singleton lives for the
     * whole process.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        // The previous default is captured before replacing it, so a null throwable can still be
        // passed on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // handleException returns false only for a null throwable, so delegation happens only
        // then. With a null throwable and no previous handler, control falls to the else branch
        // and the process is still killed.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, ex);
        } else {
            // The two-second pause comes before the kill; an interrupt during it is only logged,
            // and the kill still follows.
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                Log.e(TAG, "error : ", e);
            }
            // killProcess ends this process by its own pid; System.exit(1) follows as a second way
            // out.
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    private CrashHandler() {
    }

    /**
     * Always returns true for a non-null throwable. The stored name is null when building the
     * name or path threw, or when the file could not be written.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        collectDeviceInfo(context);
        String fileName = saveCrashInfo(ex);
        // The stored name is null whenever saveCrashInfo failed, so readers of this preference
        // must handle a missing file name.
        KSPreference.putValue(context, "HPT_Config", "bug_flag_file_name", fileName);
        return true;
    }

    /**
     * Builds the text as one key=value line per infos entry in insertion order, then the stack
     * trace. It returns the bare file name (not the path) only when writeFile reports success.
     */
    private String saveCrashInfo(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // printStackTrace on the top throwable already includes its causes; this loop then prints
        // each cause again in full, one after another.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();

        sb.append(writer.toString());

        try {
            long timestamp = System.currentTimeMillis();
            // The name is the formatted local time, a dash, the epoch milliseconds and ".txt", for
            // example "yyyy-MM-dd-HH:mm:ss-<millis>.txt" with real values filled in.
            String fileName = dateFormat.format(new Date()) + "-" + timestamp + ".txt";
            String crashLogDir = FileUtils.getCrashLogDir(context);
            if (writeFile(crashLogDir + File.separator + fileName, sb.toString())) {
                return fileName;
            }
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }
        return null;
    }

    /**
     * Writes into the shared infos field, so each call overwrites the same keys in place and keeps
     * their first insertion order.
     */
    public void collectDeviceInfo(Context ctx) {
        infos.put("username", LoginHelper.getLoginString(ctx, "app_config_mobile"));
        infos.put("marketId", LoginHelper.getLoginString(ctx, "app_config_marketId"));
        infos.put("memberId", LoginHelper.getLoginString(ctx, "app_config_memberId"));
        infos.put("appVersionName", AppInfo.getVersionName(ctx));
        infos.put("appVersionCode", AppInfo.getVersionCode(ctx) + "");
        infos.put("H5Version", H5Manager.getInstance().getCurrentConfigValue("buildTag"));
        infos.put("BRAND", Build.BRAND);
        infos.put("DEVICE", Build.DEVICE);
        infos.put("MODEL", Build.MODEL);
        infos.put("PRODUCT", Build.PRODUCT);
        infos.put("DISPLAY", Build.DISPLAY);
        infos.put("CPU_ABI", Build.CPU_ABI);
        // Only one OS key is added per call: HarmonyOS with its version on those devices,
        // otherwise AndroidOS with the release string.
        if (Device.isHarmonyOS()) {
            String harmonyVersion = Device.getHarmonyVersion();
            infos.put("HarmonyOS", harmonyVersion);
        } else {
            infos.put("AndroidOS", Build.VERSION.RELEASE);
        }
        String format = dateFormat.format(new Date());
        infos.put("DATE", format);
        infos.put("Foreground", SystemHelper.isAppInForeground() + "");
    }

    /**
     * Creates missing parent directories, then writes the content using the platform default
     * charset. It returns true only after the whole write succeeded; an open or write failure is
     * printed and yields false, and a failure while closing does not change the result.
     */
    public boolean writeFile(String filePathAndName, String fileContent) {
        boolean flag = false;
        FileOutputStream os = null;
        try {
            File myFilePath = new File(filePathAndName);
            if (myFilePath.getParentFile() != null
                    && !myFilePath.getParentFile().exists()) {
                // The mkdirs result is not checked; if the directory still does not exist, the
                // stream constructor below throws FileNotFoundException and the method returns
                // false.
                myFilePath.getParentFile().mkdirs();
            }
            os = new FileOutputStream(filePathAndName);
            os.write(fileContent.getBytes());
            flag = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }
}
