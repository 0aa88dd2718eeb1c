/*
 * Runs an update-package download inside a service that is both started and bound, and mirrors its
 * progress in a notification. A client calls bind, which starts and binds the service. The
 * returned DownloadBinder wraps the caller's callback in a NotificationDownloadCallback and passes
 * both to UpdateUtils.download. The wrapper updates or cancels the notification, forwards each
 * event to the caller's callback, and stops the service when the download completes or fails. A
 * progress notification appears only for forced updates, while a completion notification with an
 * install tap target appears only when the app is in the background.
 */
package com.vallania.newcore.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.vallania.newcore.R;
import com.vallania.newcore.config.AppConfig;
import com.vallania.newcore.update.AppUtils;
import com.vallania.newcore.update.UpdateChecker;
import com.vallania.newcore.update.UpdateUtils;

/**
 * 用于下载安装包的后台服务。
 */
public class DownloadService extends Service {

    /**
     * One ID is reused for the start, progress and completion notifications, so each notify
     * replaces the one before and a single cancel removes whichever is showing.
     */
    private static final int NOTIFICATION_ID = 1000;
    private static final String CHANNEL_ID = "update_channel_id";
    private static final CharSequence CHANNEL_NAME = "update_channel_name";

    private NotificationManager notificationManager;
    /**
     * Stays null until a start or completion notification is built; onProgress skips updates while
     * it is null, which is why non-forced downloads show no progress notification.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Static so isRunning works without an instance; bind and onBind set it, and onUnbind and
     * stopDownload clear it.
     */
    private static boolean serviceRunning;


    /**
     * 判断服务是否正在运行
     */
    public static boolean isRunning() {
        return serviceRunning;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        serviceRunning = true;
        return new DownloadBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    }

    @Override
    public void onDestroy() {
        // Drops the references once the service ends; callbacks arriving afterwards would find
        // both fields null.
        notificationManager = null;
        notificationBuilder = null;
        super.onDestroy();
        UpdateUtils.log("onDestroy：");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        serviceRunning = false;

        UpdateUtils.log("onUnbind：");
        return super.onUnbind(intent);
    }

    /**
     * 创建通知栏进度的{@code Builder}
     */
    private NotificationCompat.Builder createNotificationBuilder() {
        // Starts with a connecting message; onProgress and showCompleteNotification later
        // overwrite the title, text and icon on this same builder.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.version_start_download))
                .setContentText(getString(R.string.version_connecting_service))
                .setSmallIcon(R.drawable.hm_framework_version_downloading)
                .setLargeIcon(AppUtils.toBitmap(AppUtils.getAppIcon(this)))
                .setOngoing(true)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
    }

    /**
     * 显示开始下载的通知
     */
    private void showStartNotification() {
        // Notification channels exist only from Android O; on earlier versions the builder posts
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            channel.enableLights(false);
            notificationManager.createNotificationChannel(channel);
        }
        notificationBuilder = createNotificationBuilder();
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * 启动并绑定服务
     */
    public static void bind(Context ctx, ServiceConnection con) {
        Intent intent = new Intent(ctx, DownloadService.class);
        // Starting the service before binding keeps it alive after the client unbinds, until
        // stopDownload calls stopSelf.
        ctx.startService(intent);
        ctx.bindService(intent, con, BIND_AUTO_CREATE);
        // Set right away because binding completes asynchronously; onBind sets it again once the
        // connection is made.
        serviceRunning = true;
    }

    private void stopDownload() {
        serviceRunning = false;
        // Ends the started state, so the service is destroyed once no client remains bound.
        stopSelf();
    }

    /**
     * 根据{@code condition}显示通知
     */
    private void showNotificationIf(boolean condition) {
        if (condition) {
            showStartNotification();
        }
    }

    /**
     * 开始下载
     */
    private void startDownload(UpdateChecker updater, NotificationDownloadCallback callback) {
        // Clears any notification and builder left by an earlier download, so a non-forced
        // download never feeds progress into a stale builder.
        notificationManager.cancel(NOTIFICATION_ID);
        notificationBuilder = null;
        showNotificationIf(updater.isForceUpdate());
        UpdateUtils.download(updater, callback);
    }

    /**
     * 显示下载完成的通知，点击此通知时打开安装界面
     */
    private void showCompleteNotification(UpdateChecker updater) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            channel.enableLights(false);
            notificationManager.createNotificationChannel(channel);
        }
        Intent intent = updater.createInstallIntent(AppConfig.appContext);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras from the newest install intent.
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The builder is null when no start notification was shown (non-forced updates), so a
        // fresh one is built here.
        if (notificationBuilder == null) {
            notificationBuilder = createNotificationBuilder();
        }
        // setProgress(0, 0, false) removes the progress bar, and the all-bits defaults value turns
        // on every default alert, the same as DEFAULT_ALL.
        notificationBuilder.setContentIntent(pending)
                .setContentTitle(AppUtils.getAppName(this))
                .setContentText(getString(R.string.version_download_complete))
                .setSmallIcon(R.drawable.hm_framework_version_download_success)
                .setProgress(0, 0, false)
                .setDefaults(0xFFFFFFFF);
        Notification note = notificationBuilder.build();
        // Assigning the flags outright drops the ongoing flag set by setOngoing, so the finished
        // notification can be swiped away and disappears when tapped.
        note.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(NOTIFICATION_ID, note);
    }

    /**
     * 继承自{@link Binder},开始下载的接口
     */
    public class DownloadBinder extends Binder {

        /**
         * Entry point for bound clients; the download starts on the thread of whoever calls this
         * method.
         */
        public void download(UpdateChecker updater, final com.vallania.newcore.update.DownloadCallback installCallback) {
            startDownload(updater, new NotificationDownloadCallback(installCallback, updater));
        }
    }

    /**
     * Wraps the caller's DownloadCallback, so notification handling happens first and each event
     * is then forwarded to the caller.
     */
    public class NotificationDownloadCallback implements com.vallania.newcore.update.DownloadCallback {

        private com.vallania.newcore.update.DownloadCallback installCallback;
        private UpdateChecker updateInfo;

        public NotificationDownloadCallback(com.vallania.newcore.update.DownloadCallback installCallback, UpdateChecker updateInfo) {
            this.installCallback = installCallback;
            this.updateInfo = updateInfo;
        }

        @Override
        public void onProgress(int progress) {
            // Progress is treated as a percentage against a maximum of 100; for example, 42 shows
            // the text "42%" and a bar at 42 of 100.
            if (updateInfo.isForceUpdate()) {
                if (notificationBuilder != null) {
                    notificationBuilder.setContentTitle(
                            String.format(getString(R.string.version_downloading), AppUtils.getAppName(DownloadService.this)))
                            .setContentText(progress + "%")
                            .setProgress(100, progress, false)
                            .setWhen(System.currentTimeMillis());
                    Notification note = notificationBuilder.build();
                    // FLAG_ONLY_ALERT_ONCE stops each repeated progress update from alerting the
                    // user again.
                    note.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
                    notificationManager.notify(NOTIFICATION_ID, note);
                }
            }
            if (installCallback != null) {
                installCallback.onProgress(progress);
            }

        }

        @Override
        public void onComplete() {

            // In the foreground the notification is simply removed. In the background it is
            // replaced by a completion notification that opens the installer.
            if (AppUtils.isAppInForeground(AppConfig.appContext)) {
                notificationManager.cancel(NOTIFICATION_ID);
            } else {
                showCompleteNotification(updateInfo);
            }
            if (installCallback != null) {
                installCallback.onComplete();
            }
            // Runs after the caller's onComplete, so the caller sees the result before the service
            // begins stopping.
            stopDownload();

        }

        @Override
        public void onError() {
            // On failure no completion notification is shown; the notification is removed and the
            // service stops.
            notificationManager.cancel(NOTIFICATION_ID);
            if (installCallback != null) {
                installCallback.onError();
            }
            stopDownload();
        }
    }

}
