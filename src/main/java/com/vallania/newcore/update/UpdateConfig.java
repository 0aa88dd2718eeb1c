/*
 * Holds the shared update base URL plus the preference file and key for stored version JSON.
 */
package com.vallania.newcore.update;

/**
 * 版本更新配置
 */
public class UpdateConfig {
    /**
     * baseUrl
     */
    public static String baseUrl;

    public static final String SHARED_PREFS_NAME = "sp_hm_version";
    public static final String KEY_VERSION_JSON = "version_json";
}
