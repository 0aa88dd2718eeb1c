// Stand-in for the app's fork of SensorsData analytics (not served): the app's name in events.
package com.sensorsdata.analytics.android.sdk;

public class HuiminSAConfigOptions {
    public static String hmAppName;
}
