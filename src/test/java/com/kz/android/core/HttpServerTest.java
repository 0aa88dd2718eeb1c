/*
 * Sends GET requests through the HttpServer from FrameContext to a JDK HttpServer on loopback, and
 * records each callback as text in calls. The helper get waits, pumping the main looper, until a
 * callback arrives that is not the cached-response type, so one request can add a cached entry
 * followed by a network entry. The tests compare the whole record to show the order of the cached
 * and network answers, that failed bodies are not cached, and that a write-only cache is never
 * read.
 */
package com.kz.android.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kz.android.app.FrameContext;
import com.kz.android.base.KBaseActivity;
import com.kz.android.bean.HttpBean;
import com.kz.android.bean.HttpCookieBean;
import com.kz.android.bean.HttpParamsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Requests through HttpServer and HttpLoader to an HTTP server on loopback that answers
 * /status/<code> with that code, and anything else with 200 and the Cookie header it got.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {

    private com.sun.net.httpserver.HttpServer server;
    private String base;
    /**
     * Counts the requests the loopback server handled. Each body carries the new count, so seeing
     * an older count again means the answer came from the cache.
     */
    private int hits;
    private KBaseActivity activity;
    /**
     * Synchronized because callbacks may add entries from another thread while the wait loop reads
     * the list.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer.HttpResponse recorder = new HttpServer.HttpResponse() {
        @Override
        public void onSucceed(int code, String result, int type) {
            calls.add(type + " " + result);
        }

        @Override
        public void onFailed(int code, String msg) {
            calls.add("failed " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the actual port once the
        // server has started.
        server = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // For example, /status/500 gives 500, since substring(8) skips the eight characters of
            // "/status/"; any other path gives 200.
            int code = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
            // getFirst returns null when no Cookie header arrived, and the body would then show
            // null.
            byte[] body = ("{\"hit\":" + (++hits) + ",\"cookie\":\"" + exchange.getRequestHeaders().getFirst("Cookie") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(KBaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void get(String path, int cache, boolean interceptByCache) {
        HttpServer http = FrameContext.getServer(activity, "app_http_server");
        List<HttpBean> params = new ArrayList<>();
        params.add(new HttpParamsBean("page", "1"));
        List<HttpCookieBean> cookies = new ArrayList<>();
        // The cookie's domain is not the loopback host, yet the tests expect it on every request.
        cookies.add(new HttpCookieBean("www.store.example", "hmer=t0k"));
        int before = calls.size();
        http.http(null, activity, cache, interceptByCache, false, 5, cookies).get(base + path, params, recorder);
        long end = System.currentTimeMillis() + 5000;
        // Keeps waiting while no new callback has arrived or the newest one is a cached answer, so
        // a cached answer alone never ends the wait. After 5 seconds it fails and lists the
        // callbacks so far.
        while (calls.size() == before || calls.get(calls.size() - 1).startsWith(HttpLoader.CACHE_RESPONSE + " ")) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer: " + calls);
            // Idling the main looper runs callbacks that were posted to it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void cachedBodyComesFirstThenTheNetworkBodyWithTheSessionCookie() {
        get("/list", 6, false);
        get("/list", 6, false);

        // The first request gets hit 1 from the network. The second shows hit 1 again as its first
        // entry, which is the cached copy, and then hit 2 from the network.
        assertEquals("[1001 {\"hit\":1,\"cookie\":\"hmer=t0k\"}, "
                + "1000 {\"hit\":1,\"cookie\":\"hmer=t0k\"}, "
                + "1001 {\"hit\":2,\"cookie\":\"hmer=t0k\"}]", calls.toString());
    }

    @Test
    public void failureCodesAndSessionEndReachOnFailedAndAreNotCached() {
        get("/status/500", 6, false);
        get("/status/401", 6, false);
        get("/status/401", 6, false);

        // No cached entry appears before the second 401, so the first 401 body was not stored.
        assertEquals("[failed 500, failed 401, failed 401]", calls.toString());
    }

    @Test
    public void aWriteOnlyCacheIsNotReadSoTheNetworkStillAnswers() {
        get("/list", HttpLoader.WRITE_MODE, true);
        get("/list", HttpLoader.WRITE_MODE, true);

        // Although interceptByCache is true, the second request shows no cached entry and still
        // gets hit 2 from the network.
        assertEquals("[1001 {\"hit\":1,\"cookie\":\"hmer=t0k\"}, "
                + "1001 {\"hit\":2,\"cookie\":\"hmer=t0k\"}]", calls.toString());
    }
}
