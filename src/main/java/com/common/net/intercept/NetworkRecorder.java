/*
 * Records OkHttp traffic as an interceptor. For each call it builds an HttpRecord holding a
 * RequestRecord and a ResponseRecord, and pushes it to the front of a shared list capped at
 * maxRecords. It also refreshes an attached list adapter before and after the network call.
 * Capture happens only when the static debugEnabled flag is on and the level is not NONE; the
 * level then decides whether headers, form fields and bodies are read. Text goes to the Logger
 * given at construction, which for the shared INSTANCE is the no-op logger, while retry URLs also
 * go to Android's log. Response bodies are buffered in full and read from a clone, so the caller
 * can still consume them.
 */
package com.common.net.intercept;

import android.util.Log;
import android.widget.ArrayAdapter;

import com.common.net.model.HttpRecord;
import com.common.net.model.RequestRecord;
import com.common.net.model.ResponseRecord;
import com.common.net.util.MultiValueMap;
import com.common.net.util.Strings;
import com.common.net.util.UrlUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class NetworkRecorder implements Interceptor {

    /**
     * Both constructors are private, so this is the only instance available outside the class.
     */
    public static final NetworkRecorder INSTANCE = new NetworkRecorder();
    /**
     * Master switch read at the start of each intercept; while false, calls pass straight through
     * and no record is made.
     */
    public static boolean debugEnabled = false;

    /**
     * 日志打印等级
     */
    public enum LogLevel {
        /**
         * 不打印
         */
        NONE,
        /**
         * 基本信息
         */
        BASIC,
        /**
         * header信息 + 基本信息
         */
        HEADERS,
        /**
         * 全部信息
         */
        BODY
    }

    /**
     * Interface for logging interface
     */
    public interface Logger {
        void log(String message);

        /**
         * Sink that discards every message; the no-arg constructor uses it, so INSTANCE logs
         * nothing through this interface.
         */
        Logger NOP = new Logger() {
            @Override
            public void log(String message) {
                /* no-op */
            }
        };
    }

    private NetworkRecorder() {
        this(Logger.NOP);
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private NetworkRecorder(Logger logger) {
        this.logger = logger;
    }

    //多长时间为超时
    public static int timeoutMs = 30000;

    private final Logger logger;
    /**
     * Volatile so a setLevel from another thread is seen by later calls; intercept copies it into
     * a local so one call uses one level throughout.
     */
    private volatile LogLevel level = LogLevel.BODY;//设置打印全部信息

    /**
     * Newest-first history shared with viewers; copy-on-write lets readers iterate while network
     * threads add and trim, at the cost of copying the array on each write.
     */
    private CopyOnWriteArrayList<HttpRecord> records = new CopyOnWriteArrayList<>();

    /**
     * After each add, one oldest entry is dropped when the size exceeds this bound.
     */
    public static int maxRecords = 50;

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes affect the stored history.
     */
    public CopyOnWriteArrayList<HttpRecord> getRecords() {
        return records;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        LogLevel level = this.level;
        Request request = chain.request();
        if (!debugEnabled || level == LogLevel.NONE) {
            return chain.proceed(request);
        }

        // BODY implies HEADERS, so logHeaders is true for both and logBody only for BODY; BASIC
        // keeps just method, path, protocol, status, timing and lengths.
        boolean logBody = level == LogLevel.BODY;
        boolean logHeaders = logBody || level == LogLevel.HEADERS;

        HttpRecord record = new HttpRecord();

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // chain.connection() is null for application-level interceptors, in which case HTTP/1.1 is
        // assumed.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = "--> " + request.method() + ' ' + pathWithQuery(request.url()) + ' ' + protocolName(protocol);
        if ("GET".equals(request.method())) {
            record.retryUrlGet = request.url().toString();
            if (debugEnabled) {
                Log.e("request_log --> ", record.retryUrlGet);
            }
        }
        record.protocol = protocolName(protocol);
        record.method = request.method();
        record.path = pathWithQuery(request.url());
        record.url = request.url().toString();
        // contentLength() is -1 when the length is unknown, giving "(-1-byte body)".
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        logger.log(requestStartMessage);

        record.status = "";

        RequestRecord req = new RequestRecord();
        ResponseRecord resp;

        record.request = req;
        resp = new ResponseRecord();
        record.response = resp;

        StringBuffer sb = new StringBuffer();
        StringBuffer resSb = new StringBuffer();

        if (hasRequestBody) {
            // Stays 0 without a body, and may be -1 for an unknown length; that value then flows
            // into requestContentLength and the total.
            req.contentLength = requestBody.contentLength();
        }
        req.method = request.method();
        // The raw dump starts with a line such as "GET /a?x=1".
        sb.append(req.method).append(" ").append(record.path).append("\n");


        record.requestContentLength = req.contentLength;

        // Only used to show the headers; the original request is sent unchanged.
        Request headerRequest = withContentHeaders(request);
        if (logHeaders) {
            // A header repeated under one name keeps only its last value in this map, while sb
            // receives the full Headers text.
            Map<String, String> headMap = new HashMap<>();
            Headers headers = headerRequest.headers();
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                headMap.put(headers.name(i), headers.value(i));
                logger.log(headers.name(i) + ": " + headers.value(i));
            }

            sb.append(headers).append("\n");
            String cookie = headers.get("Cookie");
            if (!Strings.isBlank(cookie)) {
                req.cookies = cookie;
            }
            // Query parameters are parsed first so that, for form posts, they can be merged into
            // the body form below.
            if (request.url().query() != null) {
                req.form = UrlUtils.parseQuery(request.url().query());
            }

            req.headers = headMap;

            String requestEndMessage = ("--> END " + request.method());

            if (logBody && hasRequestBody) {
                Buffer buffer = new Buffer();
                // The body is copied into a local buffer for display; proceed still receives the
                // original request.
                requestBody.writeTo(buffer);

                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();

                // Body text is captured only when the body declares a content type; its charset
                // parameter is used, defaulting to UTF-8.
                if (contentType != null) {
                    charset = contentType.charset(UTF8);

                    String postContent = buffer.readString(charset);
                    sb.append(postContent);

                    logger.log("");
                    logger.log(postContent);

                    record.retryUrlGet = request.url() + "?" + postContent;
                    if (debugEnabled)
                        Log.e("request_log --> ", record.retryUrlGet);
                    if ("x-www-form-urlencoded".equalsIgnoreCase(contentType.subtype())) {
                        logger.log("postContents:" + postContent);
                        // The body form is parsed, the query parameters, reduced to one value per
                        // name, are applied onto it with setAll, and the merged map replaces
                        // req.form.
                        MultiValueMap<String, String> postForm = UrlUtils.parseQuery(postContent);
                        MultiValueMap<String, String> queryForm = req.form;
                        if (queryForm != null) {
                            postForm.setAll(queryForm.toSingleValueMap());
                        }
                        req.form = postForm;
                    }

                }
                requestEndMessage += (" (" + requestBody.contentLength() + "-byte body)");

            }

            logger.log(requestEndMessage);
        }

        req.raw = sb.toString();

        record.status = "";
        // Added before proceed, so an in-flight call is already listed; index 0 keeps newest
        // first.
        records.add(0, record);
        if (records.size() > maxRecords) {
            try {
                // Removes the last, oldest entry; any exception is printed and the list is left as
                // it is.
                records.remove(records.size() - 1);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Wall-clock time is kept for display, while the duration uses nanoTime, which is not
        // affected by clock changes.
        record.startTime = System.currentTimeMillis();
        long startNs = System.nanoTime();
        Response response = null;
        ResponseBody responseBody = null;
        try {
            response = chain.proceed(request);
            record.status = "";
        } catch (IOException e) {
            // The failure is recorded in the entry and then rethrown, so the caller sees the same
            // exception; the finally block still stamps the timing.
            record.status = "";
            record.errorMessage = e.getMessage();
            record.hasError = true;
            throw e;
        } finally {
            // Example: 31,000,000,000 ns elapsed gives 31000 ms, which exceeds the default 30000
            // and sets timeout.
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

            record.endTime = System.currentTimeMillis();
            record.duration = tookMs;
            if (record.duration > timeoutMs) {
                record.timeout = true;
            }

            // response is only set when proceed() succeeded, so this never hides an exception
            if (response != null) {
                responseBody = response.body();
                if (responseBody == null) {
                    // With no response body the method returns from here, so the length total, the
                    // second adapter refresh and the header capture do not run for this record.
                    return response;
                }
                logger.log(new StringBuilder()
                        .append("")
                        .append(protocolName(response.protocol()))
                        .append(' ').append(response.code())
                        .append(' ').append(response.message())
                        .append(" (")
                        .append(tookMs).append("")
                        .append(!logHeaders ? ", " + responseBody.contentLength() + "-byte body" : "")
                        .append(')')
                        .append(record.status)
                        .toString());

                resSb.append(protocolName(response.protocol())
                        + ' ' + response.code()
                        + ' ' + response.message()).append("\n");
                record.statusCode = response.code();
                resp.statusCode = response.code();
                // This is -1 when the length is unknown, and it is carried into the total below.
                record.responseContentLength = responseBody.contentLength();

                if (responseBody.contentType() != null) {
                    resp.contentType = responseBody.contentType().toString();
                    record.contentType = resp.contentType;
                }

            } else {
                logger.log(new StringBuilder()
                        .append("")
                        .append(tookMs).append("")
                        .append(record.status)
                        .append(record.errorMessage)
                        .toString());
            }

            // Example: a 120-byte request and a 2048-byte response give 2168.
            record.contentLength = record.requestContentLength + record.responseContentLength;
            resp.contentLength = record.responseContentLength;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // BASIC level stops here, with status, sizes and timing filled in but no headers or body.
        if (!logHeaders || response == null) {
            return response;
        }

        Headers headers = response.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            logger.log(headers.name(i) + ": " + headers.value(i));
        }

        resSb.append(headers).append("\n");
        // As on the request side, repeated header names keep only their last value.
        Map<String, String> headMap = new HashMap<>();
        for (int i = 0, count = headers.size(); i < count; i++) {
            headMap.put(headers.name(i), headers.value(i));
            logger.log(headers.name(i) + ": " + headers.value(i));
        }
        resp.headers = headMap;

        // Non-blank Set-Cookie values are joined with ';', e.g. "a=1" and "b=2" become "a=1;b=2".
        List<String> list = headers.values("Set-Cookie");

        if (list != null) {
            for (String cookieStr : list) {
                if (!Strings.isBlank(cookieStr)) {
                    if (resp.cookies != null) {
                        resp.cookies = resp.cookies + ";" + cookieStr;
                    } else {
                        resp.cookies = cookieStr;
                    }
                }
            }
        }
        String responseEndMessage = "<-- END HTTP";

        if (logBody && responseBody != null) {
            BufferedSource source = responseBody.source();
            // Pulls the whole body into the source's buffer; reading from a clone leaves those
            // bytes in place for the caller.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            // Only a declared length of exactly 0 skips decoding; an unknown length (-1) still
            // reads the buffered text.
            if (responseBody.contentLength() != 0) {
                String responseStr = buffer.clone().readString(charset);
                resp.responseBody = responseStr;

                logger.log("");
                logger.log(responseStr);
            }

            // buffer.size() is the actual number of buffered bytes, which can differ from the
            // declared length, e.g. when that is -1.
            responseEndMessage += " (" + buffer.size() + "-byte body)";
        }
        resp.raw = resSb.toString();
        logger.log(responseEndMessage);
        return response;
    }

    private static String protocolName(Protocol protocol) {
        // Any protocol other than HTTP/1.0, including HTTP/2, is reported as "HTTP/1.1".
        return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
    }

    private static String pathWithQuery(HttpUrl url) {
        String path = url.encodedPath();

        String query = url.encodedQuery();
        return query != null ? (path + '?' + query) : path;
    }

    /**
     * Returns a copy of the request carrying Content-Type and either Content-Length or
     * "Transfer-Encoding: chunked", e.g. "Content-Length: 5" for a 5-byte body and chunked for
     * length -1; a request without a body is copied unchanged.
     */
    private Request withContentHeaders(Request request) throws IOException {
        Request.Builder builder = request.newBuilder();
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            builder = request.newBuilder();
            Request.Builder requestBuilder = builder;

            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                requestBuilder.header("Content-Type", contentType.toString());
            }

            long contentLength = requestBody.contentLength();
            if (contentLength != -1) {
                requestBuilder.header("Content-Length", Long.toString(contentLength));
                requestBuilder.removeHeader("Transfer-Encoding");
            } else {
                requestBuilder.header("Transfer-Encoding", "chunked");
                requestBuilder.removeHeader("Content-Length");
            }
            builder = requestBuilder.build().newBuilder();
        }
        return builder.build();
    }

    /**
     * Optional viewer adapter; intercept checks for null before each refresh.
     */
    private ArrayAdapter<HttpRecord> adapter;

    public ArrayAdapter<HttpRecord> getAdapter() {
        return adapter;
    }

    public void setAdapter(ArrayAdapter<HttpRecord> adapter) {
        this.adapter = adapter;
    }
}
