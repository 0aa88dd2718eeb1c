/*
 * STAND-IN: the backend's order history (list, detail, goods, cancel, pay again, review, where the
 * goods are), its invoices (INVOICE) and the coupon wallet (COUPON list and redeem codes), computed
 * from the Store. The account's earlier orders come from seed.json's "orderHistory".
 */
package standin;

import static standin.Routes.fail;
import static standin.Routes.object;
import static standin.Routes.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Request;
import standin.Store.Order;
import standin.Store.Session;

final class HistoryRoutes {

    private static final String CLIENT = "sproxy/clientapi/";
    private static final String INVOICE = "sproxy/invoice/invoice/client/";
    private static final String COUPON = "sproxy/coupon/";
    private static final int PAGE_SIZE = 10;

    /** Order states as the order screens read them. */
    static final int UNPAID = 8;
    static final int TO_SHIP = 1;
    static final int RECEIVED = 3;
    static final int CANCELLED = 6;

    private final Store store;

    HistoryRoutes(Store store) {
        this.store = store;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Object h : store.list("orderHistory")) {
            JSONObject seed = (JSONObject) h;
            Order o = new Order(seed.getString("orderNo"), seed.getString("userId"), seed.getString("marketId"), seed.getString("deliveryFlag"));
            try {
                o.time = format.parse(seed.getString("orderTime")).getTime();
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
            for (Map.Entry<String, Object> line : seed.getJSONObject("lines").entrySet()) {
                o.lines.put(line.getKey(), (Integer) line.getValue());
                o.prices.put(line.getKey(), store.price(line.getKey()));
                o.goods = o.goods.add(store.price(line.getKey()).multiply(BigDecimal.valueOf((Integer) line.getValue())));
            }
            o.cancelled = seed.getBooleanValue("cancelled");
            o.received = seed.getBooleanValue("received");
            o.evaluated = seed.getBooleanValue("evaluated");
            if (!o.cancelled) {
                o.pay("balance", o.total());
            }
            store.orders.put(o.orderNo, o);
        }
    }

    void register(Map<String, Routes.Handler> open, Map<String, Routes.Handler> auth) {
        auth.put(CLIENT + "order-service/v1/getOrderList", this::orderList);
        auth.put(CLIENT + "order-service/v1/orderDetail", this::orderDetail);
        auth.put(CLIENT + "order-service/v1/orderGoods", this::orderGoods);
        auth.put(CLIENT + "order-service/v1/cancelOrder", this::cancelOrder);
        auth.put(CLIENT + "order-service/v1/repayOrder", this::repayOrder);
        auth.put(CLIENT + "order-service/v1/commitEvaluation", this::evaluate);
        auth.put(CLIENT + "orderStatus/v1/mapAddress", this::mapAddress);
        open.put(INVOICE + "getInvoiceSpec", (r, s) -> invoiceOk(store.seed.getJSONObject("invoice").getString("spec")));
        auth.put(INVOICE + "getInvoiceType", this::invoiceType);
        auth.put(INVOICE + "getOrderList", this::invoiceOrders);
        auth.put(INVOICE + "applyInvoice", this::applyInvoice);
        auth.put(INVOICE + "getInvoiceStatus", this::invoiceHistory);
        auth.put(COUPON + "v4/coupon/list", this::couponList);
        auth.put(COUPON + "v1/coupon/convert", this::convertCoupon);
    }

    // ---------------------------------------------------------------- orders

    static int state(Order o) {
        if (o.cancelled) {
            return CANCELLED;
        }
        if (o.received) {
            return RECEIVED;
        }
        return o.isPaid() || "1".equals(o.deliveryFlag) ? TO_SHIP : UNPAID;
    }

    private static String stateText(int state) {
        switch (state) {
            case UNPAID:
                return "Awaiting payment";
            case TO_SHIP:
                return "Awaiting shipment";
            case RECEIVED:
                return "Received";
            default:
                return "Cancelled";
        }
    }

    /** The list filter: 5 all, 6 received, 7 cancelled, else a state (3: received, not reviewed yet). */
    private static boolean matches(Order o, int filter) {
        switch (filter) {
            case 5:
                return true;
            case 6:
                return state(o) == RECEIVED;
            case 7:
                return state(o) == CANCELLED;
            case RECEIVED:
                return state(o) == RECEIVED && !o.evaluated;
            default:
                return state(o) == filter;
        }
    }

    private Order own(Session s, String orderNo) {
        Order o = store.orders.get(orderNo);
        return o != null && o.userId.equals(s.user.userId) && o.marketId.equals(s.marketId) ? o : null;
    }

    private static String time(Order o) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.time));
    }

    private JSONArray goods(Order o) {
        JSONArray goods = new JSONArray();
        for (Map.Entry<String, Integer> line : o.lines.entrySet()) {
            JSONObject p = store.products.get(line.getKey());
            BigDecimal price = o.prices.get(line.getKey());
            BigDecimal sum = price.multiply(BigDecimal.valueOf(line.getValue()));
            goods.add(object("name", p.getString("productName"), "img", store.base + "/sproxy/img/" + line.getKey() + ".png",
                    "norms", p.getString("norm"), "unit", p.getString("unit"), "price", Store.money(price),
                    "buyNum", String.valueOf(line.getValue()), "count", String.valueOf(line.getValue()),
                    "countMoney", Store.money(sum), "paidMoney", Store.money(o.isPaid() ? sum : BigDecimal.ZERO), "classid", "1"));
        }
        return goods;
    }

    private JSONObject row(Order o) {
        int state = state(o);
        return object("orderNo", o.orderNo, "orderId", o.orderNo, "orderNum", o.lines.size(), "orderStatus", state,
                "msg", stateText(state), "orderEvaluat", o.evaluated ? 1 : 0, "cancelStatus", state == UNPAID || state == TO_SHIP ? 0 : 1,
                "orderPrice", Store.money(o.total()), "orderTime", time(o), "orderDate", time(o).substring(0, 10),
                "realPayMoney", Store.money(o.due()), "orderImg", goods(o));
    }

    private Object orderList(Request r, Session s) {
        int filter = r.i("orderStatus", 5);
        int page = Math.max(1, r.i("page", 1));
        List<Order> mine = new ArrayList<>();
        for (Order o : store.orders.values()) {
            if (o.userId.equals(s.user.userId) && o.marketId.equals(s.marketId) && matches(o, filter)) {
                mine.add(0, o);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            list.add(row(mine.get(i)));
        }
        return ok(object("list", list));
    }

    private JSONArray payList(Order o) {
        JSONArray list = new JSONArray();
        list.add(object("name", "Goods", "price", Store.money(o.goods)));
        list.add(object("name", "Coupon", "price", Store.money(o.coupon)));
        return list;
    }

    private JSONArray paidList(Order o) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, BigDecimal> paid : o.payments.entrySet()) {
            list.add(object("name", paid.getKey(), "price", Store.money(paid.getValue())));
        }
        list.add(object("name", "Due", "price", Store.money(o.due())));
        return list;
    }

    private Object orderDetail(Request r, Session s) {
        Order o = own(s, r.p("orderId"));
        if (o == null) {
            return fail(3002, "No such order");
        }
        JSONObject market = store.markets.get(o.marketId);
        JSONObject detail = row(o);
        detail.putAll(object("orderNum", String.valueOf(o.lines.size()), "userName", market.getString("marketName"),
                "userRelationPeople", market.getString("userName"), "userTelephone", market.getString("telephone"),
                "userAddress", market.getString("cityName") + " " + market.getString("address"),
                "orderPayMethod", "1".equals(o.deliveryFlag) ? "Cash on delivery" : "Pay online",
                "payList1", payList(o), "payList2", paidList(o)));
        return ok(detail);
    }

    private Object orderGoods(Request r, Session s) {
        Order o = own(s, r.p("orderId"));
        if (o == null) {
            return fail(3002, "No such order");
        }
        return ok(object("orderStatus", state(o), "orderMsg", stateText(state(o)), "list", goods(o),
                "payList1", payList(o), "payList2", paidList(o)));
    }

    private Object cancelOrder(Request r, Session s) {
        Order o = own(s, r.p("orderId"));
        if (o == null) {
            return fail(3002, "No such order");
        }
        if (state(o) != UNPAID && state(o) != TO_SHIP) {
            return fail(3007, "This order can no longer be cancelled");
        }
        o.cancelled = true;
        for (Map.Entry<String, Integer> line : o.lines.entrySet()) {
            store.stock.merge(line.getKey(), line.getValue(), Integer::sum);
        }
        BigDecimal back = o.payments.getOrDefault("balance", BigDecimal.ZERO);
        s.user.balance = s.user.balance.add(back);
        return ok(object("mesage", back.signum() > 0 ? "Cancelled, " + Store.money(back) + " back to the balance" : "Cancelled"));
    }

    private Object repayOrder(Request r, Session s) {
        Order o = own(s, r.p("orderNo"));
        if (o == null) {
            return fail(3002, "No such order");
        }
        if (state(o) != UNPAID) {
            return fail(3008, "This order is not awaiting payment");
        }
        return ok(object("orderNo", o.orderNo, "orderNumber", o.orderNo, "orderPrice", Store.money(o.total()),
                "payPrice", Store.money(o.due()), "orderTime", time(o)));
    }

    private Object evaluate(Request r, Session s) {
        Order o = own(s, r.p("orderId"));
        if (o == null) {
            return fail(3002, "No such order");
        }
        if (state(o) != RECEIVED || o.evaluated) {
            return fail(3009, o.evaluated ? "This order has been reviewed" : "Review an order once it has arrived");
        }
        JSONObject marks = JSON.parseObject(r.p("json"));
        if (marks == null || marks.isEmpty()) {
            return fail(3010, "Rate the order first");
        }
        o.evaluated = true;
        // One point per yuan paid, the review's reward.
        int points = o.total().intValue();
        s.user.seed.put("score", String.valueOf(Integer.parseInt(s.user.seed.getString("score")) + points));
        return ok(object("points", String.valueOf(points)));
    }

    /** No delivery van reports where it is: the answer says so (result 0). */
    private Object mapAddress(Request r, Session s) {
        Order o = own(s, r.p("orderNo"));
        if (o == null) {
            return fail(3002, "No such order");
        }
        return ok(object("result", 0, "lat", 0, "lng", 0, "marketlat", 0, "marketlng", 0));
    }

    // ---------------------------------------------------------------- invoices

    /** INVOICE answers carry result 0 beside status 0. */
    private static JSONObject invoiceOk(Object content) {
        JSONObject o = ok(content);
        o.put("result", 0);
        return o;
    }

    private Object invoiceType(Request r, Session s) {
        String type = r.p("invoiceType");
        if (!type.equals("01") && !type.equals("03")) {
            return fail(5001, "Choose a company or personal invoice");
        }
        return invoiceOk(object("type", store.seed.getJSONObject("invoice").getJSONArray("categories"),
                "info", s.user.invoiceInfo.get(type)));
    }

    /** The account's paid orders not yet invoiced, by month. */
    private Object invoiceOrders(Request r, Session s) {
        Map<String, JSONObject> months = new LinkedHashMap<>();
        for (Order o : store.orders.values()) {
            if (!o.userId.equals(s.user.userId) || !o.marketId.equals(s.marketId) || o.cancelled || !o.isPaid() || o.invoiced) {
                continue;
            }
            String month = time(o).substring(0, 7);
            JSONObject group = months.computeIfAbsent(month, k -> object("dateTime", k, "totalInvoice", "0.00",
                    "hasPrint", "-1", "isCredit", "0", "orderList", new JSONArray()));
            group.put("totalInvoice", Store.money(Store.amount(group.getString("totalInvoice")).add(o.paid())));
            group.getJSONArray("orderList").add(object("orderNo", o.orderNo, "orderTime", time(o), "dateTime", month,
                    "orderPrice", Store.money(o.total()), "paidMoney", Store.money(o.paid()), "canInvoice", Store.money(o.paid()),
                    "unInvoice", Store.money(o.paid()), "hasPrint", -1, "isCredit", 0, "invoiceState", "Not invoiced"));
        }
        return invoiceOk(new ArrayList<>(months.values()));
    }

    private Object applyInvoice(Request r, Session s) {
        String type = r.p("invoiceType");
        if (r.p("invoiceTitle").trim().isEmpty() || !r.p("eMail").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail(5002, "Fill in the title and a valid e-mail");
        }
        if (type.equals("01") && r.p("taxNumber").trim().isEmpty()) {
            return fail(5003, "A company invoice needs the tax number");
        }
        BigDecimal sum = BigDecimal.ZERO;
        List<Order> orders = new ArrayList<>();
        for (String no : r.p("orderList").split(",")) {
            if (no.isEmpty()) {
                continue;
            }
            Order o = own(s, no);
            if (o == null || o.cancelled || !o.isPaid() || o.invoiced) {
                return fail(5004, "Order " + no + " can't be invoiced");
            }
            orders.add(o);
            sum = sum.add(o.paid());
        }
        if (orders.isEmpty()) {
            return fail(5005, "Choose the orders to invoice");
        }
        if (sum.compareTo(Store.amount(r.p("invoiceMoney"))) != 0) {
            return fail(5006, "The amount doesn't match the orders, " + Store.money(sum));
        }
        for (Order o : orders) {
            o.invoiced = true;
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        s.user.invoiceInfo.put(type, object("invoiceType", Integer.parseInt(type), "invoiceTitle", r.p("invoiceTitle"),
                "taxNumber", r.p("taxNumber"), "telephone", r.p("telephone"), "eMail", r.p("eMail")));
        s.user.invoices.add(object("time", now, "status", 1, "stateText", "Issued", "invoiceTitle", r.p("invoiceTitle"),
                "invoiceMoney", Store.money(sum), "eMail", r.p("eMail"), "failReason", "", "orders", Arrays.asList(r.p("orderList").split(","))));
        return invoiceOk(object("time", now, "money", Store.money(sum), "title", r.p("invoiceTitle"), "eMail", r.p("eMail")));
    }

    /** type 3 all, 1 issued, 2 failed, 0 not handled yet. */
    private Object invoiceHistory(Request r, Session s) {
        int type = r.i("type", 3);
        int page = Math.max(1, r.i("pageNum", 1));
        int size = Math.max(1, r.i("pageSize", PAGE_SIZE));
        List<JSONObject> mine = new ArrayList<>();
        for (int i = s.user.invoices.size() - 1; i >= 0; i--) {
            if (type == 3 || s.user.invoices.get(i).getIntValue("status") == type) {
                mine.add(s.user.invoices.get(i));
            }
        }
        List<JSONObject> list = mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size));
        return invoiceOk(object("hasNextPage", mine.size() > page * size, "list", list));
    }

    // ---------------------------------------------------------------- coupon wallet

    /** status 1 unused, 2 used, 3 expired; type 1000 all, else the coupon kind (the shop coupons are cash, 2). */
    private Object couponList(Request r, Session s) {
        int status = r.i("status", 1);
        int type = r.i("type", 1000);
        int page = Math.max(1, r.i("page", 1));
        int size = Math.max(1, r.i("pageSize", PAGE_SIZE));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String soon = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
        List<JSONObject> mine = new ArrayList<>();
        for (Object c : store.list("coupons")) {
            JSONObject coupon = (JSONObject) c;
            int id = coupon.getIntValue("couponId");
            String[] span = coupon.getString("couponTime").split("~");
            boolean expired = span[1].compareTo(today) < 0;
            int state = s.user.usedCoupons.contains(id) ? 3 : !s.user.claimedCoupons.contains(id) ? 0 : expired ? 4 : span[0].compareTo(today) > 0 ? 2 : 1;
            int tab = state == 3 ? 2 : state == 4 ? 3 : state == 0 ? 0 : 1;
            if (tab != status || (type != 1000 && type != 2)) {
                continue;
            }
            mine.add(object("type", 2, "state", state, "ticket_name", coupon.getString("couponName"),
                    "batch_name", store.owner(coupon.getIntValue("ownerId")).getString("ownerName"),
                    "product_id", new BigDecimal(coupon.getString("couponPrice")).stripTrailingZeros().toPlainString(),
                    "grade_price", String.valueOf(new BigDecimal(coupon.getString("amountLimit")).intValue()),
                    "start_time", span[0], "end_time", span[1], "num", "1",
                    "cornerState", state == 1 && span[1].compareTo(soon) <= 0 ? "快过期" : ""));
        }
        List<JSONObject> data = mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size));
        return ok(object("data", data, "total", mine.size()));
    }

    private Object convertCoupon(Request r, Session s) {
        for (Object c : store.list("couponCodes")) {
            JSONObject code = (JSONObject) c;
            if (code.getString("number").equalsIgnoreCase(r.p("number").trim())) {
                int id = code.getIntValue("couponId");
                if (s.user.claimedCoupons.contains(id) || s.user.usedCoupons.contains(id)) {
                    return fail(4002, "This coupon is already in your wallet");
                }
                s.user.claimedCoupons.add(id);
                return ok(null);
            }
        }
        return fail(4001, "No coupon has this code");
    }
}
