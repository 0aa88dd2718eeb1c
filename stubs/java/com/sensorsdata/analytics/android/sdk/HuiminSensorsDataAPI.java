// Stand-in for the app's fork of SensorsData analytics (not served): the id of this run of the
// app, sent with events.
package com.sensorsdata.analytics.android.sdk;

import java.util.UUID;

public class HuiminSensorsDataAPI {
    public static final String sessionId = UUID.randomUUID().toString();
}
