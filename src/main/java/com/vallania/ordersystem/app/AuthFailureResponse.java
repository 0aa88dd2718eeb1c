/*
 * Reacts to a 401 failure by starting the login flow over the activity captured at construction.
 * Any other failure is ignored, and success handling is left to subclasses.
 */
package com.vallania.ordersystem.app;

import android.app.Activity;

import com.vallania.ordersystem.util.LoginHelper;
import com.kz.android.app.FrameContext;
import com.kz.android.core.ActivityServer;
import com.kz.android.core.HttpServer;

public abstract class AuthFailureResponse implements HttpServer.HttpResponse{

    ActivityServer activityServer;
    Activity activity;

    public AuthFailureResponse() {
        this.activityServer = (ActivityServer) FrameContext.getServer(
                BaseApplication.getInstance(), "app_activity_server");
        // The activity is captured once, here. A login prompt therefore opens over this activity,
        // even if another one is current when the response arrives.
        this.activity = activityServer.getCurrentActivity();
    }

    @Override
    public void onFailed(int errorCode, String message) {
        if (errorCode == 401) {
            LoginHelper.loginWithPreCheck(activity, 1);
        }
    }
}
