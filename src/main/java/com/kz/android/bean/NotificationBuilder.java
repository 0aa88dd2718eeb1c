package com.kz.android.bean;

import android.app.Notification;

import androidx.core.app.NotificationCompat;

/**
 * The notification builder of one download: mBuilder26 from API 26, mBuilder before.
 */
public class NotificationBuilder {
    public Notification.Builder mBuilder26;
    public NotificationCompat.Builder mBuilder;
}
