/*
 * Holds the request side of one captured exchange as NetworkRecorder fills it: method, body
 * length, query or form parameters, a single-valued header map, the Cookie header and a text dump.
 * getCookies splits the Cookie value on ';' and parses each non-blank piece, returning null when
 * nothing is stored.
 */
package com.common.net.model;

import com.common.net.util.MultiValueMap;
import com.common.net.util.Strings;

import java.io.Serializable;
import java.net.HttpCookie;
import java.util.ArrayList;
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
        // A request's Cookie header holds several name=value pairs, each one cookie.
        List<HttpCookie> list = new ArrayList<>();
        for (String pair : cookies.split(";")) {
            if (!Strings.isBlank(pair)) {
                // Trimming removes the space after each separator, so "a=1; b=2" gives cookies a
                // and b.
                list.addAll(HttpCookie.parse(pair.trim()));
            }
        }
        return list;
    }
}
