/*
 * A process-wide singleton that gathers device, app, environment and logged-in user details into
 * one map, which PageRouter hands to Flutter pages as their default parameters. Every caller
 * shares that one map. getDefaultInfo and getQuery refill it before returning it, and put and
 * remove change it directly. Keys added by callers therefore persist across calls until removed,
 * and callers receive the live map, not a copy. getQuery wraps the map under a "query" key, the
 * shape PageRouter reads.
 */
package com.vallania.flutter;

import android.text.TextUtils;

import com.common.dokit.DokitConfig;
import com.vallania.core.HmContext;
import com.vallania.core.utils.Device;
import com.vallania.core.utils.Version;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.helper.H5Manager;
import com.vallania.ordersystem.util.FileUtils;
import com.vallania.ordersystem.util.LoginHelper;
import com.kz.android.util.KSPreference;

import java.util.HashMap;
import java.util.Map;

import base.common.util.AppInfo;

public class FlutterNetworkTool {
    private FlutterNetworkTool() {

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization guarantees a single creation.
     */
    private static class SingleInstance {
        public static FlutterNetworkTool instance = new FlutterNetworkTool();
    }

    public static FlutterNetworkTool getInstance() {
        return FlutterNetworkTool.SingleInstance.instance;
    }

    /**
     * Reused on every call; getInfo overwrites its keys each time but never clears the map, so
     * keys added through put, or values written by earlier calls, stay in it.
     */
    private final Map<String, Object> params = new HashMap<>();

    private void getInfo(){
        params.put("cookie", CookieHelper.getHostCookie());
        // Current epoch milliseconds as a string, refreshed on every getInfo call.
        params.put("_t", System.currentTimeMillis() + "");
        params.put("client", HmContext.getClient());
        params.put("device", Device.getDeviceName());
        params.put("version", String.valueOf(Version.getVersionCode(BaseApplication.sInstance)));
        params.put("appVersion", AppInfo.getVersionName(BaseApplication.sInstance));
        params.put("h5Version", H5Manager.getInstance().getCurrentConfigValue("buildTag"));
        params.put("cacheSize", FileUtils.getCacheSize(BaseApplication.sInstance));
        params.put("envMode", DokitConfig.getEnvMode(BaseApplication.getInstance(), "production"));
        params.put("proxy", DokitConfig.getProxy(BaseApplication.getInstance(), ""));
        params.put("userId", LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_userId"));
        params.put("username", LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_mobile"));
        params.put("memberId", LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_member_id"));
        params.put("marketId", LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_marketId"));
        params.put("branchId", LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_branchId"));
        params.put("userType", LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_userType"));
        params.put("publicNumberPic", LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_public_num"));
        params.put("fourZeroZeroTelephone", LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_service_phone"));
        // An empty master flag or master id is sent as "0", not as an empty string; each value is
        // read twice from LoginHelper.
        params.put("isMaster", TextUtils.isEmpty(LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_is_master")) ? "0" : LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_is_master"));
        params.put("repAdminId", TextUtils.isEmpty(LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_master_id")) ? "0" : LoginHelper.getLoginString(BaseApplication.sInstance, "app_config_master_id"));
        // Sent as "1" or "0" from the application's active flag, not from a stored login value.
        params.put("isSalesMan", BaseApplication.getInstance().active ? "1" : "0");

        String crm_representative_id = KSPreference.getValue(BaseApplication.sInstance, "HPT_Config", "crm_representative_id", "");
        // recommender and recommendTime are written only when a non-empty value is stored; if the
        // stored value later becomes empty, the entry from an earlier call stays, because the map
        // is never cleared.
        if (!TextUtils.isEmpty(crm_representative_id)) {
            params.put("recommender", crm_representative_id);
        }
        String crm_identity_time = KSPreference.getValue(BaseApplication.sInstance, "HPT_Config", "crm_identity_time", "");
        if (!TextUtils.isEmpty(crm_identity_time)) {
            params.put("recommendTime", crm_identity_time);
        }
    }

    /**
     * Refreshes the defaults and returns the shared map itself, so changes the caller makes to it
     * affect later calls.
     */
    public Map<String, Object> getDefaultInfo(){
        getInfo();
        return  params;
    }

    public Map<String, Object> getDefaultQuery(){
        return getQuery();
    }

    /**
     * Returns a new outer map on each call, but its "query" value is the shared params map, e.g.
     * {"query": {"cookie": …, "client": …, …}}.
     */
    public Map<String, Object> getQuery(){
        Map<String, Object> priParams = new HashMap<>();
        getInfo();
        priParams.put("query", params);
        return  priParams;
    }

    /**
     * A key added here survives later refreshes unless getInfo writes the same key, which replaces
     * the value.
     */
    public void put(String key, Object value){
        params.put(key, value);
    }

    public void remove(String key){
        params.remove(key);
    }
}
