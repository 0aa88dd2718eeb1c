/*
 * Holds the permission names used by the different push channels, grouped in the nested
 * PushPermissions class. Every name embeds the application id string "com.vallania.ordersystem",
 * so changing the package means updating each of these six values as well.
 */
package com.vallania.ordersystem;

/**
 * Description: 不同渠道的推送使用的权限
 */
public final class PushPermissionConstants {
    public final static class PushPermissions {
        public static final String GETUI_SERVICE = "getui.permission.GetuiService.com.vallania.ordersystem";
        public static final String GY_RECEIVER = "com.vallania.ordersystem.permission.GYRECEIVER";
        public static final String PROCESS_PUSH_MSG = "com.vallania.ordersystem.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.vallania.ordersystem.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.vallania.ordersystem.permission.PUSH_WRITE_PROVIDER";
        public static final String MIPUSH_RECEIVE = "com.vallania.ordersystem.permission.MIPUSH_RECEIVE";
    }
}
