/*
 * Holds the response side of one captured exchange. cookies joins the non-blank Set-Cookie values
 * with ';', and getCookies passes that whole string to HttpCookie.parse, returning null when it is
 * blank.
 */
package com.common.net.model;

import com.common.net.util.Strings;

import java.io.Serializable;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

public class ResponseRecord implements Serializable {

    public String responseBody;
    public int statusCode;
    public String contentType;
    public long contentLength;
    public Map<String, String> headers;
    public String raw;
    public String cookies;

    public List<HttpCookie> getCookies() {
        if (Strings.isBlank(cookies)) {
            return null;
        }
        return HttpCookie.parse(cookies);
    }

}
