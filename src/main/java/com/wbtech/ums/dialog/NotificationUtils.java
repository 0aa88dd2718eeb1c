/*
 * Shows and updates a single download-progress notification through one shared instance: create
 * fills the shared manager, notification and custom progress view, then setProgress, complete,
 * show and cancel all post or remove under the same id, so create must run before any of them.
 */
package com.wbtech.ums.dialog;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.wbtech.ums.R;

public class NotificationUtils {
	public static final int DOWNLOAD_ID = 10000;
	private static NotificationUtils mUtils = new NotificationUtils();
	private RemoteViews mRemoteView;
	private Notification mNotification;
	private NotificationManager mNotificationManager;

	public static NotificationUtils create(Context context) {
		// The manager and notification are built only once, from the first context passed; later
		// contexts are ignored.
		if (mUtils.mNotificationManager == null) {
			mUtils.mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mUtils.mNotification = new Notification();
		}

		if (mUtils.mRemoteView == null) {
			mUtils.mRemoteView = new RemoteViews(context.getPackageName(),
					R.layout.progress_dialog);
			mUtils.mNotification.contentView = mUtils.mRemoteView;
			// 自己设置Notification的属性

			// 点击后自动清除通知
			mUtils.mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mUtils.mNotification.tickerText = "正在下载...";
			mUtils.mNotification.icon =R.drawable.about_icon2;

		}
		
		return mUtils;
	}

	public void setProgress(int progress) {

		// The maximum is fixed at 100, so progress is a percentage: 42 fills the bar to 42/100 and
		// the label reads "42%".
		mRemoteView.setProgressBar(R.id.progress_bar, 100, progress, false);
		mRemoteView.setTextViewText(R.id.progress_jindu, progress + "%");

		// 更新Notification内容
		mNotification.contentView = mRemoteView;

		// Reusing DOWNLOAD_ID replaces the earlier notification instead of adding another.
		mNotificationManager.notify(DOWNLOAD_ID, mNotification);
	}

	public void complete() {
		mRemoteView.setProgressBar(R.id.progress_bar, 100, 100, false);
		mRemoteView.setTextViewText(R.id.progress_jindu, "");
		mRemoteView.setTextViewText(R.id.progress_title, "下载完成");
		// 更新Notification内容
		mNotification.contentView = mRemoteView;

		mNotificationManager.notify(DOWNLOAD_ID, mNotification);
	}

	public void show() {

		mNotificationManager.notify(DOWNLOAD_ID, mNotification);
	}

	public void cancel() {

		mNotificationManager.cancel(DOWNLOAD_ID);
	}
}
