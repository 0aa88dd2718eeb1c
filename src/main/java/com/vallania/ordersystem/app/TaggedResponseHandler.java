/*
 * Response handler that carries a tag set by the caller into every callback. onSucceed forwards to
 * the abstract handleSuccess. onFailed first starts login on a 401, using the activity captured at
 * construction, and then always calls handleFailure.
 */
package com.vallania.ordersystem.app;

import android.app.Activity;

import com.vallania.ordersystem.util.LoginHelper;
import com.kz.android.app.FrameContext;
import com.kz.android.core.ActivityServer;
import com.kz.android.core.HttpServer;

public abstract class TaggedResponseHandler implements HttpServer.HttpResponse {
    String tag;
    ActivityServer activityServer;
    Activity activity;

    public TaggedResponseHandler(String tag) {
        this.tag = tag;
        this.activityServer = (ActivityServer) FrameContext.getServer(
                BaseApplication.getInstance(), "app_activity_server");
        this.activity = activityServer.getCurrentActivity();
    }

    public abstract void handleSuccess(int code, String tag, String content, int reserved);

    /**
     * Empty by default. A subclass that does not override it ignores failures, apart from the
     * login started on a 401.
     */
    public void handleFailure(int code, String tag, String message) {

    }
    @Override
    public void onFailed(int errorCode, String message) {
        if (errorCode == 401) {
            LoginHelper.loginWithPreCheck(activity, 1);
        }
        handleFailure(errorCode,  tag, message);
    }

    @Override
    public void onSucceed(int code, String content, int reserved) {
        handleSuccess(code, tag, content, reserved);
    }
}
