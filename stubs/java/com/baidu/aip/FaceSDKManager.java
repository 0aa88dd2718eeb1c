// Stand-in for the Baidu face SDK (com.baidu.aip, not served). Face detection needs the SDK's
// native engine and a camera, which this machine has neither of: init only records its licence.
package com.baidu.aip;

import android.content.Context;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    /** The licence id init was given; null until then. */
    public String licenseId;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String licenseId, String licenseFileName) {
        this.licenseId = licenseId;
    }
}
