/*
 * STAND-IN: the backend's answers for the older credit (Huihua) pay screens and the older cashier,
 * computed from the Store: a repayment of chosen credit bills and its payment, paying an order by
 * the cashier's pay methods (a bit mask: 2 balance, 4 cash on delivery, 8 Alipay, 0x10 WeChat,
 * 0x20 UnionPay, 0x40 fund, 0x80 Huihua credit), whether an order is paid, the day's lottery
 * chance, the result of a repayment and the bills repaid. The account's earlier repayments come
 * from seed.json's "creditRepayments": the orders named were paid on credit and repaid.
 */
package standin;

import static standin.Routes.fail;
import static standin.Routes.object;
import static standin.Routes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Request;
import standin.Store.Order;
import standin.Store.Session;

final class PayRoutes {

    private static final String CLIENT = "sproxy/clientapi/";

    private final Store store;
    private final Map<String, Repayment> repayments = new HashMap<>();
    private final Set<String> lotteryDrawn = new HashSet<>();

    /** A repayment of credit bills: what is owed and what has been paid of it. */
    private static final class Repayment {
        final String userId;
        final List<Order> orders = new ArrayList<>();
        BigDecimal principal = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal paid = BigDecimal.ZERO;
        long time;

        Repayment(String userId) {
            this.userId = userId;
        }

        void add(Order o, BigDecimal credit, BigDecimal rate) {
            orders.add(o);
            principal = principal.add(credit);
            amount = amount.add(credit).add(credit.multiply(rate));
        }
    }

    PayRoutes(Store store) {
        this.store = store;
        BigDecimal rate = Store.amount(store.seed.getString("creditServiceRate"));
        for (Object seed : store.list("creditRepayments")) {
            JSONObject r = (JSONObject) seed;
            Repayment repayment = new Repayment(r.getString("userId"));
            for (Object id : r.getJSONArray("orders")) {
                Order o = store.orders.get(id);
                o.payments.put("credit repaid", o.payments.remove("balance"));
                repayment.add(o, o.payments.get("credit repaid"), rate);
            }
            repayment.paid = repayment.amount = Store.amount(Store.money(repayment.amount));
            try {
                repayment.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.getString("repaymentTime")).getTime();
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
            repayments.put(r.getString("repaymentOrderId"), repayment);
        }
    }

    void register(Map<String, Routes.Handler> open, Map<String, Routes.Handler> auth) {
        auth.put(CLIENT + "credit-service/v1/repaymentResult", this::repaymentResult);
        auth.put(CLIENT + "credit-service/v1/createPayment", this::createPayment);
        auth.put(CLIENT + "credit-service/v1/payRepayment", this::payRepayment);
        auth.put(CLIENT + "credit-service/v1/paymentHistory", this::paymentHistory);
        auth.put(CLIENT + "pay-service/v1/payOrder", this::payOrder);
        auth.put(CLIENT + "order-service/v1/checkOrderStatus", this::checkOrderStatus);
        auth.put(CLIENT + "activity-service/v1/lotteryChance", this::lotteryChance);
    }

    /** The cashier's pay info of a repayment of the own bills named (paid on credit), with their service fee. */
    private Object createPayment(Request r, Session s) {
        Repayment repayment = new Repayment(s.user.userId);
        BigDecimal rate = Store.amount(store.seed.getString("creditServiceRate"));
        for (String id : r.p("orderIds").split(",")) {
            Order o = store.orders.get(id.trim());
            if (o == null || !o.userId.equals(s.user.userId) || !o.payments.containsKey("credit")) {
                return fail(3002, "No such bill: " + id);
            }
            repayment.add(o, o.payments.get("credit"), rate);
        }
        repayment.amount = Store.amount(Store.money(repayment.amount));
        String id = store.next("HP");
        repayments.put(id, repayment);
        JSONArray payTypes = new JSONArray();
        payTypes.add("2");
        return ok(object("orderId", id, "balance", s.user.balance, "showPrice", repayment.amount, "couponPrice", "0",
                "amount", Store.money(repayment.amount), "amount_money", "0", "paytype", payTypes, "lastActivity", 1,
                "huihua", huihua(s, repayment.amount)));
    }

    /** The Huihua account as the cashier shows it (status 0: usable). */
    private Object huihua(Session s, BigDecimal amount) {
        return object("status", s.user.seed.getIntValue("creditStatus") == 1 ? 0 : 1, "amount", s.user.seed.getString("creditAmount"),
                "remainingAmount", Store.money(s.user.creditLeft()), "rateAmount", "0", "tWeekPaymentMny", Store.money(amount),
                "userType", "1", "msg", "", "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /**
     * Pays a repayment: the balance first (alone it must cover all), what is left by a channel,
     * which stays open. Paid in full, its bills are repaid and the credit is free again.
     */
    private Object payRepayment(Request r, Session s) {
        Repayment repayment = repayments.get(r.p("orderId"));
        if (repayment == null || !repayment.userId.equals(s.user.userId)) {
            return fail(3002, "No such repayment");
        }
        BigDecimal due = repayment.amount.subtract(repayment.paid);
        if (due.signum() == 0) {
            return fail(9100, "This repayment has been paid");
        }
        int mask = r.i("paytype", 0);
        if ((mask & 2) == 2) {
            BigDecimal take = due.min(s.user.balance);
            if (mask == 2 && take.compareTo(due) < 0) {
                return fail(3010, "The balance is not enough");
            }
            s.user.balance = s.user.balance.subtract(take);
            repayment.paid = repayment.paid.add(take);
            due = due.subtract(take);
        }
        if (due.signum() == 0) {
            for (Order o : repayment.orders) {
                o.payments.put("credit repaid", o.payments.remove("credit"));
            }
            s.user.creditUsed = s.user.creditUsed.subtract(repayment.principal);
            repayment.time = System.currentTimeMillis();
            return ok(object("orderid", r.p("orderId")));
        }
        if ((mask & 0x38) == 0) {
            return fail(3007, "Choose how to pay");
        }
        return ok(object("orderid", r.p("orderId"), "url", "standin-pay:" + r.p("orderId") + ":" + Store.money(due),
                "prepay_id", "standin-prepay-" + r.p("orderId")));
    }

    /**
     * Pays an own order by the pay methods of the mask: Huihua credit covers it all, the balance
     * pays amount_money of it (alone it must cover all), cash on delivery confirms it, a channel
     * leaves the rest open and answers its trade.
     */
    private Object payOrder(Request r, Session s) {
        Order o = store.orders.get(r.p("orderId"));
        if (o == null || !o.userId.equals(s.user.userId)) {
            return fail(3002, "No such order");
        }
        if (o.isPaid()) {
            return fail(9100, "This order has been paid");
        }
        if (o.cancelled) {
            return fail(3007, "This order has been cancelled");
        }
        int mask = r.i("paytype", 0);
        BigDecimal due = o.due();
        if ((mask & 0x80) == 0x80) {
            if (s.user.seed.getIntValue("creditStatus") != 1 || s.user.creditLeft().compareTo(due) < 0) {
                return fail(3011, "Credit is not available for this amount");
            }
            s.user.creditUsed = s.user.creditUsed.add(due);
            o.pay("credit", due);
            return ok(object("res", object("content", object("orderId", o.orderNo))));
        }
        if ((mask & 2) == 2) {
            BigDecimal take = due.min(s.user.balance).min(Store.amount(r.p("amount_money").isEmpty() ? "0" : r.p("amount_money")));
            if (mask == 2 && take.compareTo(due) < 0) {
                return fail(3010, "The balance is not enough");
            }
            s.user.balance = s.user.balance.subtract(take);
            o.pay("balance", take);
        }
        if (o.isPaid() || (mask & 4) == 4) {
            return ok(object("res", object("content", object("orderId", o.orderNo))));
        }
        if ((mask & 0x38) == 0) {
            return fail(3007, "Choose how to pay");
        }
        o.channelPending = "older cashier";
        return ok(object("res", object("content", object("orderId", o.orderNo, "tradeId", o.orderNo,
                "tradeCode", "standin-pay:" + o.orderNo + ":" + Store.money(o.due())))));
    }

    private Object checkOrderStatus(Request r, Session s) {
        Order o = store.orders.get(r.p("orderId"));
        if (o == null || !o.userId.equals(s.user.userId)) {
            return fail(3002, "No such order");
        }
        return o.isPaid() ? ok(object("orderId", o.orderNo)) : fail(3012, "The order has not been paid");
    }

    /** One lottery draw a day for each account. */
    private Object lotteryChance(Request r, Session s) {
        String key = s.user.userId + "@" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return lotteryDrawn.add(key) ? ok(null) : fail(3013, "No lottery chance left today");
    }

    /** The bills of the account's repayments paid in full, newest first, a page of them. */
    private Object paymentHistory(Request r, Session s) {
        List<Map.Entry<String, Repayment>> done = new ArrayList<>();
        for (Map.Entry<String, Repayment> e : repayments.entrySet()) {
            if (e.getValue().userId.equals(s.user.userId) && e.getValue().time != 0) {
                done.add(e);
            }
        }
        done.sort((a, b) -> Long.compare(b.getValue().time, a.getValue().time));
        BigDecimal rate = Store.amount(store.seed.getString("creditServiceRate"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, Repayment> e : done) {
            for (Order o : e.getValue().orders) {
                BigDecimal credit = o.payments.get("credit repaid");
                String repaid = Store.money(credit.add(credit.multiply(rate)));
                rows.add(object("orderId", o.orderNo, "userId", o.userId, "marketId", o.marketId, "orderPrice", Store.money(credit),
                        "orderServiceAmount", Store.money(credit.multiply(rate)), "orderDelayPrice", "0.00", "realPrice", repaid,
                        "orderStatus", "2", "orderTime", format.format(new Date(o.time)), "repaymentOrderId", e.getKey(),
                        "repaymentType", "2", "repaymentTypeName", "Balance", "repaymentTime", format.format(new Date(e.getValue().time)),
                        "repaymentPrice", repaid));
            }
        }
        return ok(Routes.page(rows, Math.max(1, r.i("page", 1))));
    }

    /** Paid in full: the amount and the time; otherwise it has failed or is unknown. */
    private Object repaymentResult(Request r, Session s) {
        Repayment repayment = repayments.get(r.p("orderId"));
        if (repayment != null && repayment.userId.equals(s.user.userId)) {
            return repayment.time == 0 ? fail(3016, "The repayment has not gone through")
                    : ok(object("payPrice", Store.money(repayment.paid), "datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(repayment.time))));
        }
        Order o = store.orders.get(r.p("orderId"));
        if (o == null || !o.userId.equals(s.user.userId)) {
            return fail(3002, "No such order");
        }
        if (!o.isPaid()) {
            return fail(3016, "The repayment has not gone through");
        }
        return ok(object("payPrice", Store.money(o.paid()), "datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.time))));
    }
}
