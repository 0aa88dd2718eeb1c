/*
 * Holds one captured HTTP exchange: timing, sizes, status, error and timeout flags, plus the
 * nested request and response records. It also renders the exchange as multi-line text for
 * display. dumpToString appends lines in a fixed order: URL, status, optional error, start and end
 * times, duration, sizes, content type, status code, the request dump with its form fields, and
 * the response dump with its body. A response body is pretty-printed through Gson when the content
 * type's subtype matches JSON_SUBTYPE; any failure there falls back to the raw body.
 */
package com.common.net.model;

import android.graphics.Color;

import com.common.net.util.DateFormats;
import com.common.net.util.MultiValueMap;
import com.common.net.util.Strings;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import okhttp3.MediaType;

public class HttpRecord implements Serializable {
    public long duration;       // 总耗时
    public String status;       // 请求状态
    public String url;          // URL
    public String host;         // 主机地址
    public String path;         // 请求路径
    public String method;       // 请求类型
    public long startTime;     // 请求开始时间
    public long endTime;       // 请求结束时间
    public String errorMessage = ""; // 请求错误信息

    /**
     * Filled by NetworkRecorder as requestContentLength plus responseContentLength, so an unknown
     * (-1) side lowers the sum.
     */
    public long contentLength;          // 请求与响应内容总大小
    public long requestContentLength;  // 请求文件大小
    public long responseContentLength; // 响应文件大小

    public String contentType;          // 内容类型
    public RequestRecord request;       // 请求
    public ResponseRecord response;     // 响应
    public int statusCode;    // 状态码
    public String protocol;   // 协议 ：HTTP/1.0
    /**
     * Set when duration exceeds NetworkRecorder.timeoutMs.
     */
    public boolean timeout;     // 是否超时
    public boolean hasError;// 是否有错误

    /**
     * For a GET this is the full URL; when a request body has a content type, it becomes the URL
     * followed by "?" and the body text.
     */
    public String retryUrlGet;// 重试发送的URL

    private void appendLine(String content) {
        appendColoredLine(content, Color.BLACK);
    }

    /**
     * 转换为字符串，用以展示
     *
     * @return 转换后的字符串
     */
    public String dumpToString() {
        // A new builder on each call keeps repeated dumps from accumulating; appendColoredLine
        // writes only while this field is non-null.
        dumpString = new StringBuilder();

        appendColoredLine(url, hasError ? 0xff880000 : 0xff008800);
        appendColoredLine(status, hasError ? 0xff880000 : 0xff008800);
        if (hasError) {
            appendColoredLine(errorMessage,
                    hasError ? 0xff880000 : 0xff008800);
        }

        appendLine(LABEL_STARTTIME + DateFormats.formatDateTime(new Date(startTime)));
        appendLine(LABEL_ENDTIME + DateFormats.formatDateTime(new Date(endTime)));
        appendColoredLine(LABEL_DURATION + duration + DURATION_UNIT + (timeout ? ALERT_TIMEOUT : ""), timeout ? 0xff880000 : 0xff008800);
        if (responseContentLength > 0) {
            appendLine(LABEL_RESPONSE_TOTAL + responseContentLength + BYTE_UNIT);
        }
        // The request dump's character count is shown only when no positive response length is
        // known and request.raw is non-blank, e.g. a raw of "GET /a\n" gives 7; otherwise the
        // response length is shown, even when it is 0 or -1.
        if (responseContentLength <= 0 && !Strings.isBlank(request.raw)) {
            appendLine(LABEL_REQUEST_TOTAL + ((request.raw).length()) + BYTE_UNIT);
        } else {
            appendLine(LABEL_RESPONSE_TOTAL + responseContentLength + BYTE_UNIT);
        }
        if (!Strings.isBlank(contentType)) {
            appendLine(LABEL_CONTENT_TYPE + contentType);
        }
        if (statusCode != 0) {
            // A status code of 0 means no response arrived, so the line is skipped; 200 is shown
            // in green and any other code in red.
            appendColoredLine(LABEL_STATUS + statusCode, statusCode == 200 ? 0xff008800 : Color.RED);
        }

        if (request != null) {
            appendColoredLine(LABEL_REQUEST, 0xff56c83f);

            appendColoredLine(request.raw, 0xff56c83f);
            if (request.form != null) {
                appendColoredLine(LABEL_REQUEST_FORM, 0xff2089e1);
                MultiValueMap<String, String> formMap = request.form;
                // Each entry becomes the key, COLON_WRAP, then each value followed by a newline;
                // decoding errors fall back to the undecoded text.
                for (String key : formMap.keySet()) {
                    String keyStr = key;
                    String keyStrResult;
                    try {
                        keyStrResult = URLDecoder.decode(keyStr, "") + COLON_WRAP;
                    } catch (UnsupportedEncodingException e) {
                        keyStrResult = keyStr + COLON_WRAP;
                    }
                    List<String> values = formMap.get(keyStr);
                    if (values != null) {
                        for (String valuesStr : values) {
                            try {
                                keyStrResult += URLDecoder.decode(valuesStr, "") + "\n";
                            } catch (UnsupportedEncodingException e) {
                                keyStrResult += valuesStr + "\n";
                            }
                        }
                    }
                    // Drops the last character, the newline after the final value, because
                    // appendColoredLine adds its own; e.g. key k with values 1 and 2 ends in
                    // "1\n2".
                    appendColoredLine(keyStrResult.substring(0, keyStrResult.length() - 1), 0xff2089e1);
                }
            }
        }

        if (response != null) {
            appendColoredLine(LABEL_RESPONSE, 0xff7a298b);
            appendColoredLine(response.raw, 0xff7a298b);
            if (response.responseBody != null) {
                if (!Strings.isBlank(contentType)) {
                    try {
                        // Any exception from parsing or formatting below, including a null type or
                        // a body that is a JSON array rather than an object, is caught and the raw
                        // body is shown instead.
                        MediaType type = MediaType.parse(contentType);
                        if (JSON_SUBTYPE.equalsIgnoreCase(type.subtype())) {
                            Gson formatter = new GsonBuilder().setPrettyPrinting().create();
                            JsonObject json = formatter.fromJson(response.responseBody, JsonObject.class);
                            appendColoredLine(LABEL_RESPONSE_FORM, 0xff2089e1);
                            appendColoredLine(formatter.toJson(json), 0xff2089e1);
                        } else {
                            appendColoredLine(response.responseBody, 0xff7a298b);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        appendColoredLine(response.responseBody, 0xff7a298b);
                    }
                } else {
                    appendColoredLine(response.responseBody, 0xff7a298b);
                }
            }
        }
        return dumpString.toString();

    }

    private void appendColoredLine(String content, int color) {
        if (dumpString != null) {
            // StringBuilder writes a null content as the text "null".
            dumpString.append(content).append('\n');
        }
    }

    private StringBuilder dumpString;

    private static final String DURATION_UNIT = "";
    private static final String BYTE_UNIT = "";
    private static final String COLON_WRAP = "";
    private static final String JSON_SUBTYPE = "";
    private static final String ALERT_TIMEOUT = "";
    //展示项
    private static final String LABEL_STARTTIME = "";
    private static final String LABEL_ENDTIME = "";
    private static final String LABEL_DURATION = "";
    private static final String LABEL_RESPONSE_TOTAL = "";
    private static final String LABEL_REQUEST_TOTAL = "";
    private static final String LABEL_CONTENT_TYPE = "";
    private static final String LABEL_STATUS = "";
    private static final String LABEL_REQUEST = "";
    private static final String LABEL_REQUEST_FORM = "";
    private static final String LABEL_RESPONSE = "";
    private static final String LABEL_RESPONSE_FORM = "";
}
