/*
 * Manages the shared AppConstants.COOKIES list as key/value entries. restoreCookies empties the
 * list and adds back the login cookie, keyed by HOST with value "hmer=<saved value>", when a value
 * is saved. setCookie updates the first entry with a matching key or appends a new one, and
 * getCookie returns the first match or an empty string.
 */
package com.vallania.ordersystem.app;

import android.content.Context;
import android.text.TextUtils;

import com.vallania.ordersystem.util.LoginHelper;
import com.kz.android.bean.HttpCookieBean;

public class CookieHelper {

    public static void restoreCookies(Context context) {
        String hmer = LoginHelper.getLoginString(context, AppConstants.HMER_CONFIG_KEY);
        // The list is cleared first, so repeated restores never leave duplicate or stale entries.
        clearCookies();
        if (!TextUtils.isEmpty(hmer)) {
            AppConstants.COOKIES.add(new HttpCookieBean(AppConstants.HOST, "hmer=" + hmer));
        }
    }

    public static void clearCookies() {
        AppConstants.COOKIES.clear();
    }

    public static void setCookie(String key, String value) {
        for (HttpCookieBean cookieBean : AppConstants.COOKIES) {
            if (TextUtils.equals(cookieBean.key, key)) {
                // Only the first entry with a matching key is updated; the loop stops there.
                cookieBean.value = value;
                return;
            }
        }
        AppConstants.COOKIES.add(new HttpCookieBean(key, value));
    }

    public static String getCookie(String key) {
        for (HttpCookieBean cookieBean : AppConstants.COOKIES) {
            if (TextUtils.equals(cookieBean.key, key)) {
                return cookieBean.value;
            }
        }
        // A missing key gives an empty string, never null.
        return "";
    }

	public static String getHostCookie() {
		// After restoreCookies with a saved value this returns "hmer=<value>"; otherwise it
		// returns "".
		return getCookie(AppConstants.HOST);
	}
}
