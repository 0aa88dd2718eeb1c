// Stand-in for the Easemob helpdesk SDK (com.hyphenate, not served): its chat screens' set-up.
package com.hyphenate.helpdesk.easeui;

import android.content.Context;

public class UIProvider {
    private static final UIProvider INSTANCE = new UIProvider();

    /** The context init was given; null until then. */
    public Context context;

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
