package com.kz.android.bean;

/**
 * A form field or query parameter, part of the cache key.
 */
public class HttpParamsBean extends HttpBean {
    public HttpParamsBean(String key, String value) {
        super(key, value);
    }
}
