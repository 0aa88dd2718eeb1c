/*
 * Shows the About screen: the app version name and code, web-view links to the privacy,
 * registration and account-cancellation pages, and the version tag of the local H5 bundle. Tapping
 * the H5 row shows a spinner, deletes the local H5 config and asks H5Manager for a new check. The
 * activity is registered with EventBus from onCreate to onDestroy, so onH5Update can hide the
 * spinner and refresh the tag when an H5UpdateEvent arrives. isLoading is the state shared between
 * that click handler and the subscriber. showNotification builds and posts a local notification
 * and does not depend on the rest of the screen.
 */
package com.vallania.ordersystem.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.event.H5UpdateEvent;
import com.vallania.ordersystem.helper.H5Manager;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Random;

import base.common.util.AppInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
* Description: 关于
*/
@Animation
@Header(cText = "关于我们")
public class AboutActivity extends HptBaseActivity {

    @Id(R.id.appVersion)
    private TextView appVersionView;
    @Id(R.id.appVersionCode)
    private TextView appVersionCodeView;
    @Id(R.id.privateAgent)
    private View privateAgentView;
    @Id(R.id.customAgent)
    private View customAgentView;

    @Id(R.id.unRegisterAgent)
    private View unRegisterAgentView;

    @Id(R.id.appH5VersionCode)
    private TextView h5VersionCodeView;
    @Id(R.id.rl_h5)
    private RelativeLayout h5Layout;

    /**
     * Spinner shown while an H5 refresh is pending; onH5Update hides it again.
     */
    @Id(R.id.loading)
    private ProgressBar loadingView;
    /**
     * True from an H5 row tap until the next H5UpdateEvent; it stops a second tap from starting
     * another delete-and-check cycle.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Registered here and unregistered in onDestroy, so H5UpdateEvent is delivered for the
        // whole life of the screen, including while it is paused.
        EventBus.getDefault().register(this);

        // The version name is formatted into a string resource, and the code goes through
        // String.valueOf, because passing a bare int to setText would be read as a resource id.
        appVersionView.setText(getString(R.string.t433, AppInfo.getVersionName(this)));
        appVersionCodeView.setText(String.valueOf(AppInfo.getVersionCode(this)));
        // 隐私协议
        privateAgentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                new WebViewLauncher(AboutActivity.this).setUrl(AppConstants.PRIVATE_PROTOCOL_URL).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 用户注册协议
        customAgentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                new WebViewLauncher(AboutActivity.this).setUrl(AppConstants.REG_PROTOCOL_URL).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        unRegisterAgentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the account-cancellation page by path rather than by full URL, unlike the
                // two agreement links above.
                new WebViewLauncher(AboutActivity.this).setPath("writeoff/desc").show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        h5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Taps are ignored while a refresh is pending; only onH5Update resets isLoading.
                if (!isLoading) {
                    loadingView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    // The local config is cleared first and a check is then requested; the spinner
                    // stays visible until an H5UpdateEvent reaches onH5Update.
                    H5Manager.getInstance().deleteLocalConfig();
                    H5Manager.getInstance().checkUpdate(true,false);
                }
                // The click is reported to analytics even when the tap was ignored.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the label matches the current H5 config; "buildTag" is the
        // same key that onH5Update reads.
        h5VersionCodeView.setText(H5Manager.getInstance().getCurrentConfigValue("buildTag"));
    }

    /**
     * Runs on the main thread because it touches views. isLoading is cleared before the null
     * checks, so the H5 row accepts taps again even if the views are gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5Update(H5UpdateEvent event) {
        isLoading = false;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if(h5VersionCodeView != null) {
            h5VersionCodeView.setText(H5Manager.getInstance().getCurrentConfigValue("buildTag"));
        }
    }

    public void showNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // A random id from 0 to 99 serves as both the PendingIntent request code and the
        // notification id, so a later call that draws the same number replaces the earlier
        // notification.
        int notificationId = new Random().nextInt(100);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is set because the intent may be launched from a context that is
        // not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), notificationId, intent, 0);


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext())
                .setSmallIcon(R.drawable.push_small)
                .setContentTitle("惠配通测试通知")
                .setContentText("我们都是中国人，冲冲冲冲冲冲冲冲冲")
                .setContentIntent(pi);

        // Notification channels exist only from API 26, and there a notification must name one.
        // The "to-do" channel is therefore created (creating it again with the same id is allowed)
        // and assigned to the builder.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("to-do", "待办消息", NotificationManager.IMPORTANCE_HIGH);
            // 是否允许震动
            channel.enableVibration(true);
            // 震动的模式
            channel.setVibrationPattern(new long[]{500});
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId("to-do");
        }
        Notification notification = notificationBuilder.build();
        // Defaults and flags are OR-ed into the built Notification, so any bits the builder
        // already set are kept.
        notification.defaults |= Notification.DEFAULT_SOUND;//声音
        notification.defaults |= Notification.DEFAULT_VIBRATE;//震动
        notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动取消

        notificationManager.notify(notificationId, notification);
    }
}
