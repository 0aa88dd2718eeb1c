/*
 * STAND-IN: the backend's balance recharge (the older wallet screens): a recharge order, its pay
 * request per channel (Alipay's notify address, WeChat's prepay id, UnionPay's pay page) and its
 * state. A recharge is a channel trade of the Store, held under its user: it stays unpaid until
 * a test calls Store.settleChannelPayment, and then its amount goes onto the balance.
 */
package standin;

import static standin.Routes.fail;
import static standin.Routes.object;
import static standin.Routes.ok;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Request;
import standin.Store.Session;
import standin.Store.Trade;

final class RechargeRoutes {

    private static final String CLIENT = "sproxy/clientapi/";
    /** The recharge channels' pay types, as the app's PayConfigManager names them. */
    private static final String ALIPAY = "3";
    private static final String WECHAT = "30";
    private static final String UNIONPAY = "91";

    private final Store store;
    private final Set<String> credited = new HashSet<>();

    RechargeRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Routes.Handler> open, Map<String, Routes.Handler> auth) {
        auth.put(CLIENT + "user-service/v1/recharge/create", this::create);
        auth.put(CLIENT + "user-service/v1/recharge/wechatPay", (r, s) -> pay(r, s, WECHAT));
        auth.put(CLIENT + "user-service/v1/recharge/status", this::status);
        // The pay service pays a recharge order too (Alipay and UnionPay), in the older form.
        Routes.Handler orders = auth.get(CLIENT + "pay-service/v2/payOrder");
        auth.put(CLIENT + "pay-service/v2/payOrder", (r, s) -> recharge(r, s) == null ? orders.handle(r, s) : pay(r, s, r.p("payTypes")));
    }

    private Trade recharge(Request r, Session s) {
        Trade t = store.trades.get(r.p("orderNo"));
        return t != null && t.orderId.equals(s.user.userId) ? t : null;
    }

    /** A whole amount from 1 to 99999, as the recharge screen allows. */
    private Object create(Request r, Session s) {
        BigDecimal amount = Store.amount(r.p("amount"));
        if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(99999)) > 0 || amount.stripTrailingZeros().scale() > 0) {
            return fail(3020, "The amount must be a whole number from 1 to 99999");
        }
        Trade t = new Trade(store.next("R"), s.user.userId, "", amount);
        store.trades.put(t.schemaId, t);
        JSONObject out = ok("");
        out.put("user", object("username", s.user.loginName, "userid", s.user.userId, "orderid", t.schemaId, "marketid", s.marketId));
        return out;
    }

    private Object pay(Request r, Session s, String channel) {
        Trade t = recharge(r, s);
        if (t == null) {
            return fail(3002, "No such recharge");
        }
        if (t.paid) {
            return fail(9100, "This recharge has been paid");
        }
        switch (channel.trim()) {
            case ALIPAY:
                return ok(object("orderid", t.schemaId, "url", store.base + "/sproxy/clientapi/user-service/v1/recharge/notify"));
            case WECHAT:
                return ok(object("prepay_id", "wx" + t.schemaId));
            case UNIONPAY:
                return ok(URLEncoder.encode(store.base + "/h5/unionpay?orderNo=" + t.schemaId + "&amount=" + Store.money(t.amount), StandardCharsets.UTF_8));
            default:
                return fail(3007, "Choose how to pay");
        }
    }

    /** "0" once paid (the amount then goes onto the balance, once), "1" before. */
    private Object status(Request r, Session s) {
        Trade t = recharge(r, s);
        if (t == null) {
            return fail(3002, "No such recharge");
        }
        if (t.paid && credited.add(t.schemaId)) {
            s.user.balance = s.user.balance.add(t.amount);
        }
        return ok(t.paid ? "0" : "1");
    }
}
