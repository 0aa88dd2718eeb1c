// Stand-in for SensorsData analytics (the app's fork is not served): builds an event's properties.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyBuilder {
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public static PropertyBuilder newInstance() {
        return new PropertyBuilder();
    }

    public PropertyBuilder append(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public JSONObject toJSONObject() {
        return new JSONObject(properties);
    }
}
