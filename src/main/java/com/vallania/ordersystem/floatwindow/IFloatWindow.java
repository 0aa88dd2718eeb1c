/*
 * The operations every float window provides: build and destroy its view, move it between
 * activities, and report its drag and shown flags.
 */
package com.vallania.ordersystem.floatwindow;

import android.app.Activity;

public interface IFloatWindow {

    void attach(Activity activity);

    boolean canDrag();

    void close();

    void detach(Activity activity);

    FloatingView getView();

    boolean isCurrentShow();

    void open();
}
