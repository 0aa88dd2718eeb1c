/*
 * Keeps a stack of open activities in one static list shared by every instance, with the newest at
 * the end. Callers register with addActivity and drop entries with removeActivity. The finish
 * methods look activities up by exact class and close them, and getCurrentActivity reads the top
 * of the list.
 */
package com.kz.android.core;

import android.app.Activity;
import android.content.Context;

import com.kz.android.special.AppServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理Activity等操作
 */
public class ActivityServer implements AppServer {

    /**
     * Static, so all instances share one list; insertion order is kept, and duplicates are allowed
     * because add never checks for them.
     */
    private static final List<Activity> ALL_ACTIVITY = new ArrayList<>();

    ActivityServer() {

    }

    public void addActivity(Activity activity) {
        ALL_ACTIVITY.add(activity);
    }

    public void finish(Class clz) {
        // Only the oldest activity of exactly this class is finished and removed; nothing happens
        // when none matches.
        Activity activity = getActivity(clz);
        if (activity != null) {
            activity.finish();
            removeActivity(activity);
        }
    }

    /**
     * Walks from the newest entry down and stops at the first activity of exactly this class; when
     * none matches, all are finished. Counting down keeps unvisited indices valid while entries
     * are removed.
     */
    public void finishActivityWithOut(Class clz) {
        for (int i = ALL_ACTIVITY.size() - 1; i >= 0; i--) {
            if (getActivity(i).getClass().equals(clz)) {
                break;
            }
            getActivity(i).finish();
            ALL_ACTIVITY.remove(i);
        }
    }

    public void finishAllActivity() {
        // Entries stay in the list after finishing, and null entries are skipped.
        for (Activity activity : ALL_ACTIVITY) {
            if (activity == null) {
                continue;
            }
            activity.finish();
        }
    }

    public Activity getActivity(int i) {
        return ALL_ACTIVITY.get(i);
    }

    public Activity getCurrentActivity() {
        Activity activity = null;
        if (!ALL_ACTIVITY.isEmpty()) {
            // The newest registration counts as current; an empty list gives null.
            activity = ALL_ACTIVITY.get(ALL_ACTIVITY.size() - 1);
        }
        return activity;
    }

    public boolean hasActivity(Activity activity) {
        return ALL_ACTIVITY.contains(activity);
    }

    public void removeActivity(Activity activity) {
        ALL_ACTIVITY.remove(activity);
    }

    public void updateActivity(int position, Activity newActivity) {
        // Throws IndexOutOfBoundsException when position is outside 0..size-1.
        Activity activity = ALL_ACTIVITY.get(position);
        if (activity == null) {
            ALL_ACTIVITY.set(position, newActivity);
        } else {
            if (activity == newActivity) {
                return;
            }
            ALL_ACTIVITY.set(position, newActivity);
        }
    }

    public Activity getActivity(Class clz) {
        for (int i = 0; i < ALL_ACTIVITY.size(); i++) {
            // getClass().equals matches only the exact class, so an instance of a subclass is not
            // found.
            if (getActivity(i).getClass().equals(clz)) {
                return getActivity(i);
            }
        }
        return null;
    }

    @Override
    public void initServer(Context context) {

    }

}
