// Stand-in for Getui one-click login (com.g.gysdk, not served): what a SIM card's operator answers
// to a pre-login. This world has no SIM card; a test hands one to GYManager.simCard.
package com.g.gysdk;

public class GyPreloginResult {
    final String number;
    private final String privacyName;
    private final String privacyUrl;

    public GyPreloginResult(String number, String privacyName, String privacyUrl) {
        this.number = number;
        this.privacyName = privacyName;
        this.privacyUrl = privacyUrl;
    }

    /** The operator's own terms, shown beside the app's. */
    public String getPrivacyName() {
        return privacyName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
