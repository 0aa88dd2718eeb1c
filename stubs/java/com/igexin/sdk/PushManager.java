// Stand-in for Getui push (com.igexin.sdk, not served). Push is a service and is not rebuilt:
// initialize only records the context, and no client id or message arrives unless a test hands
// one to the app's GTIntentService.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    /** The context that initialize was given; null until then. */
    public Context initializedWith;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initializedWith = context;
    }
}
