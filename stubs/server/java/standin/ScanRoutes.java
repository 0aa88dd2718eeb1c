/*
 * STAND-IN: the backend's barcode scans, computed from the Store's products and their barCode:
 * the scan of the camera's single and continuous modes with its record (the codes a user scanned
 * in a market, newest first, goods on sale and the rest), the single scan's result, clearing the
 * record, goods like one not on sale, and the after-sale scan of goods the user has bought.
 */
package standin;

import static standin.Routes.fail;
import static standin.Routes.object;
import static standin.Routes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Request;
import standin.Store.CartLine;
import standin.Store.Order;
import standin.Store.Session;

final class ScanRoutes {

    private static final String CLIENT = "sproxy/clientapi/";

    private final Store store;
    /** The after-sale scans by user and market, as product ids. */
    private final Map<String, List<String>> refunds = new HashMap<>();

    ScanRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Routes.Handler> open, Map<String, Routes.Handler> auth) {
        auth.put(CLIENT + "barcode/v1/search", this::scan);
        auth.put(CLIENT + "barcode/v1/recordSingle", this::scanSingle);
        auth.put(CLIENT + "barcode/v1/record", this::record);
        auth.put(CLIENT + "barcode/v1/recodeRemove", (r, s) -> {
            codes(s).clear();
            return ok(null);
        });
        auth.put(CLIENT + "barcode/v1/recommendBySkuid", (r, s) -> {
            JSONObject p = store.products.get(r.p("skuId"));
            return p == null ? fail(2004, "No such goods") : ok(infos(alike(p), s));
        });
        auth.put(CLIENT + "afterSale-service/v3/getGoodsInfoByBarcode", this::refund);
    }

    private List<String> codes(Session s) {
        return s.user.scans.computeIfAbsent(s.marketId, k -> new ArrayList<>());
    }

    /** Keeps a code in the record once, as its latest scan. */
    private void remember(Session s, String code) {
        codes(s).remove(code);
        codes(s).add(0, code);
    }

    private boolean onSale(JSONObject p) {
        return store.stock.get(p.getString("productId")) > 0;
    }

    /** The goods on sale in the product's top category, itself left out. */
    private List<JSONObject> alike(JSONObject p) {
        List<JSONObject> found = new ArrayList<>();
        for (Object c : store.list("categories")) {
            if (store.categoryIds(((JSONObject) c).getString("cateId")).contains(p.getString("cateId"))) {
                for (JSONObject other : store.products.values()) {
                    if (other != p && onSale(other) && store.categoryIds(((JSONObject) c).getString("cateId")).contains(other.getString("cateId"))) {
                        found.add(other);
                    }
                }
            }
        }
        return found;
    }

    private JSONArray infos(List<JSONObject> products, Session s) {
        JSONArray list = new JSONArray();
        for (JSONObject p : products) {
            list.add(store.productInfo(p, s));
        }
        return list;
    }

    private JSONObject group(JSONObject p, Session s) {
        return object("groupInfo", store.productInfo(p, s), "items", List.of(store.productInfo(p, s)));
    }

    /** An empty code only counts the record; a known code is recorded with status 2, any other with 0. */
    private Object scan(Request r, Session s) {
        String code = r.p("barCode").trim();
        JSONObject p = store.byBarcode(code);
        if (!code.isEmpty()) {
            remember(s, code);
        }
        if (p == null) {
            return ok(object("recodeTotalNum", codes(s).size(), "status", 0,
                    "statusTips", code.isEmpty() ? "" : "No goods have barcode " + code, "findGoodsList", new JSONArray()));
        }
        return ok(object("recodeTotalNum", codes(s).size(), "status", 2, "statusTips", p.getString("productName"),
                "findGoodsList", List.of(object("goodsId", Integer.parseInt(p.getString("productId")), "skuId", Integer.parseInt(p.getString("productId"))))));
    }

    private Object scanSingle(Request r, Session s) {
        String code = r.p("barCode").trim();
        JSONObject p = store.byBarcode(code);
        remember(s, code);
        if (p == null) {
            return ok(object("saleGroups", new JSONArray(), "recommends", new JSONArray()));
        }
        return ok(object("saleGroups", onSale(p) ? List.of(group(p, s)) : List.of(), "recommends", infos(alike(p), s)));
    }

    /** The record, newest first, with the count, pieces and subtotal of its goods in the cart. */
    private Object record(Request r, Session s) {
        JSONArray records = new JSONArray();
        int kinds = 0;
        int pieces = 0;
        BigDecimal subtotal = BigDecimal.ZERO;
        for (String code : codes(s)) {
            JSONObject p = store.byBarcode(code);
            if (p != null && onSale(p)) {
                records.add(object("saleGroups", group(p, s)));
                CartLine line = s.cart().get(p.getString("productId"));
                if (line != null && line.num > 0) {
                    kinds++;
                    pieces += line.num;
                    subtotal = subtotal.add(store.price(p.getString("productId")).multiply(BigDecimal.valueOf(line.num)));
                }
            } else if (p != null) {
                records.add(object("notSaleGroups", object("skuId", p.getString("productId"), "title", p.getString("productName"),
                        "image", "", "describe", "Out of stock, see goods like it")));
            } else {
                records.add(object("notSaleGroups", object("skuId", "", "title", code, "image", "", "describe", "Barcode not recognised")));
            }
        }
        return ok(object("totalNum", kinds, "totalGoods", pieces, "totalRealPrice", Store.money(subtotal), "recordList", records));
    }

    /** An empty code only counts the after-sale scans; a code is taken only for goods the user has paid for. */
    private Object refund(Request r, Session s) {
        List<String> scanned = refunds.computeIfAbsent(s.user.userId + "/" + s.marketId, k -> new ArrayList<>());
        String code = r.p("barcode").trim();
        if (code.isEmpty()) {
            return ok(object("displayGoodsDes", "", "totalNum", scanned.size()));
        }
        JSONObject p = store.byBarcode(code);
        if (p == null) {
            return fail(2004, "No goods have barcode " + code);
        }
        for (Order o : store.orders.values()) {
            if (o.userId.equals(s.user.userId) && o.isPaid() && o.lines.getOrDefault(p.getString("productId"), 0) > 0) {
                scanned.remove(p.getString("productId"));
                scanned.add(p.getString("productId"));
                return ok(object("displayGoodsDes", p.getString("productName"), "totalNum", scanned.size()));
            }
        }
        return fail(2005, p.getString("productName") + " is in none of your paid orders");
    }
}
