/*
 * Manages the locally extracted H5 web package: it chooses the directory holding the active copy,
 * reads values from its application.json, decides whether that copy or the bundled assets copy is
 * served, and builds page URLs carrying session parameters. The active directory follows the
 * h5_version preference in HPT_Config, which UnzipTask writes after an external extraction.
 * Updates run checkUpdate, UpdateCheckCallback, downloadPackage, DownloadCallback and finally
 * UnzipTask, and the shared downloading flag lets UpdateCheckCallback skip starting a download
 * while one is marked active. One shared instance is handed out by getInstance.
 */
package com.vallania.ordersystem.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.ParseUtils;
import com.kz.android.app.FrameContext;
import com.kz.android.bean.NotificationBuilder;
import com.kz.android.core.ActivityServer;
import com.kz.android.download.DownloadListener;
import com.kz.android.download.IRequest;
import com.kz.android.download.RequestBuilder;
import com.kz.android.util.KSPreference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class H5Manager {

    public final static String VERSION_KEY = "version";
    public final static String APP_VERSION_KEY = "appversion";
    public final static String BUILD_TAG_KEY = "buildTag";
    private static H5Manager instance = null;

    /**
     * Set by DownloadCallback.startDownload, cleared on download failure or after UnzipTask
     * finishes, and read by UpdateCheckCallback.
     */
    boolean downloading;

    private H5Manager() {
    }

    /**
     * Version 1.2.3 gives the h5_1_2_3 directory; an empty or null version gives the plain h5
     * directory. getExternalFilesDir returns null when external storage is unavailable.
     */
    final File getH5ExternalDir(String version) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        File externalFile = null;
        if (TextUtils.isEmpty(version)) {
            externalFile = context.getExternalFilesDir("h5");
        } else {
            externalFile = context.getExternalFilesDir(getH5DirName(version));
        }
        return externalFile;
    }

    /**
     * Reads a key from application.json in the active directory, falling back to the bundled
     * assets copy when that file is missing; yields an empty string if the file cannot be opened.
     */
    public String getCurrentConfigValue(String key) {
        File configFile = new File(getCurrentH5Dir(), "application.json");
        if (!configFile.exists()) {
            return readAssetConfigValue(key);
        }
        try {
            InputStream is = new FileInputStream(configFile);
            return parseJsonValue(is, key);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads from the assets copy at h5/application.json; a failure to open it yields an empty
     * string.
     */
    private String readAssetConfigValue(String key) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        try {
            InputStream is = context.getAssets().open("h5/application.json");
            return parseJsonValue(is, key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Unlike getCurrentConfigValue, returns an empty string instead of falling back to the assets
     * copy, so a missing extracted package reads as no version.
     */
    public String getLocalConfigValue(String key) {
        File configFile = new File(getCurrentH5Dir(), "application.json");
        if (!configFile.exists()) {
            return "";
        }
        try {
            InputStream is = new FileInputStream(configFile);
            return parseJsonValue(is, key);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    //比较 h5.zip 与 已下载的 版本大小

    /**
     * true 表示已下载的版本不低于 h5.zip 的版本
     *
     * @return
     */

    public boolean isLocalVersionNewer() {
        try {
            // A missing or empty version on either side counts as a single segment 0; otherwise
            // the value is split on dots.
            String[] local = !TextUtils.isEmpty(getLocalConfigValue(VERSION_KEY)) ? getLocalConfigValue(VERSION_KEY).split("\\.")
                    : new String[]{"0"};
            String[] asset = !TextUtils.isEmpty(readAssetConfigValue(VERSION_KEY)) ? readAssetConfigValue(VERSION_KEY).split("\\.")
                    : new String[]{"0"};

            // Identical segment arrays mean equal versions, which favours the extracted copy.
            if (Arrays.equals(local, asset)) {
                return true;
            }
            // Compares segment by segment as integers, padding the shorter side with 0: local 1.10
            // against asset 1.9 gives 10 > 9, so true; local 1.2 against asset 1.2.1 reaches 0 < 1
            // at the third segment, so false.
            for (int i = 0; i < Math.max(local.length, asset.length); i++) {
                int tag = i < asset.length ? ParseUtils.parseInt(asset[i]) : 0;
                int lItem = i < local.length ? ParseUtils.parseInt(local[i]) : 0;
                if (lItem > tag) {
                    return true;
                } else if (lItem < tag) {
                    return false;
                }
            }
        } catch (Exception e) {

        }
        // Reached on any exception or when all segments match numerically but not as text, e.g.
        // local 1.0 against asset 1 pads to 0 = 0 and ends here, returning false.
        return false;
    }


    /**
     * Uses the MainActivity instance held by the activity server and returns quietly when there is
     * none. isShow controls download UI and toasts; mExternalFiles selects extraction into a
     * version-named directory.
     */
    public void checkUpdate(boolean isShow, boolean mExternalFiles) {
        ActivityServer server = (ActivityServer) FrameContext.getServer(BaseApplication.getInstance().getApplicationContext(), "app_activity_server");
        HmActivity curActivity = (HmActivity) server.getActivity(MainActivity.class);
        if (curActivity == null) {
            return;
        }
        ApiClient.getInstance().checkAppUpdate(curActivity, new UpdateCheckCallback(this, curActivity, isShow, mExternalFiles));
    }


    /**
     * Expects MainActivity to be available, as curActivity is used directly. The file is saved in
     * the external cache directory under the last URL path segment, e.g. .../pkg/h5_2.zip is saved
     * as h5_2.zip.
     */
    final void downloadPackage(String url, boolean isShow, String version, boolean mExternalFiles) {
        ActivityServer server = (ActivityServer) FrameContext.getServer(BaseApplication.getInstance().getApplicationContext(), "app_activity_server");
        HmActivity curActivity = (HmActivity) server.getActivity(MainActivity.class);
        String[] split = url.split("\\/");
        String newFileName = split[split.length - 1];
        IRequest request = new RequestBuilder(curActivity).showLocation(isShow)
                .url(url).fileName(newFileName)
                .location(BaseApplication.getInstance().getApplicationContext().getExternalCacheDir())
                .listener(new DownloadCallback(this, mExternalFiles, version, isShow, curActivity))
                .build();
        curActivity.getDownloader().download(request);
    }

    /**
     * Without the config, hasExtractedPackage returns false and getCurrentConfigValue falls back
     * to the assets copy; other extracted files remain.
     */
    public void deleteLocalConfig() {
        File configFile = new File(getCurrentH5Dir(), "application.json");
        try {
            if (configFile.exists()) {
                configFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static H5Manager getInstance() {
        if (instance == null) {
            instance = new H5Manager();
        }
        return instance;
    }


    public String getH5BaseUrl() {
        String cuntIndex = "";
        if (isLocalVersionNewer()) {
            cuntIndex = String.valueOf(getCurrentH5Dir());
        } else {
            cuntIndex = "/android_asset/h5";
        }
        return "file://" + cuntIndex;
    }

    /**
     * Relative targets are resolved against getH5BaseUrl; a passed map is modified in place, and
     * its entries with the same keys as the session values are overwritten.
     */
    public String buildUrl(String targetUrl, Map<String, Object> params) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        StringBuilder sb = new StringBuilder();
        // The http prefix check already covers https.
        if (targetUrl.startsWith("http") || targetUrl.startsWith("https") || targetUrl.startsWith("file://")) {
            sb.append(targetUrl);
        } else {
            sb.append(getH5BaseUrl()).append(File.separator).append(targetUrl);
        }

        if (params == null) {
            params = new HashMap<>();
        }
        params.put("marketid", LoginHelper.getLoginString(context, "app_config_marketId"));
        params.put("userid", LoginHelper.getLoginString(context, "app_config_userId"));
        params.put("username", LoginHelper.getLoginString(context, "app_config_mobile"));
        params.put("level", LoginHelper.getLoginString(context, "app_config_level"));
        params.put("branchid", LoginHelper.getLoginString(context, "app_config_branchId"));
        params.put("usertype", LoginHelper.getLoginString(context, "app_config_userType"));
        params.put("storehouse", LoginHelper.getLoginString(context, "app_config_storeId"));
        // The millisecond timestamp makes each built URL differ from the last.
        params.put("_t", System.currentTimeMillis());
        String key = sb.toString();
        // A target that already has a query string gets &, e.g. page.html?id=3 becomes
        // page.html?id=3&marketid=...
        if (key.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        Set<Map.Entry<String, Object>> entries = params.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Removes the trailing & left by the loop; the map holds at least the eight entries added
        // above, so one is always present.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * True when the active directory contains an application.json.
     */
    public boolean hasExtractedPackage() {
        File curDir = getCurrentH5Dir();
        File configFile = new File(curDir, "application.json");
        return configFile.exists();
    }

    /**
     * The h5_version preference is written by UnzipTask only after a successful external
     * extraction.
     */
    public File getCurrentH5Dir() {
        Context context = BaseApplication.getInstance().getApplicationContext();
        String version = KSPreference.getValue(BaseApplication.sInstance, "HPT_Config",
                "h5_version", "");
        File externalFiles;
        if (TextUtils.isEmpty(version)) {
            //为空代表没下载过
            externalFiles = context.getExternalFilesDir("h5");
        } else {
            externalFiles = context.getExternalFilesDir(getH5DirName(version));
        }
        return externalFiles;
    }

    /**
     * Dots become underscores, e.g. 2.0.1 gives h5_2_0_1; UnzipTask records this same name in
     * h5_file_name.
     */
    final String getH5DirName(String version) {
        return "h5_" + version.replace(".", "_");
    }

    /**
     * Joins lines without separators, parses the text with fastjson and returns the key's string
     * value, which is null when the key is absent; any read or parse error yields an empty string.
     * The finally block closes the stream on every path.
     */
    private String parseJsonValue(InputStream is, String key) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            JSONObject jsonObject = JSON.parseObject(sb.toString());
            String value = jsonObject.getString(key);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Empty defaults for three callbacks so subclasses override only what they need; onSucceed
     * stays for subclasses to implement.
     */
    abstract class DownloadListenerAdapter implements DownloadListener {

        @Override
        public void startDownload(File downloadDir, String fileName, NotificationBuilder
                builder) {
        }

        @Override
        public void onDownloading(String fileName, int progress, NotificationBuilder
                builder) {
        }

        @Override
        public void onFailed(Exception e, NotificationBuilder builder) {
        }

    }

}
