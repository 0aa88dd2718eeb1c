// Stand-in for SensorsData analytics (com.sensorsdata.analytics.android, the app's fork of it is
// not served). Analytics is a service and is not rebuilt: nothing is sent to its server; each
// event the app tracks, clicks included, is recorded in events. Pages are not tracked
// automatically.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    /** The options the app started with; null until then. */
    public SAConfigOptions configOptions;
    /** Every event tracked, oldest first. */
    public final List<Event> events = new ArrayList<>();
    /** The id of the user logged in; null until login. */
    public String loginId;
    /** Properties that go with every event. */
    public final JSONObject superProperties = new JSONObject();

    public enum DebugMode {
        DEBUG_OFF
    }

    public static class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        return INSTANCE;
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions configOptions) {
        INSTANCE.configOptions = configOptions;
    }

    public void track(String eventName, JSONObject properties) {
        events.add(new Event(eventName, properties));
    }

    /** The time between start and end is not measured here. */
    public void trackTimerStart(String eventName) {
    }

    public void trackTimerEnd(String eventName, JSONObject properties) {
        track(eventName, properties);
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    public void registerSuperProperties(JSONObject properties) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                superProperties.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void trackFragmentAppViewScreen() {
    }

    public void enableAutoTrackFragment(Class<?> fragment) {
    }

    public void ignoreAutoTrackActivity(Class<?> activity) {
    }
}
