package com.vallania.ordersystem;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.util.LoginHelper;
import com.kz.android.core.HttpServer;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.platform.Jdk9Platform;
import okhttp3.internal.platform.Platform;

import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * For tests of screens behind the login: the backend stand-in, a password login through the app's
 * ApiClient that keeps the session as the login screen does, and a wait for answers.
 */
public final class StandInSession {

    public static final String USER = "13800000001";
    public static final String PASSWORD = "secret123";

    private StandInSession() {
    }

    /**
     * Starts the stand-in: call it before the application starts (@BeforeClass), which reads the
     * server setting once. The test classes run without Conscrypt (the JDK trusts the stand-in).
     */
    public static void reserve() throws Exception {
        StandInServer.startForRun();
    }

    /**
     * Starts the stand-in for a test class that also posts to it itself (@BeforeClass): the JDK's
     * TLS, not Conscrypt, serves the whole class.
     */
    public static StandInServer reserveWithoutConscrypt() throws Exception {
        java.security.Security.removeProvider("Conscrypt");
        return StandInServer.startForRun();
    }

    /** The app's start with the seeded shop owner logged in afresh, for posting in the session. */
    public static MainActivity signedInHost() throws Exception {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cookie of another shop signed in by an earlier test goes.
        CookieHelper.clearCookies();
        login(host);
        return host;
    }

    /** Logs the seeded shop owner in from the given screen and keeps the session cookie. */
    public static StandInServer login(HmActivity host) throws Exception {
        return login(host, USER, PASSWORD);
    }

    /** Logs a seeded user in from the given screen and keeps the session cookie. */
    public static StandInServer login(HmActivity host, String user, String password) throws Exception {
        StandInServer server = StandInServer.startForRun();
        // OkHttp picks its platform once per class loader: one picked under Conscrypt by an
        // earlier class is put back to the JDK's.
        Platform.Companion.resetForTests(Jdk9Platform.Companion.buildIfSupported());
        final boolean[] done = {false};
        ApiClient.getInstance().loginByPassword(host, "1", user, password, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int code, String content) {
                ParseResult result = JsonParser.parse(content, "content");
                String hmer = com.alibaba.fastjson.JSON.parseObject(result.json).getString("hmer");
                LoginHelper.putLoginString(host, "app_config_hmer", hmer);
                CookieHelper.setCookie("www.orders.example", "hmer=" + hmer);
                done[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError("login failed: " + msg);
            }
        });
        waitFor(() -> done[0]);
        return server;
    }

    /**
     * Posts a form to the stand-in in the session signed in on this device, as another device of
     * the user would; the path is taken from the server's root (e.g. "sproxy/clientapi/...").
     */
    public static String post(Context context, String path, String form) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(StandInServer.startForRun().base + "/" + path).openConnection();
        c.setRequestProperty("Cookie", "hmer=" + LoginHelper.getLoginString(context, "app_config_hmer"));
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Commits an order of the goods (a JSON list of productId and num) in the signed-in session, as the cart
     * and order confirmation would; deliveryFlag 2 pays online, 1 on delivery. Answers its order number.
     */
    public static String order(Context context, String goods, String deliveryFlag) throws Exception {
        post(context, "sproxy/clientapi/shop-car/v2/updateShopCar", "json=" + URLEncoder.encode(goods, "UTF-8"));
        return JSON.parseObject(post(context, "sproxy/clientapi/order-service/v3/commitOrder", "deliveryFlag=" + deliveryFlag + "&couponCodes="))
                .getJSONObject("content").getString("orderNo");
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer in time");
    }
}
