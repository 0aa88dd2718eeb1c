package com.vallania.ordersystem.app;

import android.content.Context;

import com.vallania.ordersystem.util.LoginHelper;

/**
 * The H5 pages that the older screens open in WebViewActivity, all on the H5-PAGE host: the award
 * page of the signed-in user's market, the Huihua agreement of a user type, the coupon list and
 * coupon exchange pages, and the share page with the user's id.
 */
public class H5UrlProvider {

    public static String getH5Url(Context context) {
        return ServerConfig.H5_PAGE + "h5/award?marketId=" + LoginHelper.getLoginString(context, LoginHelper.KEY_LOGIN_SP_MARKET_ID);
    }

    public static String getUrl(String userType) {
        return ServerConfig.H5_PAGE + "h5/huihua/agreement?userType=" + userType;
    }

    public static String getCouponListUrl() {
        return ServerConfig.H5_PAGE + "h5/coupon/list";
    }

    public static String getCouponConvertUrl() {
        return ServerConfig.H5_PAGE + "h5/coupon/convert";
    }

    public static String getShareUrl(Context context) {
        return ServerConfig.H5_PAGE + "h5/share?userId=" + LoginHelper.getLoginString(context, LoginHelper.KEY_LOGIN_SP_USERID);
    }
}
