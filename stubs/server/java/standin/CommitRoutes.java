/*
 * STAND-IN: what the backend adds to a prepared order for the newer order confirmation screen:
 * the claimed coupons that the goods reach, as that screen's full-reduction tickets (the other
 * kinds, goods, category, brand and cash tickets, are none in the seed), the amount that full and
 * cash tickets may cover, the goods not reached by any coupon, and the counts of kinds and pieces.
 */
package standin;

import static standin.Routes.object;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CommitRoutes {

    private static final String PREPARE = "sproxy/clientapi/order-service/v3/prepareOrder";

    private final Store store;

    CommitRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Routes.Handler> open, Map<String, Routes.Handler> auth) {
        Routes.Handler prepare = auth.get(PREPARE);
        auth.put(PREPARE, (r, s) -> withTickets((JSONObject) prepare.handle(r, s)));
    }

    private JSONObject withTickets(JSONObject answer) {
        JSONObject order = answer.getJSONObject("content");
        if (order == null) {
            return answer;
        }
        JSONArray full = new JSONArray();
        Set<Integer> reached = new HashSet<>();
        for (Object c : order.getJSONArray("listCoupon")) {
            JSONObject coupon = (JSONObject) c;
            full.add(object("ticketId", coupon.getString("couponId"), "type", 3, "price", coupon.getString("couponPrice"),
                    "ticketName", coupon.getString("couponName"), "code", coupon.getString("couponCode"), "couponTime", coupon.getString("couponTime")));
            for (Object seed : store.list("coupons")) {
                if (((JSONObject) seed).getIntValue("couponId") == coupon.getIntValue("couponId")) {
                    reached.add(((JSONObject) seed).getIntValue("ownerId"));
                }
            }
        }
        BigDecimal notReached = BigDecimal.ZERO;
        int kinds = 0;
        int pieces = 0;
        for (Object g : order.getJSONArray("shopcar")) {
            for (Object o : ((JSONObject) g).getJSONArray("ownerInfoList")) {
                for (Object p : ((JSONObject) o).getJSONArray("goodsList")) {
                    JSONObject good = (JSONObject) p;
                    kinds++;
                    pieces += good.getIntValue("num");
                    if (!reached.contains(good.getIntValue("ownerId"))) {
                        notReached = notReached.add(Store.amount(good.getString("price")).multiply(BigDecimal.valueOf(good.getIntValue("num"))));
                    }
                }
            }
        }
        // The price after promotions, before coupons: what the screen takes its coupons from.
        BigDecimal total = Store.amount(order.getString("originPrice")).subtract(Store.amount(order.getString("promotionsPrice")));
        order.put("totalPrice", Store.money(total));
        order.put("totalTicketsOwn", Store.money(total));
        order.put("notAvailableTicketsPrice", Store.money(notReached));
        order.put("totalSku", kinds);
        order.put("totalNum", pieces);
        order.put("tickets", object("cash", List.of(), "full", full, "goods", List.of(), "category", List.of(), "brandCash", List.of()));
        order.put("ticketsTotal", object("goods", 0, "category", 0, "brandCash", 0));
        return answer;
    }
}
