// Stand-in for FlutterBoost (com.idlefish.flutterboost, not served): takes back a listener that
// FlutterBoost.addEventListener added.
package com.idlefish.flutterboost;

public interface ListenerRemover {
    void remove();
}
