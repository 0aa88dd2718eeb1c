// Stand-in for SensorsData analytics (the app's fork is not served): its log.
package com.sensorsdata.analytics.android.sdk;

public class SALog {
    public static void printStackTrace(Exception e) {
        e.printStackTrace();
    }
}
