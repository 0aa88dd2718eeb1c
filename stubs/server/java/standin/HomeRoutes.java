/*
 * STAND-IN: the older home page (HomeFragment): seed.json's home contents as its banners, one
 * module a category with its best-selling goods and one for the flash sale, a coupon message for a
 * guest; the coupons the user has not claimed yet, and whether there are any.
 */
package standin;

import static standin.Routes.fail;
import static standin.Routes.object;
import static standin.Routes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import standin.StandInServer.Request;
import standin.Store.Session;

final class HomeRoutes {

    private static final String CLIENT = "sproxy/clientapi/";

    private final Store store;
    private final Routes routes;

    HomeRoutes(Store store, Routes routes) {
        this.store = store;
        this.routes = routes;
    }

    void register(Map<String, Routes.Handler> open, Map<String, Routes.Handler> auth) {
        open.put(CLIENT + "activity-service/v1/getHomeData", this::homeData);
        auth.put(CLIENT + "coupon-service/v1/couponCenter", (r, s) -> ok(unclaimed(s)));
        auth.put(CLIENT + "coupon-service/v1/couponStatus", (r, s) -> ok(object("balanceFlag", !unclaimed(s).isEmpty(),
                "weChatFlag", false, "brandFlag", false)));
    }

    /**
     * A HomeBean; banners open their content page (action 2), contents a web page (mode 2). A
     * market that is not known is refused.
     */
    private Object homeData(Request r, Session s) {
        if (!r.p("marketId").isEmpty() && store.list("markets").stream().noneMatch(m -> r.p("marketId").equals(((JSONObject) m).getString("marketId")))) {
            return fail(2005, "No such market");
        }
        JSONArray banners = new JSONArray();
        for (Map.Entry<String, Object> c : store.seed.getJSONObject("home").getJSONObject("contents").entrySet()) {
            banners.add(object("id", String.valueOf(banners.size() + 1), "position", banners.size(), "title",
                    ((JSONObject) c.getValue()).getString("title"), "image_url", "", "actiontype", "2",
                    "paraminfo", "content.html?pageName=" + c.getKey(), "cid", c.getKey()));
        }
        JSONArray modules = new JSONArray();
        modules.add(object("modelId", "seckill", "modelName", "Flash sale", "modelContents", List.of(object("contentName", "Today's flash sale",
                "image", "", "contentType", 5, "comment", "Flash sale", "products", new JSONArray()))));
        for (Object c : store.list("categories")) {
            JSONObject cate = (JSONObject) c;
            JSONArray goods = new JSONArray();
            for (JSONObject p : routes.find(cate.getString("cateId"), "", 0, "", "", 2)) {
                goods.add(object("id", p.getString("productId"), "hmProductId", p.getString("productId"), "name", p.getString("productName"),
                        "bargin", "0", "image", "", "curPrice", p.getString("price"), "orgPrice", p.getString("originPrice")));
            }
            modules.add(object("modelId", cate.getString("cateId"), "modelName", cate.getString("cateName"), "modelContents",
                    List.of(object("contentName", "All " + cate.getString("cateName"), "image", "", "contentType", 0, "contentMode", 2,
                            "contentModeValue", "category.html?cateId=" + cate.getString("cateId"), "relateId", cate.getString("cateId"),
                            "comment", cate.getString("cateName"), "products", goods.subList(0, Math.min(2, goods.size()))))));
        }
        JSONObject home = object("banner", banners, "orderReward", false, "module", modules);
        if (s == null) {
            home.put("couponPop", object("whetherPop", true, "popTitle", "Coupons for new shops",
                    "popMsg", "Sign in to claim " + store.list("coupons").size() + " coupons"));
        }
        return ok(home);
    }

    /** The coupons the user has not claimed, as the older home's coupon list. */
    private JSONArray unclaimed(Session s) {
        JSONArray out = new JSONArray();
        for (Object o : store.list("coupons")) {
            JSONObject c = (JSONObject) o;
            if (!s.user.claimedCoupons.contains(c.getIntValue("couponId"))) {
                out.add(object("batch_name", c.getString("couponName"), "ticket_name", c.getString("couponName"), "grade_price",
                        c.getString("couponPrice"), "num", "1", "state", 0, "type", 1));
            }
        }
        return out;
    }
}
