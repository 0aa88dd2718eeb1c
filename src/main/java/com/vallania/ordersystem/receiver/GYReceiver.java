/*
 * Extends GyMessageReceiver and overrides its init, uid and error callbacks with empty bodies, so
 * each of these events is received and then ignored.
 */
package com.vallania.ordersystem.receiver;

import android.content.Context;

import com.g.gysdk.GYResponse;
import com.g.gysdk.GyMessageReceiver;

public class GYReceiver extends GyMessageReceiver {

    private static final String TAG = "GYReceiver";

    @Override
    public void onInit(Context context, boolean isSuccess) {
    }

    @Override
    public void onGyUidReceived(Context context, String accessCode) {
    }

    @Override
    public void onError(Context context, GYResponse arg) {
    }

}
