/*
 * STAND-IN: what the backend answers the native product pages beyond a plain product. A product on
 * offer (tag "promo") asked for as a flash sale (bargin 30) or a discount (bargin 40) is on that
 * sale until midnight. A package (bargin 99, seed.json's "packages") is sold as one product: it
 * lists its goods, has as many in stock as its scarcest good allows and runs for its days. A
 * subject (seed.json's "subjects") lists a category's goods and its packages, ten a page. A package's
 * first good with others of its goods chosen is priced at the package's own rate off their prices.
 */
package standin;

import static standin.Routes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Request;
import standin.Store.Session;

final class DetailRoutes {

    private static final String CLIENT = "sproxy/clientapi/";
    private static final int PAGE_SIZE = 10;

    private final Store store;
    /** When each package's sale ends. */
    private final Map<String, Long> packageEnds = new HashMap<>();

    DetailRoutes(Store store) {
        this.store = store;
        for (Object o : store.list("packages")) {
            JSONObject p = (JSONObject) o;
            String id = p.getString("productId");
            int stock = Integer.MAX_VALUE;
            for (Object item : p.getJSONArray("items")) {
                stock = Math.min(stock, store.stock.get(((JSONObject) item).getString("productId")) / ((JSONObject) item).getIntValue("num"));
            }
            store.products.put(id, p);
            store.stock.put(id, stock);
            packageEnds.put(id, midnight(p.getIntValue("days")));
        }
    }

    void register(Map<String, Routes.Handler> open, Map<String, Routes.Handler> auth) {
        Routes.Handler plain = open.get(CLIENT + "product-service/v2/getProductInfo");
        open.put(CLIENT + "product-service/v2/getProductInfo", (r, s) -> productDetail(plain, r, s));
        open.put(CLIENT + "activity-service/v1/getSubjectGoods", this::subjectGoods);
        open.put(CLIENT + "product-service/v1/packageDetail", this::packageDetail);
        open.put(CLIENT + "product-service/v1/packagePrice", this::packagePrice);
    }

    /** A package in the older pages' form: its goods as GoodItems, its price, saving and limit. */
    private Object packageDetail(Request r, Session s) {
        String id = r.p("packageId");
        if (!packageEnds.containsKey(id)) {
            return Routes.fail(2001, "No such package");
        }
        JSONObject p = store.products.get(id);
        JSONArray goods = new JSONArray();
        for (Object o : p.getJSONArray("items")) {
            JSONObject good = store.products.get(((JSONObject) o).getString("productId"));
            goods.add(Routes.object("id", good.getString("productId"), "hmProductId", good.getString("productId"), "name", good.getString("productName"),
                    "image", "", "curPrice", good.getString("price"), "orgPrice", good.getString("originPrice"), "unit", good.getString("unit"),
                    "norm", good.getString("norm"), "num", ((JSONObject) o).getString("num"), "amount", ((JSONObject) o).getString("num"), "bargin", "0"));
        }
        boolean left = store.stock.get(id) > 0;
        return ok(Routes.object("id", id, "name", p.getString("productName"), "price", p.getString("price"), "originalPrice", p.getString("originPrice"),
                "saveAmount", Store.money(Store.amount(p.getString("originPrice")).subtract(Store.amount(p.getString("price")))), "coverImage", "",
                "describe", p.getString("describe"), "products", goods, "status", left ? 2 : 3, "statusChinese", left ? "On sale" : "Sold out",
                "bargin", "99", "endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(packageEnds.get(id))),
                "buyConditions", Routes.object("maxBuyNum", p.getString("maxBuy"), "orderBuyLimit", "1", "canBuyStartMinPrice", 0)));
    }

    /** The package's first good and the goods chosen (goodIds) at their prices and at the package's rate; a good not in it is refused. */
    private Object packagePrice(Request r, Session s) {
        String id = r.p("packageId");
        if (!packageEnds.containsKey(id)) {
            return Routes.fail(2001, "No such package");
        }
        JSONObject p = store.products.get(id);
        JSONArray items = p.getJSONArray("items");
        List<String> chosen = new ArrayList<>(Arrays.asList(r.p("goodIds").split(",")));
        chosen.remove("");
        BigDecimal original = BigDecimal.ZERO;
        for (int i = 0; i < items.size(); i++) {
            String good = items.getJSONObject(i).getString("productId");
            if (i == 0 || chosen.remove(good)) {
                original = original.add(Store.amount(store.products.get(good).getString("price")).multiply(new BigDecimal(items.getJSONObject(i).getIntValue("num"))));
            }
        }
        if (!chosen.isEmpty()) {
            return Routes.fail(2005, "Not a good of this package");
        }
        BigDecimal price = original.multiply(Store.amount(p.getString("price"))).divide(Store.amount(p.getString("originPrice")), 2, RoundingMode.HALF_UP);
        return ok(Routes.object("originalPrice", Store.money(original), "price", Store.money(price), "saveAmount", Store.money(original.subtract(price))));
    }

    private Object subjectGoods(Request r, Session s) {
        for (Object o : store.list("subjects")) {
            JSONObject subject = (JSONObject) o;
            if (subject.getString("contentSeqId").equals(r.p("contentSeqId"))) {
                Set<String> cates = store.categoryIds(subject.getString("cateId"));
                List<JSONObject> goods = new ArrayList<>();
                for (JSONObject p : store.products.values()) {
                    if (cates.contains(p.getString("cateId")) || subject.getJSONArray("packages").contains(p.getString("productId"))) {
                        goods.add(p);
                    }
                }
                int page = Math.max(1, r.i("page", 1));
                JSONArray list = new JSONArray();
                for (JSONObject p : goods.subList(Math.min(goods.size(), (page - 1) * PAGE_SIZE), Math.min(goods.size(), page * PAGE_SIZE))) {
                    String id = p.getString("productId");
                    list.add(Routes.object("id", id, "hmProductId", id, "name", p.getString("productName"), "image", "", "curPrice", p.getString("price"),
                            "orgPrice", p.getString("originPrice"), "unit", p.getString("unit"), "norm", p.getString("norm"),
                            "bargin", packageEnds.containsKey(id) ? "99" : "0", "buyStepNum", p.getString("multiple"), "minChargeNum", p.getString("minBuy"),
                            "maxLimitNum", p.getString("maxBuy"), "frontStockNum", String.valueOf(store.stock.get(id))));
                }
                return ok(Routes.object("list", list, "contentName", subject.getString("contentName"), "count", goods.size(), "page", page,
                        "pageSize", PAGE_SIZE, "pageTotal", (goods.size() + PAGE_SIZE - 1) / PAGE_SIZE,
                        "advert", Routes.object("image_url", store.base + "/h5/subject" + subject.getString("contentSeqId") + ".png", "actiontype", "4",
                                "paraminfo", subject.getString("cateId"), "cid", subject.getString("contentSeqId"))));
            }
        }
        return Routes.fail(2003, "No such subject");
    }

    /** The plain answer, with the sale or the package it is asked for under. */
    private Object productDetail(Routes.Handler plain, Request r, Session s) {
        JSONObject answer = (JSONObject) plain.handle(r, s);
        if (answer.getIntValue("status") != 0) {
            return answer;
        }
        JSONObject info = answer.getJSONObject("content").getJSONObject("productInfo");
        JSONObject p = store.products.get(r.p("productId"));
        String bargin = r.p("bargin");
        if (packageEnds.containsKey(r.p("productId"))) {
            JSONArray goods = new JSONArray();
            for (Object item : p.getJSONArray("items")) {
                JSONObject good = store.productInfo(store.products.get(((JSONObject) item).getString("productId")), store.session(r.hmer));
                good.put("productNum", ((JSONObject) item).getIntValue("num"));
                goods.add(good);
            }
            info.put("products", goods);
            info.put("describe", p.getString("describe"));
            info.put("buyLimit", 1);
            onSale(info, "99", r.p("promotionId"), packageEnds.get(r.p("productId")));
        } else if (("30".equals(bargin) || "40".equals(bargin)) && p.getJSONArray("tags").contains("promo")) {
            onSale(info, bargin, r.p("promotionId"), midnight(1));
        }
        return answer;
    }

    /** Marks the product as on the given sale until the end, with the time left as the pages count it down. */
    private static void onSale(JSONObject info, String bargin, String promotionId, long end) {
        long left = Math.max(0, (end - System.currentTimeMillis()) / 1000);
        info.put("bargin", bargin);
        info.put("promotionId", promotionId.isEmpty() ? "0" : promotionId);
        info.put("activeState", 2);
        info.put("enableCoupon", "1");
        info.put("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end)));
        info.put("endTimeFormat", Routes.object("day", left / 86_400, "hour", String.format("%02d", left / 3600 % 24),
                "minute", String.format("%02d", left / 60 % 60), "second", String.format("%02d", left % 60)));
    }

    /** The midnight that ends the given number of days, today the first. */
    private static long midnight(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }
}
