package com.common.net.model;

import com.common.net.util.MultiValueMap;
import com.common.net.util.Strings;

import java.io.Serializable;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

public class RequestRecord implements Serializable {

    public String method;
    public long contentLength;
    public MultiValueMap<String, String> form;
    public Map<String, String> headers;
    public String cookies;
    public String raw;

    public List<HttpCookie> getCookies() {
        if (Strings.isBlank(cookies)) {
            return null;
        }
        return HttpCookie.parse(cookies);
    }
}
