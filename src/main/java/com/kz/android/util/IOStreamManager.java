package com.kz.android.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOStreamManager {

    private IOStreamManager() {
    }

    /**
     * Closes each non-null stream; a failure to close is ignored.
     */
    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
