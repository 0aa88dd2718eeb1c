/*
 * Background job that extracts a downloaded H5 package into its target directory in two passes:
 * everything except application.json first, then application.json alone. The target is the
 * version-named directory when the callback's toExternal is set, otherwise the active directory.
 * When both passes succeed and toExternal is set, the h5_version and h5_file_name preferences are
 * updated, which moves getCurrentH5Dir to the new directory. H5UpdateEvent is posted on success
 * and on failure, and the manager's downloading flag is cleared last either way.
 */
package com.vallania.ordersystem.helper;

import android.text.TextUtils;

import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.bean.event.H5UpdateEvent;
import com.vallania.ordersystem.util.FileUtils;
import com.kz.android.util.KSPreference;
import com.kz.android.util.KToast;

import java.io.File;
import java.util.Arrays;

class UnzipTask implements Runnable {
    final DownloadCallback downloadCallback;
    final File downloadDir;
    final String fileName;

    UnzipTask(DownloadCallback downloadCallback, File downloadDir, String fileName) {
        this.downloadCallback = downloadCallback;
        this.downloadDir = downloadDir;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        File sourceFile = new File(downloadDir, fileName);
        System.out.println("解压缩H5更新包" + fileName);
        String filePath = sourceFile.getAbsolutePath();
        //解压除了application.json之外的其他文件  return true false
        boolean unzip = FileUtils.unzipExcludingApplicationJson(
                filePath, (downloadCallback.toExternal ? downloadCallback.manager.getH5ExternalDir(downloadCallback.version) :
                        downloadCallback.manager.getCurrentH5Dir()).getAbsolutePath());
        //解压application.json文件 return true false
        boolean extractApplication = FileUtils.extractApplicationJson(
                filePath, (downloadCallback.toExternal ? downloadCallback.manager.getH5ExternalDir(downloadCallback.version) :
                        downloadCallback.manager.getCurrentH5Dir()).getAbsolutePath());
        // Both passes always run; success needs both results true. Writing application.json last
        // means hasExtractedPackage reports true only after the other files are in place.
        if (unzip && extractApplication) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new H5UpdateEvent());
            //外部解压时, 解压完成后将版本和目录名存到sp
            if (downloadCallback.toExternal) {
                // Writing h5_version is what points getCurrentH5Dir, and so getH5BaseUrl, at the
                // new directory.
                KSPreference.putValue(BaseApplication.sInstance, "HPT_Config",
                        "h5_version", downloadCallback.version);
                // h5_file_name holds a comma-separated list of extracted directory names, and a
                // name is appended only when absent, e.g. h5_1_0 followed by version 1.1 becomes
                // h5_1_0,h5_1_1.
                String exeternalFileName = KSPreference.getValue(BaseApplication.sInstance, "HPT_Config",
                        "h5_file_name", "");
                if (TextUtils.isEmpty(exeternalFileName)) {
                    KSPreference.putValue(BaseApplication.sInstance, "HPT_Config",
                            "h5_file_name", downloadCallback.manager.getH5DirName(downloadCallback.version));
                } else {
                    if (!Arrays.asList(exeternalFileName.split(",")).contains(downloadCallback.manager.getH5DirName(downloadCallback.version))) {
                        KSPreference.putValue(BaseApplication.sInstance, "HPT_Config",
                                "h5_file_name", exeternalFileName + "," + downloadCallback.manager.getH5DirName(downloadCallback.version));
                    }
                }
            }
            if (downloadCallback.showUi) {
                KToast.releaseToast(downloadCallback.activity, "解压完成");
            }
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new H5UpdateEvent());
        }
        // Cleared only after extraction and the preference writes finish, so UpdateCheckCallback
        // starts no new download meanwhile.
        downloadCallback.manager.downloading = false;

    }
}
