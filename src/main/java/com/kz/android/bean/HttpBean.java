package com.kz.android.bean;

/**
 * One key/value of a request; the subclass tells HttpLoader where it goes.
 */
public class HttpBean {
    public String key;
    public String value;

    public HttpBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
