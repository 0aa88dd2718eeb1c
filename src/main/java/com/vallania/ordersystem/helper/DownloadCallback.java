/*
 * Download listener for the H5 package that keeps the manager's downloading flag current: it is
 * set when the download starts, cleared here on failure, and cleared by UnzipTask once extraction
 * ends. A finished file is handed to a new thread for extraction. A failure posts H5UpdateEvent
 * and, when showUi is set, shows a toast.
 */
package com.vallania.ordersystem.helper;

import android.util.Log;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.bean.event.H5UpdateEvent;
import com.kz.android.bean.NotificationBuilder;

import java.io.File;

class DownloadCallback extends H5Manager.DownloadListenerAdapter {
    final H5Manager manager;
    final boolean toExternal;
    final String version;
    final boolean showUi;
    final HmActivity activity;

    DownloadCallback(H5Manager manager, boolean toExternal, String version, boolean showUi, HmActivity activity) {
        // Qualified superclass constructor call that binds this object to the given H5Manager,
        // required because DownloadListenerAdapter is an inner class of it.
        manager.super();
        this.manager = manager;
        this.toExternal = toExternal;
        this.version = version;
        this.showUi = showUi;
        this.activity = activity;
    }

    @Override
    public void onSucceed(File file, String filePath, NotificationBuilder builder) {
        Log.i("kk", Thread.currentThread().getName() + "==");
        // Extraction runs on its own thread rather than on the thread delivering this callback.
        new Thread(new UnzipTask(this, file, filePath)).start();
    }

    @Override
    public void startDownload(File downloadDir, String fileName, NotificationBuilder builder) {
        manager.downloading = true;
        System.out.println("startDownload " + downloadDir);
    }

    @Override
    public void onFailed(Exception e, NotificationBuilder builder) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new H5UpdateEvent());
        manager.downloading = false;
        if (showUi) {
            com.kz.android.util.KToast.releaseToast(activity, "下载失败");
        }
    }
}
