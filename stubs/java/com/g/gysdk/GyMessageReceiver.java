// Stand-in for Getui one-click login (com.g.gysdk, not served): the receiver of the SDK's messages.
package com.g.gysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GyMessageReceiver extends BroadcastReceiver {

    /** The SDK's service is not here, so no broadcast of it arrives. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onInit(Context context, boolean isSuccess);

    public abstract void onGyUidReceived(Context context, String gyUid);

    public abstract void onError(Context context, GYResponse response);
}
