package com.kz.android.app;

import android.content.Context;

import com.kz.android.core.RegisterServer;

/**
 * Hands out the servers registered in RegisterServer by tag; they are created and given the
 * application context on the first call.
 */
public final class FrameContext {

    private static RegisterServer sRegisterServer;

    private FrameContext() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getServer(Context context, String tag) {
        synchronized (FrameContext.class) {
            if (sRegisterServer == null) {
                sRegisterServer = new RegisterServer();
                Context app = context.getApplicationContext();
                sRegisterServer.initServer(app != null ? app : context);
            }
        }
        return (T) sRegisterServer.getServer(tag);
    }
}
