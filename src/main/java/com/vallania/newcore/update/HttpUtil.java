/*
 * Runs HTTP requests and file downloads on new background threads and reports back through
 * callbacks on those threads, not on the main thread. request URL-encodes the parameter map into a
 * query, appends it for GET or writes it as the body for POST, and passes the response stream to a
 * ResponseCallback. StringResponseHandler turns that stream into whole-text StringCallback
 * results. downloadFile streams a response into a file with percent progress. Both use 10-second
 * connect and read timeouts and log under the HmVersion tag.
 */
package com.vallania.newcore.update;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    static void logMessage(String msg) {
        writeLog(msg);
    }

    /**
     * 安静关闭
     *
     * @param closeable 实现了{@link Closeable closeable}接口的对象
     */
    private static void closeQuietly(Closeable closeable) {
        // Null streams are skipped, and close failures are only printed, so they never replace the
        // result already reported.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 网络请求
     *
     * @param url      网址
     * @param method   方法
     * @param params   参数
     * @param callback 回调函数
     */
    public static void request(final String url, final String method, final Map<String, String> params, final ResponseCallback callback) {
        // Each call starts its own thread, so callbacks run off the main thread and must post to
        // it before touching views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String requestUrl = url;
                    String queryString = "";
                    // Null params send no query. A non-null map is encoded once and used for
                    // either the URL or the body; methods other than GET and POST send no
                    // parameters at all.
                    if (params != null) {
                        queryString = buildQueryString(params);
                        if (TextUtils.equals(method, "GET")) {
                            // Example: params {a=1} with GET turns base into base?a=1. An empty
                            // map still appends a bare question mark.
                            requestUrl += "?" + queryString;
                        }
                    }
                    logMessage("URL：" + requestUrl);

                    URL mUrl = new URL(requestUrl);
                    connection = (HttpURLConnection) mUrl.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // An empty method leaves HttpURLConnection's default, which is GET.
                    if (!TextUtils.isEmpty(method)) {
                        connection.setRequestMethod(method);
                    }
                    if (params != null) {
                        if (TextUtils.equals(method, "POST")) {
                            // The encoded query is plain ASCII, so the default charset used by
                            // getBytes does not change it.
                            OutputStream outputStream = connection.getOutputStream();
                            outputStream.write(queryString.getBytes());
                            outputStream.flush();
                        }
                        logMessage("PARAMS：" + queryString);
                    }
                    connection.connect();
                    logMessage("RESPONSE CODE：" + connection.getResponseCode());
                    if (callback != null) {
                        // Only status 200 counts as success. The callback reads the stream on this
                        // thread before the finally block disconnects, and getContentLength may be
                        // -1 when the size is unknown.
                        if (connection.getResponseCode() == 200) {
                            callback.onSuccess(connection.getInputStream(), connection.getContentLength());
                        } else {
                            callback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    // Malformed URLs, timeouts and I/O errors all end in onFailure. So does an
                    // exception thrown by the callback's own onSuccess.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void writeLog(String msg) {
        Log.i("HmVersion", msg);
    }

    /**
     * Overload that wraps a StringCallback, so the caller receives the whole body as text.
     */
    public static void request(String url, String method, Map<String, String> params, final StringCallback callback) {
        request(url, method, params, new StringResponseHandler(callback));
    }

    /**
     * 下载文件
     *
     * @param url      url地址
     * @param mFile    目标文件
     * @param callback 回调函数
     */
    public static void downloadFile(final String url, final File mFile, final DownloadCallback callback) {
        // Streams the body to mFile in 2048-byte chunks and reports progress only when the whole
        // percent rises.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedInputStream mInputStream = null;
                BufferedOutputStream mOutputStream = null;
                try {
                    logMessage("URL：" + url);
                    URL mUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();
                    logMessage("RESPONSE CODE：" + connection.getResponseCode());
                    // A non-200 response reports onError and writes nothing.
                    if (connection.getResponseCode() != 200) {
                        if (callback != null) {
                            callback.onError();
                        }
                    } else {
                        if (mFile.exists()) {
                            // An existing target triggers UpdateUtils.deleteApkFile. The
                            // createNewFile result is only logged, since FileOutputStream opens or
                            // creates the file either way.
                            UpdateUtils.deleteApkFile();
                        }
                        boolean createSucceed = mFile.createNewFile();
                        logMessage("LOCAL_APK：" + String.valueOf(mFile) + " createSucceed: " + createSucceed);
                        mInputStream = new BufferedInputStream(connection.getInputStream());
                        mOutputStream = new BufferedOutputStream(new FileOutputStream(mFile));
                        int len;
                        int completeSize = 0;
                        int contentLength = connection.getContentLength();
                        byte[] b = new byte[2048];
                        int firePoint = 0;
                        while ((len = mInputStream.read(b)) != -1) {
                            // If the file is deleted mid-download, the loop stops silently: the
                            // thread returns with neither onComplete nor onError, and finally
                            // closes the streams.
                            if (!mFile.exists()) {
                                return;
                            }
                            completeSize += len;
                            // Example: 51200 of 102400 bytes gives 50. With an unknown length of
                            // -1 the value is negative, so no progress ever fires.
                            int percent = (int) (completeSize / (double) contentLength * 100);
                            // firePoint keeps the last reported percent, so each value fires once
                            // (for example 3, 4, 5) rather than on every chunk.
                            if (percent > firePoint) {
                                firePoint = percent;
                                if (callback != null) {
                                    callback.onProgress(firePoint);
                                }
                            }
                            mOutputStream.write(b, 0, len);
                        }
                        // onComplete fires after the buffered bytes are flushed and before finally
                        // closes the file stream.
                        mOutputStream.flush();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError();
                    }
                    logMessage("Exception：" + e.getMessage());
                } finally {
                    closeQuietly(mInputStream);
                    closeQuietly(mOutputStream);
                }
            }
        }).start();
    }

    /**
     * Joins entries as URL-encoded key=value pairs separated by & and drops the trailing &.
     * Example: {a=1, b=x y} gives a=1&b=x+y in the map's iteration order. A null or empty map
     * gives an empty string, and a null key or value appears as the text null.
     */
    public static String buildQueryString(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.append(encode(entry.getKey()));
                builder.append("=");
                builder.append(encode(entry.getValue()));
                builder.append("&");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }

    private static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this fallback to the raw string is not
            // expected to run.
            return s;
        }
    }


    /**
     * Turns a raw response stream into text for a StringCallback.
     */
    public static class StringResponseHandler implements ResponseCallback {

        private StringCallback stringCallback;

        public StringResponseHandler(StringCallback callback) {
            stringCallback = callback;
        }

        @Override
        public void onSuccess(InputStream inputStream, int byteSize) {
            BufferedReader in = null;
            try {
                in = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line body arrives joined without
                // separators. The reader uses the platform default charset.
                while ((line = in.readLine()) != null) {
                    builder.append(line);
                }
                // The body is logged only when a callback exists to receive it, and read errors
                // become onFailure.
                if (stringCallback != null) {
                    HttpUtil.logMessage("RESPONSE：" + builder.toString());
                    stringCallback.onSuccess(builder.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (stringCallback != null) {
                    stringCallback.onFailure();
                }
            } finally {
                HttpUtil.closeQuietly(in);
            }
        }

        @Override
        public void onFailure() {
            if (stringCallback != null) {
                stringCallback.onFailure();
            }
        }
    }
}
