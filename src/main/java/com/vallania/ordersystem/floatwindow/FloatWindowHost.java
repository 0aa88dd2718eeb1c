/*
 * Lets an activity declare the float window classes it wants opened on it.
 */
package com.vallania.ordersystem.floatwindow;

import java.util.List;

public interface FloatWindowHost {

    /**
     * 需要在这个Activity上开启的悬浮窗列表
     */
    List<Class<? extends AbsFloatWindow>> floatWindowsToOpen();
}
