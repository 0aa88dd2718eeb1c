package com.kz.android.bean;

/**
 * A cookie: key is the host, value is "name=value".
 */
public class HttpCookieBean extends HttpBean {
    public HttpCookieBean(String key, String value) {
        super(key, value);
    }
}
