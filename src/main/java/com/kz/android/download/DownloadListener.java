/*
 * Callbacks for one download: start with the target file, progress updates, success with the
 * written file, or failure, each carrying the notification builder.
 */
package com.kz.android.download;

import com.kz.android.bean.NotificationBuilder;

import java.io.File;

public interface DownloadListener {

    void startDownload(File file, String realUrl, NotificationBuilder entity);

    void onDownloading(String realUrl, int progress, NotificationBuilder entity);

    void onSucceed(File downloadFile, String realUrl, NotificationBuilder entity);

    void onFailed(Exception e, NotificationBuilder entity);



}
