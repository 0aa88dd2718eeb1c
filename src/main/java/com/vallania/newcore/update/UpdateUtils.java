/*
 * Manages update packages on disk. download resolves the target file inside an update cache
 * directory and hands the URL, file and callback to HttpUtil. getFileMd5 hashes that same file,
 * and clearUpdateDir empties the directory. Version JSON is saved to and read from private shared
 * preferences. File locations come from getUpdateDir, which prefers the external cache when
 * storage is mounted and that cache is available.
 */
package com.vallania.newcore.update;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.vallania.newcore.model.UpdateInfo;
import com.vallania.newcore.util.HashUtils;

/**
 * 下载相关的工具类
 */
public class UpdateUtils {

    /**
     * 执行下载文件
     *
     * @param updater 版本信息
     * @param callback 回调
     */
    public static void download(UpdateChecker updater, DownloadCallback callback) {
        UpdateInfo info = updater.getLatestVersion();
        // With no latest version nothing happens, and the callback is never called.
        if (info != null) {
            File outputFile = resolveUpdateFile(info.fileName);
            // A file name that resolves outside the update directory is reported as a download
            // error.
            if (outputFile == null) {
                if (callback != null) {
                    callback.onError();
                }
                return;
            }
            HttpUtil.downloadFile(info.fileUrl, outputFile, callback);
        }
    }

    /**
     * 获取更新目录下的指定文件，文件不在更新目录内时返回{@code null}
     */
    private static File resolveUpdateFile(String fileName) {
        File dir = new File(getUpdateDir());
        File file = new File(dir, fileName);
        try {
            // Canonical paths resolve ".." and links. For a directory /c/hm-update, the name
            // "../x.apk" becomes /c/x.apk, which lacks the prefix "/c/hm-update/", so null is
            // returned. The trailing separator also stops a sibling such as /c/hm-update2 from
            // matching.
            String base = dir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(base)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * 保存版本信息
     *
     * @param json 版本信息
     */
    public static void saveVersionJson(String json) {
        UpdateManager.getAppContext()
            .getSharedPreferences(UpdateConfig.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(UpdateConfig.KEY_VERSION_JSON, json)
            .apply();
    }

    /**
     * 获取保存apk文件的路径
     */
    public static String getUpdateDir() {
        File cacheDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The external cache directory can be null even while storage is mounted, so the
            // internal cache is the fallback.
            cacheDir = UpdateManager.getAppContext().getExternalCacheDir() != null
                ? UpdateManager.getAppContext().getExternalCacheDir()
                : UpdateManager.getAppContext().getCacheDir();
        } else {
            cacheDir = UpdateManager.getAppContext().getCacheDir();
        }
        File updateDir = new File(cacheDir, "hm-update");
        if (!updateDir.exists()) {
            // mkdir creates only the last level, and its result is ignored; the path is returned
            // either way.
            updateDir.mkdir();
        }
        return updateDir.getPath();
    }


    public static String getVersionJson() {
        return UpdateManager.getAppContext()
            .getSharedPreferences(UpdateConfig.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
            .getString(UpdateConfig.KEY_VERSION_JSON, "");
    }

    /**
     * 关闭指定的{@code closeable}对象，出现{@link IOException}时仅打印堆栈
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定文件的MD5值
     *
     * @return 无新版本或文件不存在时返回{@code null},出错时返回空串,否则返回十六进制的MD5串
     */
    public static String getFileMd5(UpdateChecker updater) {
        FileInputStream in = null;
        try {
            if (updater.getLatestVersion() != null) {
                File file = resolveUpdateFile(updater.getLatestVersion().fileName);
                if (file != null && file.exists()) {
                    // Reads the file in 1024-byte chunks and returns the digest as a hex string.
                    MessageDigest digester = MessageDigest.getInstance("MD5");
                    in = new FileInputStream(file);
                    int size;
                    byte[] buf = new byte[1024];
                    while ((size = in.read(buf)) != -1) {
                        digester.update(buf, 0, size);
                    }
                    return HashUtils.toHexString(digester.digest());
                }
            }
            // Reached when there is no latest version, the name is rejected, or the file does not
            // exist.
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on every path, including the early return after hashing.
            closeQuietly(in);
        }
        return "";
    }

    /**
     * Deletes the downloaded package, with whatever else the update directory holds.
     */
    public static void deleteApkFile() {
        clearUpdateDir();
    }

    public static boolean clearUpdateDir() {
        File dir = new File(getUpdateDir());
        if (!dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        // Deletes only the top-level entries, and deletion failures are ignored, so true means
        // only that the directory existed.
        for (File f : files) {
            f.delete();
        }
        return true;
    }

    public static void log(String msg) {
        Log.i("HmVersion", msg);
    }
}
