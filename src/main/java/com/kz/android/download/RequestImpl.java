/*
 * Mutable request behind IRequest: RequestBuilder fills it through package-private setters, and
 * download code reads it through the public getters. notification() creates the
 * NotificationManager and a NotificationBuilder, and the API level decides which of the builder's
 * two fields gets filled.
 */
package com.kz.android.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.kz.android.bean.NotificationBuilder;

import java.io.File;

class RequestImpl implements IRequest {

    private Context mContext;
    private String mUrl;
    private File mPath;
    private String mFileName;
    private DownloadListener downloadListener;
    /**
     * Exposed through isShowToast rather than a getter with a matching name.
     */
    private boolean isShowLocation;
    private boolean needNotification;

    private NotificationManager mNotificationManager;
    /**
     * Both this and mNotificationManager stay null until notification() runs.
     */
    private NotificationBuilder mNotificationEntity;

    void setContext(Context context) {
        this.mContext = context;
    }

    void setUrl(String url) {
        this.mUrl = url;
    }
    void  setPath(File file) {
        this.mPath = file;
    }

    void setFileName(String name) {
        this.mFileName = name;
    }

    void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    void setShowLocation(boolean boo) {
        this.isShowLocation = boo;
    }

    public void setNeedNotification(boolean needNotification) {
        this.needNotification = needNotification;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    public NotificationBuilder getBuilder() {
        return mNotificationEntity;
    }


    @Override
    public File getPath() {
        return mPath;
    }

    @Override
    public DownloadListener listener() {
        return downloadListener;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    @Override
    public boolean isShowToast() {
        return isShowLocation;
    }

    @Override
    public boolean needNotification() {
        return needNotification;
    }

    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    /**
     * Requires mContext to be set first; with a null context the getSystemService call throws a
     * NullPointerException.
     */
    void notification() {
        mNotificationEntity = new NotificationBuilder();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later, notifications must be posted to a channel, so a channel is
        // registered and only mBuilder26 is filled; below that only mBuilder is set, so readers
        // must check the API level to know which field is non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id and the name are the same fixed string, and the builder below must
            // use that same id to post on this channel; creating a channel whose id already exists
            // does not add a second one.
            NotificationChannel notificationChannel = new NotificationChannel("Demo App", "Demo App", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
            // Uses the app's own icon from ApplicationInfo as the small icon; auto-cancel removes
            // the notification when the user taps it.
            mNotificationEntity.mBuilder26= new Notification.Builder(mContext.getApplicationContext(), "Demo App")
                    .setSmallIcon(mContext.getApplicationContext().getApplicationInfo().icon)
                    .setAutoCancel(true);
        } else {
            mNotificationEntity.mBuilder = new NotificationCompat.Builder(mContext.getApplicationContext()).setSmallIcon(mContext.getApplicationContext().getApplicationInfo().icon)
                    .setAutoCancel(true);
        }
    }

}
