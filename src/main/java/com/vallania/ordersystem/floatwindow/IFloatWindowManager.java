/*
 * The registry contract for float windows keyed by class: open (optionally with text), close,
 * query whether open, and attach or detach all of them for one activity, each returning a boolean.
 */
package com.vallania.ordersystem.floatwindow;

import android.app.Activity;

public interface IFloatWindowManager {

    boolean attachFloatWindowsToActivity(Activity activity);

    boolean closeFloatWindow(Class<? extends AbsFloatWindow> windowType);

    boolean detachFloatWindowsFromActivity(Activity activity);

    boolean isFloatWindowOpen(Class<? extends AbsFloatWindow> windowType);

    boolean openFloatWindow(Class<? extends AbsFloatWindow> windowType);

    boolean openFloatWindow(Class<? extends AbsFloatWindow> windowType, String text);
}
