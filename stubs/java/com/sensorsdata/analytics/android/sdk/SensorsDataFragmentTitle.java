// Stand-in for SensorsData analytics (the app's fork is not served): a page's title.
package com.sensorsdata.analytics.android.sdk;

public @interface SensorsDataFragmentTitle {
    String title();
}
