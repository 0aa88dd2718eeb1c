/*
 * Converts stored cookie records either into OkHttp Cookie objects or into one Cookie request
 * header string. getCookie fetches the records from the token provider held by HmContext and
 * formats them as a header.
 */
package com.vallania.core.cookie;

import android.app.Activity;
import android.text.TextUtils;

import com.vallania.core.HmContext;
import com.kz.android.bean.HttpBean;
import com.kz.android.bean.HttpCookieBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class CookieUtil {

    public static List<Cookie> convert(List<HttpCookieBean> cookie) {
        List<Cookie> list = new ArrayList<>();
        for (HttpCookieBean bean : cookie) {
            // Splits at the first '=' only, so
            // "a=b=c" gives name "a" and value "b=c".
            String[] c = bean.value.split("=", 2);
            String key = c.length > 0 ? c[0] : "";
            String value = c.length > 1 ? c[1] : "";
            // Skips entries with an empty name or value, such as "a" or "a=".
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            Cookie.Builder builder = new Cookie.Builder();
            // The record's key becomes the domain, so the cookie matches only that exact host and
            // not its subdomains.
            builder.hostOnlyDomain(bean.key);
            builder.name(key);
            builder.value(value);
            list.add(builder.build());
        }
        return list;
    }

    public static String cookieHeader(List<HttpCookieBean> cookies) {
        StringBuilder cookieHeader = new StringBuilder();
        // Joins pairs with "; ": records (a, 1) and (b, 2) give "a=1; b=2", and an empty list
        // gives "".
        for (int i = 0, size = cookies.size(); i < size; i++) {
            if (i > 0) {
                cookieHeader.append("; ");
            }
            HttpBean cookie = cookies.get(i);
            // Uses key and value as they stand, without the "=" split that convert applies.
            cookieHeader.append(cookie.key).append('=').append(cookie.value);
        }
        return cookieHeader.toString();
    }

    /**
     * 获取Cookie
     */
    public static String getCookie(Activity activity) {
        // Needs HmContext.init with a token provider first. Returns null when the provider returns
        // no list.
        List<HttpCookieBean> data = HmContext.getToken().getInterfaceToken(activity);
        if (data == null) {
            return null;
        }
        return cookieHeader(data);
    }


}
