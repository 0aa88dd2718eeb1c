package com.vallania.ordersystem.app;

import android.content.Context;

/**
 * Stand-in: the keys of the QQ sign-in and share SDKs, set up before the QQ privacy grant. Those
 * SDKs are stand-ins here (stubs/) that need no keys, so there is nothing to set.
 */
public class ThirdPartySdkConfig {

    public void initSdks(Context context) {
    }
}
