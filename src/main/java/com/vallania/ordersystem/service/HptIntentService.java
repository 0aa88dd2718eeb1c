/*
 * Receives push messages through GTIntentService callbacks and keeps each payload in a concurrent
 * map keyed by its message id. When a notification is clicked, its stored payload is removed and
 * passed to NotificationHandler.handlePushJson. With no payload, it brings MainActivity forward if
 * the app is in the background. The client id is only logged, and the remaining callbacks do
 * nothing.
 */
package com.vallania.ordersystem.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.util.NotificationHandler;
import com.vallania.ordersystem.util.SystemHelper;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.kz.android.util.KLog;

public class HptIntentService extends GTIntentService {

    /**
     * Payloads keyed by message id; each one is taken out when its notification is clicked.
     */
    private final Map<String, String> pushMessages = new ConcurrentHashMap<>();

    @Override
    public void onReceiveClientId(Context context, String s) {
        KLog.i("hptpush", "s=" + s);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        // Builds the string from the payload bytes with the platform default charset.
        String pushMessage = new String(gtTransmitMessage.getPayload());
        if (gtTransmitMessage.getMessageId() != null) {
            // Messages without an id are logged but not stored, so a click cannot find their
            // payload later.
            pushMessages.put(gtTransmitMessage.getMessageId(), pushMessage);
        }
        KLog.i("hptpush", "push json:" + pushMessage);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        // Removing the entry means each payload is handled at most once. A second click with the
        // same id, or a click with no id, finds nothing and takes the launcher path.
        String message = gtNotificationMessage.getMessageId() == null
                ? null : pushMessages.remove(gtNotificationMessage.getMessageId());
        if (TextUtils.isEmpty(message)) {
            // With an empty payload and the app already in the foreground, the click does nothing.
            if (!SystemHelper.isAppInForeground()) {
                try {
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK is needed because the context here is not an activity.
                    // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking
                    // a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setClass(context, MainActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // A failed launch is only printed, and the method returns as it does on the
                    // other empty-payload paths.
                    e.printStackTrace();
                }
            }
            return;
        }

        // The payload stored for the clicked notification decides what is handled.
        NotificationHandler.handlePushJson(context, message);
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }
}
