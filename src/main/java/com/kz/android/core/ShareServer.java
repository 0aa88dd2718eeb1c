/*
 * An AppServer whose initServer does nothing, with a package-private constructor.
 */
package com.kz.android.core;

import android.content.Context;

import com.kz.android.special.AppServer;

public class ShareServer implements AppServer {
    ShareServer() {
    }

    @Override
    public void initServer(Context application) {

    }
}
