// Stand-in for the app's fork of SensorsData analytics (not served): a page's id and name.
package com.sensorsdata.analytics.android.sdk;

public @interface HuiminSensorsPageData {
    String pageId();

    String pageDisplayName();
}
