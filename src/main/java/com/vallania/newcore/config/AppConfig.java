/*
 * Keeps app-wide settings in mutable static fields that any class can read or overwrite. appCode
 * starts equal to DEFAULT_APP_CODE, and VersionDialog compares the two to decide whether to show
 * the version text.
 */
package com.vallania.newcore.config;

import android.content.Context;

public class AppConfig {
    public static String serverUrl = "";
    public static Context appContext; //上下文
    public static String channelName = ""; //渠道名称
    public static String appCode = "huipeitong";//APPCODE
    /**
     * APPCODE 默认值
     */
    public static final String DEFAULT_APP_CODE = "huipeitong";
    public static final String DELIVERY_DIR_NAME = "app_delivery";
}
