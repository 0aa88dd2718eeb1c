/*
 * Wraps splash screen info, which adds an end time, a title and a display time to
 * HomeModuleImage's fields.
 */
package com.vallania.ordersystem.bean;

/**
 * 闪屏bean
 */
public class SplashBean {
    public SplashInfo splashInfo;

    public static class SplashInfo extends HomeModuleImage {
        public long endTime;
        public String title;
        public int displayTime;
    }
}
