/*
 * Carries one key/value pair whose type marks it as a header.
 */
package com.kz.android.bean;

/**
 * A request header.
 */
public class HttpHeaderBean extends HttpBean {
    public HttpHeaderBean(String key, String value) {
        super(key, value);
    }
}
