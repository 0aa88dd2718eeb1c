// Stand-in for SensorsData analytics (the app's fork is not served): marks a click handler that
// tracks its clicks itself.
package com.sensorsdata.analytics.android.sdk;

public @interface SensorsDataInstrumented {
}
