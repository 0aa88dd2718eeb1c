// Stand-in for Getui push (com.igexin.sdk, not served). Push is a service and is not rebuilt:
// initialize only records the context, and no message arrives unless a test calls deliverMessage,
// which hands it to the app's registered GTIntentService as the push service would, and
// clickNotification for a tap on the last notification shown. A message and its notification share
// one message id.
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    /** The context that initialize was given; null until then. */
    public Context initializedWith;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initializedWith = context;
    }

    /** The app's service for messages; one instance serves every message, as a running service. */
    private Class<? extends GTIntentService> intentService;
    private GTIntentService service;

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentService = serviceClass;
        service = null;
    }

    private GTIntentService service() throws ReflectiveOperationException {
        if (service == null) {
            service = intentService.getDeclaredConstructor().newInstance();
        }
        return service;
    }

    /** The notification shown last and not yet tapped; null when there is none. */
    private GTNotificationMessage shown;
    private int delivered;

    public void deliverMessage(Context context, String payload) throws ReflectiveOperationException {
        String messageId = "standin-" + (++delivered);
        GTTransmitMessage message = new GTTransmitMessage();
        message.setMessageId(messageId);
        message.setPayload(payload.getBytes(StandardCharsets.UTF_8));
        service().onReceiveMessageData(context, message);
        shown = new GTNotificationMessage();
        shown.setMessageId(messageId);
        service().onNotificationMessageArrived(context, shown);
    }

    /** With no notification shown, the tap carries no message id. */
    public void clickNotification(Context context) throws ReflectiveOperationException {
        GTNotificationMessage tapped = shown == null ? new GTNotificationMessage() : shown;
        shown = null;
        service().onNotificationMessageClicked(context, tapped);
    }
}
