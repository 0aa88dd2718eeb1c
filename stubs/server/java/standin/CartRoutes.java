/*
 * STAND-IN: the backend's cart promotions and cart history. The promotions of seed.json's
 * "cartPromotions" run in the markets they name, each on some goods of one shop: a full reduction
 * (promotionType 1: so much off for every step spent) or a gift ladder (promotionType 5: gifts for
 * reaching a level). What the ticked goods reach is computed from the cart; the cart list groups a
 * shop's goods by promotion, and the discounts go into the cart's and the order's totals. The
 * history holds the goods taken out of a shop's cart, newest first, ten a page from page 0. The
 * older cart lists a gift ladder's gifts level by level and takes the gifts chosen of a reached
 * level, and takes a shop's coupons at once.
 */
package standin;

import static standin.Routes.fail;
import static standin.Routes.object;
import static standin.Routes.ok;
import static standin.Routes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import standin.StandInServer.Request;
import standin.Store.CartLine;
import standin.Store.Session;

final class CartRoutes {

    private static final String CLIENT = "sproxy/clientapi/";
    private static final int PAGE_SIZE = 10;

    private final Store store;
    /** The goods taken out of the cart, by user and market. */
    private final Map<String, List<String>> history = new HashMap<>();
    /** The gifts chosen, by user, gift level ("promotionId-level") and product. */
    private final Map<String, Integer> chosenGifts = new HashMap<>();

    CartRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Routes.Handler> auth) {
        auth.put(CLIENT + "shop-car/v2/getShopCarHistory", this::history);
        auth.put(CLIENT + "shop-car/v1/deleteShopCarHistory", (r, s) -> history(s).remove(r.p("cacheId")) ? ok(null) : fail(2001, "No such product"));
        auth.put(CLIENT + "shop-car/v1/clearShopCarHistory", (r, s) -> {
            history(s).clear();
            return ok(null);
        });
        auth.put(CLIENT + "shop-car/v1/giftActive", this::giftActive);
        auth.put(CLIENT + "shop-car/v1/receiveGifts", this::receiveGifts);
        auth.put(CLIENT + "coupon-service/v1/receiveCoupon", this::receiveCoupon);
    }

    private JSONObject giftPromotion(Session s, String promotionId) {
        for (JSONObject p : promotions(s)) {
            if (p.getIntValue("promotionType") == 5 && p.getString("promotionId").equals(promotionId)) {
                return p;
            }
        }
        return null;
    }

    /** A gift ladder's gifts, level by level: a reached level's gifts may be chosen. */
    private Object giftActive(Request r, Session s) {
        JSONObject p = giftPromotion(s, r.p("activityId"));
        if (p == null) {
            return fail(2301, "No such gift activity");
        }
        BigDecimal spent = spent(p, new ArrayList<>(s.cart().values()));
        JSONArray list = new JSONArray();
        for (Object o : p.getJSONArray("ladder")) {
            JSONObject level = (JSONObject) o;
            boolean reached = spent.compareTo(Store.amount(level.getString("reach"))) >= 0;
            String levelId = p.getString("promotionId") + "-" + level.getIntValue("level");
            for (Map.Entry<String, Object> gift : level.getJSONObject("gifts").entrySet()) {
                JSONObject g = store.products.get(gift.getKey());
                int chosen = chosenGifts.getOrDefault(s.user.userId + "/" + levelId + "/" + gift.getKey(), 0);
                list.add(object("id", levelId + "-" + gift.getKey(), "productId", gift.getKey(), "img", "", "name", g.getString("productName"),
                        "norms", g.getString("norm"), "num", String.valueOf(chosen), "price", "0.00", "giveStatus", reached ? 1 : 3,
                        "giveStatusTxt", reached ? "Level " + level.getIntValue("level") + " reached" : "Spend " + level.getString("reach"),
                        "fullGiveId", levelId, "canGiveTimes", (Integer) gift.getValue(), "alreadyGiveTimes", chosen,
                        "sotreNum", String.valueOf(store.stock.get(gift.getKey()))));
            }
        }
        return ok(object("list", list, "activity", object("fullGiveName", p.getString("name"), "productId", "",
                "tips", promotionInfo(p, spent).getString("title"))));
    }

    /** Takes gifts of a reached level ("promotionId-level"), no more of each than it gives. */
    private Object receiveGifts(Request r, Session s) {
        String[] level = r.p("activityId").split("-");
        JSONObject p = level.length == 2 ? giftPromotion(s, level[0]) : null;
        JSONObject found = null;
        for (Object o : p == null ? new JSONArray() : p.getJSONArray("ladder")) {
            found = ((JSONObject) o).getString("level").equals(level[1]) ? (JSONObject) o : found;
        }
        if (found == null) {
            return fail(2301, "No such gift activity");
        }
        if (spent(p, new ArrayList<>(s.cart().values())).compareTo(Store.amount(found.getString("reach"))) < 0) {
            return fail(2302, "Spend " + found.getString("reach") + " for these gifts");
        }
        int taken = 0;
        for (Object o : JSONArray.parseArray(r.p("json"))) {
            JSONObject gift = (JSONObject) o;
            String key = s.user.userId + "/" + r.p("activityId") + "/" + gift.getString("productId");
            int num = chosenGifts.getOrDefault(key, 0) + gift.getIntValue("num");
            if (!found.getJSONObject("gifts").containsKey(gift.getString("productId")) || num > found.getJSONObject("gifts").getIntValue(gift.getString("productId"))) {
                return fail(2303, "No more of this gift");
            }
            chosenGifts.put(key, num);
            taken += gift.getIntValue("num");
        }
        return ok(object("msg", "Gifts taken", "productNum", taken, "allShopCartNum", s.cart().values().stream().mapToInt(l -> l.num).sum()));
    }

    /** Takes every coupon of the shop (id: the owner) not yet taken; each says what it gave. */
    private Object receiveCoupon(Request r, Session s) {
        JSONArray list = new JSONArray();
        for (Object o : store.list("coupons")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("ownerId").equals(r.p("id"))) {
                boolean taken = s.user.claimedCoupons.add(c.getIntValue("couponId"));
                list.add(object("id", c.getString("couponId"), "activity_id", c.getString("activeId"), "name", c.getString("couponName"),
                        "value", c.getString("couponPrice"), "amount_limit", "Orders of " + c.getString("amountLimit") + " or more",
                        "canGet", taken ? 1 : 0, "canGetStr", taken ? "Received" : "Already received", "num", 1));
            }
        }
        return list.isEmpty() ? fail(4002, "No such coupon activity") : ok(object("list", list));
    }

    private List<String> history(Session s) {
        return history.computeIfAbsent(s.user.userId + "/" + s.marketId, k -> new ArrayList<>());
    }

    /** A good taken out of the cart goes to the head of the history. */
    void leftCart(Session s, String productId) {
        history(s).remove(productId);
        history(s).add(0, productId);
    }

    private Object history(Request r, Session s) {
        List<String> ids = history(s);
        int page = Math.max(0, r.i("page", 0));
        JSONArray list = new JSONArray();
        for (String id : ids.subList(Math.min(ids.size(), page * PAGE_SIZE), Math.min(ids.size(), (page + 1) * PAGE_SIZE))) {
            JSONObject p = store.products.get(id);
            list.add(object("id", id, "name", p.getString("productName"), "curPrice", p.getString("price"), "orgPrice", p.getString("originPrice"),
                    "unit", p.getString("unit"), "norm", p.getString("norm"), "image", "", "bargin", "0",
                    "minChargeNum", String.valueOf(p.getIntValue("minBuy")), "buyStepNum", String.valueOf(p.getIntValue("multiple")),
                    "maxLimitNum", String.valueOf(p.getIntValue("maxBuy")), "stockNumMsg", String.valueOf(store.stock.get(id))));
        }
        return ok(object("list", list, "page", object("currentPage", page, "totalPage", (ids.size() + PAGE_SIZE - 1) / PAGE_SIZE, "totalNum", ids.size())));
    }

    /** The promotions running in the session's market. */
    private List<JSONObject> promotions(Session s) {
        List<JSONObject> out = new ArrayList<>();
        for (Object p : store.list("cartPromotions")) {
            if (((JSONObject) p).getJSONArray("marketIds").contains(s.marketId)) {
                out.add((JSONObject) p);
            }
        }
        return out;
    }

    private JSONObject promotionOf(Session s, String productId) {
        for (JSONObject p : promotions(s)) {
            if (p.getJSONArray("productIds").contains(productId)) {
                return p;
            }
        }
        return null;
    }

    /** What the ticked lines spend on a promotion's goods. */
    private BigDecimal spent(JSONObject promotion, List<CartLine> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (CartLine l : lines) {
            if (l.selected && promotion.getJSONArray("productIds").contains(l.productId)) {
                sum = sum.add(store.price(l.productId).multiply(BigDecimal.valueOf(l.num)));
            }
        }
        return sum;
    }

    /** A full reduction's discount on what is spent: so much for every whole step. */
    private static BigDecimal reduction(JSONObject promotion, BigDecimal spent) {
        if (promotion.getIntValue("promotionType") != 1) {
            return BigDecimal.ZERO;
        }
        BigDecimal steps = spent.divide(Store.amount(promotion.getString("every")), 0, RoundingMode.DOWN);
        return Store.amount(promotion.getString("off")).multiply(steps);
    }

    /** The promotions' discounts on the ticked lines, one entry a promotion that gives one. */
    JSONArray preferentials(Session s, List<CartLine> lines) {
        JSONArray out = new JSONArray();
        for (JSONObject p : promotions(s)) {
            BigDecimal off = reduction(p, spent(p, lines));
            if (off.signum() > 0) {
                out.add(object("promotionName", p.getString("name"), "preferentialPrice", Store.money(off)));
            }
        }
        return out;
    }

    BigDecimal discount(Session s, List<CartLine> lines) {
        BigDecimal off = BigDecimal.ZERO;
        for (Object p : preferentials(s, lines)) {
            off = off.add(Store.amount(((JSONObject) p).getString("preferentialPrice")));
        }
        return off;
    }

    /**
     * A shop's lines as the cart shows them: one bundle a promotion with its goods, then the goods
     * of no promotion.
     */
    JSONArray bundles(Session s, List<CartLine> lines, Function<CartLine, JSONObject> row) {
        JSONArray out = new JSONArray();
        JSONArray plain = new JSONArray();
        for (JSONObject p : promotions(s)) {
            JSONArray products = new JSONArray();
            for (CartLine l : lines) {
                if (p == promotionOf(s, l.productId)) {
                    products.add(row.apply(l));
                }
            }
            if (!products.isEmpty()) {
                out.add(object("bargin", "0", "promotionInfo", promotionInfo(p, spent(p, lines)), "productList", products));
            }
        }
        for (CartLine l : lines) {
            if (promotionOf(s, l.productId) == null) {
                plain.add(row.apply(l));
            }
        }
        if (!plain.isEmpty()) {
            out.add(object("bargin", "0", "productList", plain));
        }
        return out;
    }

    private JSONObject promotionInfo(JSONObject p, BigDecimal spent) {
        String title;
        JSONArray ladder = new JSONArray();
        if (p.getIntValue("promotionType") == 1) {
            BigDecimal every = Store.amount(p.getString("every"));
            BigDecimal off = reduction(p, spent);
            title = off.signum() > 0 ? "Spent " + Store.money(spent) + ", " + Store.money(off) + " off"
                    : "Spend " + Store.money(every.subtract(spent)) + " more for " + p.getString("off") + " off";
        } else {
            JSONObject next = null;
            int reached = 0;
            for (Object o : p.getJSONArray("ladder")) {
                JSONObject level = (JSONObject) o;
                boolean done = spent.compareTo(Store.amount(level.getString("reach"))) >= 0;
                reached = done ? level.getIntValue("level") : reached;
                if (!done && next == null) {
                    next = level;
                }
                JSONArray gifts = new JSONArray();
                for (Map.Entry<String, Object> gift : level.getJSONObject("gifts").entrySet()) {
                    JSONObject g = store.products.get(gift.getKey());
                    gifts.add(object("productId", Integer.parseInt(gift.getKey()), "productName", g.getString("productName"), "image", "",
                            "unit", g.getString("unit"), "norm", g.getString("norm"), "price", "0.00", "originPrice", g.getString("price"),
                            "productNum", String.valueOf(gift.getValue()), "receiveNum", done ? (Integer) gift.getValue() : 0,
                            "stockState", store.stock.get(gift.getKey()) > 0 ? 1 : 0));
                }
                ladder.add(object("level", level.getIntValue("level"), "levelDesc", "Spend " + level.getString("reach"),
                        "isReceive", done ? 1 : 0, "promotionStatusRule", done ? "Reached" : "Not reached", "productList", gifts));
            }
            title = next == null ? "Top gift level " + reached + " reached"
                    : "Spend " + Store.money(Store.amount(next.getString("reach")).subtract(spent)) + " more for gift level " + next.getIntValue("level");
        }
        return object("promotionId", p.getIntValue("promotionId"), "promotionType", p.getIntValue("promotionType"),
                "promotionTag", p.getString("promotionTag"), "title", title, "giveLadderList", ladder);
    }
}
