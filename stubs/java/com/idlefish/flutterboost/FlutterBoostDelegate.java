// Stand-in for FlutterBoost (com.idlefish.flutterboost, not served): the app opens the pages that
// FlutterBoost asks for.
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
