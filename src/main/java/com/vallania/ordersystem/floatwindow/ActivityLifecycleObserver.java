/*
 * A singleton registered for activity lifecycle callbacks. It remembers the most recently resumed
 * activity, attaches the registered float windows to it on resume and detaches them on pause.
 * isActive is true only from a resume until the next lifecycle callback other than save-state.
 */
package com.vallania.ordersystem.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    private static ActivityLifecycleObserver instance;
    /**
     * This is not cleared on pause or destroy, so it keeps pointing at the last resumed activity
     * even after it leaves the foreground.
     */
    private Activity mTopActivity;

    private ActivityLifecycleObserver() {
    }

    public static ActivityLifecycleObserver getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleObserver();
        }
        return instance;
    }

    public Activity getTopActivity() {
        return mTopActivity;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        isActive = false;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        isActive = false;
    }

    /**
     * Every callback except save-state sets this to false, so it only reports whether the latest
     * event was a resume.
     */
    public boolean isActive = false;
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mTopActivity = activity;
        // The top activity is recorded before attaching, so a window opened later targets the same
        // activity.
        FloatWindowManager.getInstance().attachFloatWindowsToActivity(activity);
        isActive = true;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        FloatWindowManager.getInstance().detachFloatWindowsFromActivity(activity);
        isActive = false;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        isActive = false;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        isActive = false;
    }
}
