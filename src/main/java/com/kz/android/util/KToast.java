/*
 * A toast must be made on a thread with a Looper. releaseToast therefore shows it at once on the
 * main thread, and from any other thread posts the same call to the main looper.
 */
package com.kz.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast from any thread.
 */
public final class KToast {

    private KToast() {
    }

    public static void releaseToast(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // A Handler on the main looper runs the Runnable later on the main thread, after that
            // thread's current work.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
