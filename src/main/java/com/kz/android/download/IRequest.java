/*
 * Read-only view of one download request: URL, target path and file name, listener, toast and
 * notification flags, and the notification objects used to report progress.
 */
package com.kz.android.download;

import android.app.NotificationManager;
import android.content.Context;

import com.kz.android.bean.NotificationBuilder;

import java.io.File;

public interface IRequest {

    Context getContext();

    String getUrl();

    NotificationBuilder getBuilder();

    File getPath();

    DownloadListener listener();

    String getFileName();

    boolean isShowToast();

    boolean needNotification();

    NotificationManager getNotificationManager();


}
