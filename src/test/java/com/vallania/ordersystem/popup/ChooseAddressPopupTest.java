/*
 * Signs in through ApiClient calls made directly from a bare HmActivity, storing the hmer, user id
 * and market id with LoginHelper and restoring cookies by hand, then loads the user's shop list.
 * It opens MainActivity on shop 1001 and adds a cola so the cart badge shows. It then builds
 * ChooseAddressPopup over that activity with the shop list and clicks the row that is not the
 * current shop. After the listener fires, the stored market id, the hmer and the host cookie must
 * reflect shop 1002, and the home must reload with that shop's title and an empty cart. Every
 * request goes through call, which waits for the record callback and returns the content part of
 * the latest body.
 */
package com.vallania.ordersystem.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.kz.android.core.HttpServer;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.SdkInitializer;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.bean.LoginInfoBean;
import com.vallania.ordersystem.bean.MarketListBean;
import com.vallania.ordersystem.bean.SSOBean;
import com.vallania.ordersystem.fragment.MainTabsTest;
import com.vallania.ordersystem.util.LoginHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

import standin.StandInServer;

/**
 * The home tab's shop picker against the stand-in: a user with two shops picks the other one,
 * and the session, the stored login values, the home and its cart count become that shop's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp-mdpi")
public class ChooseAddressPopupTest {

    /**
     * The JDK's TLS tables are set up here without Robolectric's Conscrypt, whose EC parameters
     * lack the binary curves they list; the stand-in's https then works under Robolectric.
     */
    @BeforeClass
    public static void server() throws Exception {
        // Conscrypt is taken out only while the default SSLContext builds its first engine, then
        // put back at the first position. If no such provider exists, the reinsertion is skipped.
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        SSLContext.getDefault().createSSLEngine();
        if (conscrypt != null) {
            Security.insertProviderAt(conscrypt, 1);
        }
        StandInServer.startForRun();
    }

    /**
     * Every answer's body, in arrival order. Failures are recorded as text, so a wait ends on
     * either outcome.
     */
    private final List<String> bodies = new ArrayList<>();
    private final HttpServer.HttpResponse record = new HttpServer.HttpResponse() {
        @Override
        public void onSucceed(int code, String body, int tag) {
            bodies.add(body);
        }

        @Override
        public void onFailed(int code, String msg) {
            bodies.add("failed " + code + " " + msg);
        }
    };

    /**
     * Compares the list size before and after, so only an answer to this request ends the wait. It
     * returns the content field of the latest body as JsonParser gives it.
     */
    private String call(Runnable request) {
        int before = bodies.size();
        request.run();
        await(() -> bodies.size() > before);
        return JsonParser.parse(bodies.get(bodies.size() - 1), "content").json;
    }

    /**
     * Allows ten seconds of wall time and fails by throwing. Unlike SignIn.waitFor, it only runs
     * due looper tasks, without advancing the looper's clock.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void pickingTheOtherShopSwitchesTheSessionToIt() throws Exception {
        // The app context is set up by hand, because the requests below run from a bare
        // HmActivity.
        SdkInitializer.initHmContext(RuntimeEnvironment.getApplication());
        HmActivity activity = Robolectric.buildActivity(HmActivity.class).setup().get();
        ApiClient api = ApiClient.getInstance();
        SSOBean sso = JSON.parseObject(call(() -> api.loginByPassword(activity, "1", "13800000001", "secret123", record)), SSOBean.class);
        // Stored before restoreCookies; the check near the end expects the host cookie to be hmer=
        // followed by the stored value.
        LoginHelper.putLoginString(activity, LoginHelper.KEY_LOGIN_SP_HMER, sso.hmer);
        CookieHelper.restoreCookies(activity);
        LoginInfoBean info = JSON.parseObject(call(() -> api.getMarketInfo(activity, false, record)), LoginInfoBean.class);
        LoginHelper.putLoginString(activity, LoginHelper.KEY_LOGIN_SP_USERID, info.userId);
        LoginHelper.putLoginString(activity, LoginHelper.KEY_LOGIN_SP_MARKET_ID, info.marketId);
        // This user's shop list, which is given to the popup below.
        MarketListBean markets = JSON.parseObject(call(() -> api.getAddressList(activity, 0, record)), MarketListBean.class);
        // the home of market 1001 with a cola in its cart
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.homeTitleAddress);
        // Lets the home load before its title is read.
        MainTabsTest.settle(3);
        assertEquals("Lakeside Grocery", title.getText().toString());
        MainTabsTest.cellOf(main.findViewById(R.id.homeRecommendList), "Bubbly Cola 330ml x24").findViewById(R.id.searchGoodAddBtn).performClick();
        MainTabsTest.settle(1.5);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_cart_badge).getVisibility());

        List<MarketListBean.MarketAddressItem> chosen = new ArrayList<>();
        ChooseAddressPopup popup = new ChooseAddressPopup(main);
        popup.setListener(chosen::add);
        popup.setList(markets.markets);
        // Picks whichever of the first two rows is not the current shop: row 0 when its
        // isCurrentUser is 0, otherwise row 1.
        int other = markets.markets.get(0).isCurrentUser == 0 ? 0 : 1;
        ListView list = popup.getContentView().findViewById(R.id.popup_address_list);
        // The row view is built from the adapter and passed with position and id both set to the
        // row index.
        list.performItemClick(list.getAdapter().getView(other, null, list), other, other);
        // The listener fires asynchronously; waiting for it keeps the checks below after the
        // switch.
        await(() -> !chosen.isEmpty());

        // info still holds the values read before the switch.
        assertEquals("1001", info.marketId);
        assertEquals("1002", chosen.get(0).marketId);
        assertEquals("1002", LoginHelper.getLoginString(activity, LoginHelper.KEY_LOGIN_SP_MARKET_ID));
        // The switch brings a new hmer, and the host cookie is rebuilt from it.
        assertNotEquals(sso.hmer, LoginHelper.getLoginString(activity, LoginHelper.KEY_LOGIN_SP_HMER));
        assertEquals("hmer=" + LoginHelper.getLoginString(activity, LoginHelper.KEY_LOGIN_SP_HMER), CookieHelper.getHostCookie());
        // the home reloads for 1002, whose cart is empty
        MainTabsTest.settle(2);
        assertEquals("Hill Street Store", title.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.main_cart_badge).getVisibility());
    }
}
