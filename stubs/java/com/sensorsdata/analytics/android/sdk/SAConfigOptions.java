// Stand-in for SensorsData analytics (the app's fork is not served): the options it starts with.
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    public final String serverUrl;
    public int autoTrackEventType;
    public boolean logEnabled;
    public boolean trackAppCrash;
    public boolean referrerTitle;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int autoTrackEventType) {
        this.autoTrackEventType = autoTrackEventType;
        return this;
    }

    public SAConfigOptions enableLog(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public SAConfigOptions enableTrackAppCrash() {
        trackAppCrash = true;
        return this;
    }

    public SAConfigOptions enableReferrerTitle(boolean referrerTitle) {
        this.referrerTitle = referrerTitle;
        return this;
    }
}
