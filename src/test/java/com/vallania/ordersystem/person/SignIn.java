/*
 * Signs in with the same two requests the login page makes and hands their results to the app as
 * FlutterBoost events. asFlutterLoginPage first logs in by password, takes content.hmer from the
 * answer and delivers it, and only then fetches the market info and delivers its content with the
 * login type. call turns a callback-based request into one that blocks until the answer arrives.
 * waitFor and pause keep the main looper running, so callbacks posted to it are handled meanwhile.
 */
package com.vallania.ordersystem.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.FlutterBoost;
import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Plays the Flutter login page (hpt://login), which the stand-in engine does not run: it signs in
 * through the app's own SSO request, then hands the app the hmer and the market's login info as
 * the page's native_loginHmer and native_loginInfo events do.
 */
public final class SignIn {

    public static void asFlutterLoginPage(HmActivity activity, String loginName, String password) {
        String login = call(activity, callback -> ApiClient.getInstance().loginByPassword(activity, "1", loginName, password, callback));
        Map<Object, Object> hmer = new HashMap<>();
        // Throws NullPointerException if the answer has no content object; call has already
        // asserted status 0.
        hmer.put("hmer", JSON.parseObject(login).getJSONObject("content").getString("hmer"));
        FlutterBoost.instance().deliverEvent("native_loginHmer", hmer);
        // Requested only after the hmer event has been delivered.
        String info = call(activity, callback -> ApiClient.getInstance().getMarketInfo(activity, false, callback));
        Map<Object, Object> loginInfo = new HashMap<>();
        loginInfo.put("content", JSON.parseObject(info).getJSONObject("content"));
        loginInfo.put("login_type", "密码登录");
        FlutterBoost.instance().deliverEvent("native_loginInfo", loginInfo);
    }

    interface Request {
        void send(AuthHttpResponse callback);
    }

    /**
     * Only onSucceed is overridden, so a failed request sets nothing here, and the wait ends with
     * its timeout assertion naming the last toast.
     */
    private static String call(HmActivity activity, Request request) {
        AtomicReference<String> answer = new AtomicReference<>();
        request.send(new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int statusCode, String content, int extraId) {
                answer.set(content);
            }
        });
        waitFor(() -> answer.get() != null);
        // A success callback whose JSON status is not 0 still fails the test.
        assertEquals(0, JSON.parseObject(answer.get()).getIntValue("status"));
        return answer.get();
    }

    static void pause(double seconds) {
        // Wall-clock time, with the looper running throughout; 1.2 seconds gives an end 1200 ms
        // ahead.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Runs the main looper while the stand-in answers, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds of wall time. Between checks it advances the looper by 50 ms
        // and sleeps 20 ms so that answers from other threads can arrive.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // A last idle runs anything already due, then the condition is checked once more. If it
        // still fails, the message carries the latest toast, which may be null.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer in time; last toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }
}
