/*
 * Keeps a table of base URLs for each backend service in each of four environments. The production
 * URL of each service is exposed as a static constant, and a system property can rebase every one
 * of them onto one server. Also builds a Base64 app-info string from stored login values and the
 * channel id. The static block fills the table before the constants below it are set, and this
 * relies on Java running static initialisers in textual order.
 */
package com.vallania.ordersystem.app;

import android.content.Context;
import android.util.Base64;

import com.vallania.ordersystem.util.LoginHelper;
import base.common.util.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class ServerConfig {
    /**
     * Environment ids are appended to a service name to form map keys, so "SSO-API-1" is the
     * production SSO entry.
     */
    public static final int ENV_PRODUCTION = 1;
    public static final int ENV_UAT = 2;
    public static final int ENV_ALPHA = 3;
    public static final int ENV_DEV = 4;

    /**
     * Keys have the form "<SERVICE>-<env id>". The map is filled once by the static block below
     * and only read after that.
     */
    private static final Map<String, String> SERVER_URLS = new HashMap<>();

    static {
        //SSO登录环境
        SERVER_URLS.put("SSO-API-" + ENV_PRODUCTION, "https://sso.shop-backend.example");
        SERVER_URLS.put("SSO-API-" + ENV_UAT, "https://ssouat.shop-backend.example");
        SERVER_URLS.put("SSO-API-" + ENV_ALPHA, "https://ssoalpha.shop-backend.example");
        SERVER_URLS.put("SSO-API-" + ENV_DEV, "https://ssodev.shop-backend.example");

        // 优惠券环境
        SERVER_URLS.put("COUPON-API-" + ENV_PRODUCTION, "https://sproxy.shop-backend.example/coupon");
        SERVER_URLS.put("COUPON-API-" + ENV_UAT, "https://suat.shop-backend.example/coupon");
        SERVER_URLS.put("COUPON-API-" + ENV_ALPHA, "https://salpha.shop-backend.example/coupon");
        SERVER_URLS.put("COUPON-API-" + ENV_DEV, "https://sdev.shop-backend.example/coupon");

        //发票单接口
        SERVER_URLS.put("INVOICE-API-" + ENV_PRODUCTION, "https://sproxy.shop-backend.example/invoice" + "/invoice/client");
        // The production and alpha invoice URLs are built by concatenation, but they end in the
        // same path as the UAT and dev ones.
        SERVER_URLS.put("INVOICE-API-" + ENV_UAT, "https://suat.shop-backend.example/invoice/invoice/client");
        SERVER_URLS.put("INVOICE-API-" + ENV_ALPHA, "https://salpha.shop-backend.example/invoice" + "/invoice/client");
        SERVER_URLS.put("INVOICE-API-" + ENV_DEV, "https://sdev.shop-backend.example/invoice/invoice/client");

        //我的钱包
        SERVER_URLS.put("FIN-API-" + ENV_PRODUCTION, "https://finapi.shop-backend.example/finapi-v1");
        SERVER_URLS.put("FIN-API-" + ENV_UAT, "https://finapiuat.shop-backend.example/finapi-v1");
        SERVER_URLS.put("FIN-API-" + ENV_ALPHA, "https://finapialpha.shop-backend.example/finapi-v1");
        SERVER_URLS.put("FIN-API-" + ENV_DEV, "https://finapidev.shop-backend.example/finapi-v1");

        SERVER_URLS.put("CLIENT-API-" + ENV_PRODUCTION, "https://sproxy.shop-backend.example/clientapi");
        SERVER_URLS.put("CLIENT-API-" + ENV_UAT, "https://suat.shop-backend.example/clientapi");
        SERVER_URLS.put("CLIENT-API-" + ENV_ALPHA, "https://salpha.shop-backend.example/clientapi");
        SERVER_URLS.put("CLIENT-API-" + ENV_DEV, "https://sdev.shop-backend.example/clientapi");

        //HTML5环境
        SERVER_URLS.put("H5-API-" + ENV_PRODUCTION, "https://sproxy.shop-backend.example/hptapi");
        SERVER_URLS.put("H5-API-" + ENV_UAT, "https://suat.shop-backend.example/hptapi");
        SERVER_URLS.put("H5-API-" + ENV_ALPHA, "https://salpha.shop-backend.example/hptapi");
        SERVER_URLS.put("H5-API-" + ENV_DEV, "https://sdev.shop-backend.example/hptapi");

        SERVER_URLS.put("H5-PAGE-" + ENV_PRODUCTION, "https://h5.shop-backend.example/#/");
        SERVER_URLS.put("H5-PAGE-" + ENV_UAT, "https://h5uat.shop-backend.example/#/");
        SERVER_URLS.put("H5-PAGE-" + ENV_ALPHA, "https://h5alpha.shop-backend.example/#/");
        SERVER_URLS.put("H5-PAGE-" + ENV_DEV, "https://h5dev.shop-backend.example/#/");

        SERVER_URLS.put("H5-PAGE1-" + ENV_PRODUCTION, "https://h5.shop-backend.example/");
        SERVER_URLS.put("H5-PAGE1-" + ENV_UAT, "https://h5uat.shop-backend.example/");
        SERVER_URLS.put("H5-PAGE1-" + ENV_ALPHA, "https://h5alpha.shop-backend.example/");
        SERVER_URLS.put("H5-PAGE1-" + ENV_DEV, "https://h5dev.shop-backend.example/");

        // The three non-production sensor-server entries share one endpoint, while the production
        // entry has an extra path segment.
        SERVER_URLS.put("SENSOR-SERVER-" + ENV_PRODUCTION, "https://aqdata.shop-backend.example/8006/sa?project=production");
        SERVER_URLS.put("SENSOR-SERVER-" + ENV_UAT, "https://aqdataalpha.shop-backend.example/sa?project=default");
        SERVER_URLS.put("SENSOR-SERVER-" + ENV_ALPHA, "https://aqdataalpha.shop-backend.example/sa?project=default");
        SERVER_URLS.put("SENSOR-SERVER-" + ENV_DEV, "https://aqdataalpha.shop-backend.example/sa?project=default");

        SERVER_URLS.put("SENSOR-API-" + ENV_PRODUCTION, "https://aqdata.shop-backend.example/8090/hmetis_producer/FrontDataReceiver");
        SERVER_URLS.put("SENSOR-API-" + ENV_UAT, "https://aqdataalpha.shop-backend.example/hmetis_producer/FrontDataReceiver");
        SERVER_URLS.put("SENSOR-API-" + ENV_ALPHA, "https://aqdataalpha.shop-backend.example/hmetis_producer/FrontDataReceiver");
        SERVER_URLS.put("SENSOR-API-" + ENV_DEV, "https://aqdataalpha.shop-backend.example/hmetis_producer/FrontDataReceiver");

        //版本升级
        SERVER_URLS.put("VERSION-API-" + ENV_PRODUCTION, "https://sproxy.shop-backend.example/upgrade/client/validate/upgrade");
        SERVER_URLS.put("VERSION-API-" + ENV_UAT, "https://suat.shop-backend.example/upgrade/client/validate/upgrade");
        SERVER_URLS.put("VERSION-API-" + ENV_ALPHA, "https://salpha.shop-backend.example/upgrade/client/validate/upgrade");
        SERVER_URLS.put("VERSION-API-" + ENV_DEV, "https://sdev.shop-backend.example/upgrade/client/validate/upgrade");

    }

    /**
     * The property is read on each call. With the property unset, an unknown key returns null;
     * with it set, an unknown key throws NullPointerException from replaceFirst.
     */
    private static String getProductionUrl(String key) {
        // The setting ordersystem.server (a base URL such as https://127.0.0.1:8443) points every
        // service at one stand-in: "https://NAME.shop-backend.example" becomes "<base>/NAME".
        String server = System.getProperty("ordersystem.server");
        String url = SERVER_URLS.get(key + "-" + ENV_PRODUCTION);
        return server == null ? url : url.replaceFirst("^https://([^./]+)\\.shop-backend\\.example", server + "/$1");
    }

    /**
     * These constants are resolved once, when the class initialises, so setting the property later
     * does not change them. They must stay below the static block: declared above it, they would
     * read an empty map.
     */
    static final String SSO_API = getProductionUrl("SSO-API");
    static final String COUPON_API = getProductionUrl("COUPON-API");
    static final String INVOICE_API = getProductionUrl("INVOICE-API");
    static final String FIN_API = getProductionUrl("FIN-API");
    static final String CLIENT_API = getProductionUrl("CLIENT-API");
    static final String H5_API = getProductionUrl("H5-API");
    public static final String H5_PAGE = getProductionUrl("H5-PAGE");
    public static final String H5_PAGE1 = getProductionUrl("H5-PAGE1");
    static final String SENSOR_SERVER = getProductionUrl("SENSOR-SERVER");
    static final String SENSOR_API = getProductionUrl("SENSOR-API");
    static final String VERSION_API = getProductionUrl("VERSION-API");

    /**
     * Joins five comma-separated fields: market id, branch id, user type, the fixed "20" and the
     * channel id. The result is then Base64-encoded. For the fields a, b and c the plain text is
     * "a,b,c,20,<channel id>".
     */
    public static String buildEncodedAppInfo(Context context) {
        StringBuilder sb = new StringBuilder()
                .append(LoginHelper.getLoginString(context, "app_config_marketId")).append(",")
                .append(LoginHelper.getLoginString(context, "app_config_branchId")).append(",")
                .append(LoginHelper.getLoginString(context, "app_config_userType")).append(",")
                .append("20").append(",")
                .append(AppInfo.getChannelId(context));
        // Base64.DEFAULT wraps long output onto several lines and ends it with a newline, so the
        // raw string contains line breaks.
        String info = Base64.encodeToString(sb.toString().getBytes(), Base64.DEFAULT);
        // The class removes whitespace and '*'. The Base64 alphabet has neither character, so this
        // strips only the wrapping and leaves one continuous string.
        return info.replaceAll("[\\s*\t\n\r]", "");
    }

}
