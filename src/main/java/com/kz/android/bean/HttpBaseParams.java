package com.kz.android.bean;

/**
 * A form field or query parameter left out of the cache key and the log (signing fields).
 */
public class HttpBaseParams extends HttpBean {
    public HttpBaseParams(String key, String value) {
        super(key, value);
    }
}
