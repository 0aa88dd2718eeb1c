package com.kz.android.special;

import android.content.Context;

/**
 * A server that RegisterServer creates once and hands the application context to.
 */
public interface AppServer {
    void initServer(Context context);
}
