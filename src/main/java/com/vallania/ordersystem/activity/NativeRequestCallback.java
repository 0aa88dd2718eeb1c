/*
 * Returns the result of a request started by NativeRequestTask to the page that asked for it.
 * Success sends the url argument, and SSO failure sends the cause after the base class has handled
 * it. Both go to the named JavaScript function, or through nativeCallback when no name was given,
 * with the task's type as the quoted second argument.
 */
package com.vallania.ordersystem.activity;

import android.text.TextUtils;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.app.AuthHttpResponse;

class NativeRequestCallback extends AuthHttpResponse {
    final NativeRequestTask task;
    final String callback;

    NativeRequestCallback(NativeRequestTask task, HmActivity activity, String callback) {
        super(activity);
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void onFailedForSso(int statusCode, String cause) {
        super.onFailedForSso(statusCode, cause);
        if (TextUtils.isEmpty(callback)) {
            task.activity.invokeNativeCallback(cause, task.type);
        } else {
            task.activity.callJs(callback + "(" + cause + ",\"" + task.type + "\")");
        }
    }

    @Override
    public void onSucceed(int statusCode, String url, int loading) {
        if (TextUtils.isEmpty(callback)) {
            task.activity.invokeNativeCallback(url, task.type);
        } else {
            task.activity.callJs(callback + "(" + url + ",\"" + task.type + "\")");
        }
    }
}
