/*
 * Keeps one static, app-wide list of dialogs and shows them one at a time. showNext displays the
 * head, and its dismiss listener removes that dialog and, 300 ms later, calls showNext again until
 * the list is empty.
 */
package com.vallania.ordersystem.agreement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class DialogQueue {
    private static final List<Dialog> queue = new ArrayList<>();

    public static void enqueue(Dialog dialog) {
        if (!queue.contains(dialog)) {
            queue.add(dialog);
        }
    }

    public static void dequeue(Dialog dialog) {
        if (queue.contains(dialog)) {
            queue.remove(dialog);
        }
    }

    public static void showNext() {
        if (queue.size() > 0) {
            Dialog dialog = queue.get(0);
            dialog.show();
            // This listener replaces any dismiss listener the dialog already had.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dequeue((Dialog) dialog);
                    // new Handler() binds to the Looper of the calling thread, here the thread
                    // running the dismiss callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNext();
                        }
                    }, 300);
                }
            });
        }
    }

    public static void clear() {
        queue.clear();
    }

    public static List<Dialog> getQueue() {
        return queue;
    }
}
