// Stand-in for FlutterBoost (com.idlefish.flutterboost, not served). The Flutter engine is a host
// program and is not rebuilt: no Flutter page runs. open() records the route in opened and hands
// it to the app's delegate, as FlutterBoost does; events the app sends to Flutter are kept in
// sentToFlutter; an event or a native route from Flutter comes only from a test, through
// deliverEvent and deliverNativeRoute. currentActivity() is the app's activity in front.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    /** Every route the app opened, oldest first. */
    public final List<FlutterBoostRouteOptions> opened = new ArrayList<>();
    /** Every event the app sent to Flutter, with its arguments, oldest first. */
    public final List<Map.Entry<String, Map<Object, Object>>> sentToFlutter = new ArrayList<>();
    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private final LinkedList<Activity> activities = new LinkedList<>();
    private FlutterBoostDelegate delegate;

    /** Called once the engine has started; no engine starts here, so it never is. */
    public interface Callback {
        void onStart(Object engine);
    }

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /** Each start of the app starts afresh: what an earlier one recorded or listened to is dropped. */
    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        this.delegate = delegate;
        opened.clear();
        sentToFlutter.clear();
        listeners.clear();
        activities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                toFront(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                toFront(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    private void toFront(Activity activity) {
        activities.remove(activity);
        activities.addLast(activity);
    }

    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.getLast();
    }

    public void open(FlutterBoostRouteOptions options) {
        opened.add(options);
        delegate.pushFlutterRoute(options);
    }

    public ListenerRemover addEventListener(String key, EventListener listener) {
        listeners.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
        return () -> listeners.getOrDefault(key, new ArrayList<>()).remove(listener);
    }

    public void sendEventToFlutter(String key, Map<Object, Object> args) {
        sentToFlutter.add(new AbstractMap.SimpleEntry<>(key, args));
    }

    /** An event from Flutter, heard by the listeners added under its key. */
    public void deliverEvent(String key, Map<Object, Object> args) {
        for (EventListener listener : new ArrayList<>(listeners.getOrDefault(key, new ArrayList<>()))) {
            listener.onEvent(key, args);
        }
    }

    /** A Flutter page asking for a native page. */
    public void deliverNativeRoute(FlutterBoostRouteOptions options) {
        delegate.pushNativeRoute(options);
    }
}
