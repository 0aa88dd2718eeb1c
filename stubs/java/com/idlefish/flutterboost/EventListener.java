// Stand-in for FlutterBoost (com.idlefish.flutterboost, not served): hears an event from Flutter.
package com.idlefish.flutterboost;

import java.util.Map;

public interface EventListener {
    void onEvent(String key, Map<Object, Object> args);
}
