package com.kz.android.core;

import android.content.Context;

import com.kz.android.special.AppServer;

/**
 * Registered in RegisterServer; nothing asks it for more than its creation.
 */
public class SQLiteServer implements AppServer {

    SQLiteServer() {
    }

    @Override
    public void initServer(Context context) {
    }
}
