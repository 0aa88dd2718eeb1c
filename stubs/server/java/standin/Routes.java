/*
 * STAND-IN: the endpoints of the backend stand-in (StandInServer), each computed from the Store
 * and the request. Paths are those of ServerConfig's bases with the host's first label in front:
 * sso/..., sproxy/clientapi/..., finapi/finapi-v1/..., sproxy/coupon/..., sproxy/hptapi/...,
 * h5/..., aqdata/.... Answers use the envelope {status, msg, content}; status 0 is success, and
 * HTTP 401 says that the session has ended.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;
import standin.Store.CartLine;
import standin.Store.Order;
import standin.Store.Session;
import standin.Store.Trade;
import standin.Store.User;

final class Routes {

    private static final String SSO = "sso/";
    private static final String CLIENT = "sproxy/clientapi/";
    private static final String FIN = "finapi/finapi-v1/";
    private static final int PAGE_SIZE = 10;

    interface Handler {
        Object handle(Request r, Session s);
    }

    private final Store store;
    private final CartRoutes cart;
    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> auth = new HashMap<>();

    Routes(Store store) {
        this.store = store;
        this.cart = new CartRoutes(store);
        // SSO and the session
        open.put(SSO + "v1/login", this::login);
        // One-tap login always fails in this stub, with either code, unlike the real backend,
        // which offers it as a way to sign in without a password or code.
        open.put(SSO + "v1/loginDirect", (r, s) -> fail(1019, "One-tap login is not available here, sign in with a password or code"));
        open.put(SSO + "v1/loginDirectMobile", (r, s) -> fail(1, "One-tap login is not available here"));
        open.put(SSO + "v1/logout", this::logout);
        open.put(SSO + "v1/sendSmsCode", (r, s) -> sendCode(r.p("mobile"), "login"));
        // Signed out it is the login page's code; signed in, the older address form's code for a new
        // shop, which reads the older answer (result "1": sent; "2" would ask for a picture code).
        open.put(CLIENT + "register/v1/businesscode/get", (r, s) -> {
            Object sent = sendCode(r.p("mobile"), s == null ? "login" : "shop");
            return s == null || ((JSONObject) sent).getIntValue("status") != 0 ? sent : ok(object("result", "1"));
        });
        auth.put(SSO + "v1/switchToken", this::switchToken);
        // account, markets and verification
        auth.put(CLIENT + "market/v1/info", (r, s) -> ok(loginInfo(s)));
        auth.put(CLIENT + "user-service/v1/getAddressList", this::marketList);
        auth.put(CLIENT + "user-service/v1/addressManage", this::addressManage);
        auth.put(CLIENT + "market/v1/openSubSupermarket", this::openMarket);
        auth.put(CLIENT + "market/v1/getAreaInfo", this::areaInfo);
        auth.put(CLIENT + "account-info/v1/getAccountInfo", (r, s) -> ok(accountInfo(s)));
        auth.put(CLIENT + "user-service/v1/index", (r, s) -> ok(personCenter(s)));
        auth.put(CLIENT + "user-service/v1/queryAmount", this::queryAmount);
        auth.put(CLIENT + "account-info/v1/real/commit", this::commitRealName);
        auth.put(CLIENT + "account-info/v1/real/state", (r, s) -> ok(realNameState(s)));
        auth.put(CLIENT + "account-info/v1/certification", this::certifyBusiness);
        auth.put(CLIENT + "account-info/v1/authMarketStatus", (r, s) -> ok(companyState(s)));
        auth.put(CLIENT + "password-service/v1/checkPassword", (r, s) -> s.user.password.equals(r.p("password")) ? ok(null) : fail(1001, "Wrong password"));
        auth.put(CLIENT + "password-service/v1/modify/getCode", this::passwordCode);
        open.put(CLIENT + "password-service/v1/modify", this::modifyPassword);
        auth.put(FIN + "pwd/modify", this::modifyPayPassword);
        // home and catalogue
        open.put(CLIENT + "activity-service/v3/getHomePage", this::homePage);
        auth.put(CLIENT + "activity-service/v2/getDialogs", this::dialogs);
        open.put(CLIENT + "activity-service/v1/getMask", (r, s) -> ok(object("maskType", viewer(r) != null && store.list("greyMarkets").contains(viewer(r).marketId)
                ? 1 : store.seed.getJSONObject("home").getIntValue("maskType"))));
        open.put(CLIENT + "user-service/v2/getRecommendList", this::recommendList);
        open.put(CLIENT + "activity-service/v1/getContentInfo", this::contentInfo);
        open.put(CLIENT + "category-info/v3/getCategoryList", this::categoryList);
        open.put(CLIENT + "category-info/v3/getProductList", this::categoryProducts);
        open.put(CLIENT + "category-info/v1/getBrandList", this::brandList);
        open.put(CLIENT + "owner/v1/ownerInfo", (r, s) -> store.owner(r.i("ownerId", -1)) == null ? fail(2002, "No such shop") : ok(store.owner(r.i("ownerId", -1))));
        open.put(CLIENT + "product-service/v2/getProductInfo", this::productDetail);
        open.put(CLIENT + "product-service/v2/getRecommendInfo", this::productRecommend);
        auth.put(CLIENT + "product-service/v1/notifyStock", (r, s) -> toggle(s.user.stockNotices, r.p("productId"), "1".equals(r.p("opType"))));
        auth.put(CLIENT + "user-service/v1/collect", (r, s) -> toggle(s.user.collects, r.p("goodId"), "1".equals(r.p("opType"))));
        open.put(CLIENT + "product-service/v1/getHotWord", this::hotWords);
        open.put(CLIENT + "product-service/v1/defaultGetHotWord", this::hotWords);
        open.put(CLIENT + "product-service/v1/getSuggestWord", (r, s) -> ok(object("wordName", store.seed.getJSONObject("home").getString("suggestWord"))));
        open.put(CLIENT + "search-service/v2/searchHint", this::searchHint);
        open.put(CLIENT + "search-service/v2/searchProducts", this::searchProducts);
        auth.put(CLIENT + "search-service/v1/barCodeSearch", this::barCodeSearch);
        // cart
        auth.put(CLIENT + "shop-car/v3/getShopCarList", this::cartList);
        auth.put(CLIENT + "shop-car/v1/syncShopCarNums", (r, s) -> ok(cartCounts(s)));
        auth.put(CLIENT + "shop-car/v1/updateShopCar", this::updateCart);
        auth.put(CLIENT + "shop-car/v2/updateShopCar", this::updateCartBatch);
        auth.put(CLIENT + "shop-car/v1/selected", this::selectCart);
        auth.put(CLIENT + "coupon-service/v1/ticket/ticketListByOwnerId", this::ownerCoupons);
        auth.put("sproxy/coupon/v3/ticket/get", this::claimCoupon);
        auth.put(CLIENT + "shop-car/v1/buyAgain", this::buyAgain);
        // order and pay
        auth.put(CLIENT + "order-service/v3/prepareOrder", this::prepareOrder);
        auth.put(CLIENT + "order-service/v1/prepareOrderProduct", this::prepareOrderProduct);
        auth.put(CLIENT + "order-service/v3/commitOrder", this::commitOrder);
        auth.put(CLIENT + "pay-service/v1/getPayInfo", this::payInfo);
        auth.put(CLIENT + "pay-service/v2/payOrder", this::payOrder);
        auth.put(CLIENT + "pay-service/v1/getPayResult", this::payResult);
        auth.put(CLIENT + "orderStatus/v1/detail", this::orderStatus);
        auth.put(FIN + "order/get_paymethod_list", this::finPayMethods);
        auth.put(FIN + "bill/service_fee", (r, s) -> ok(object("data", object("serviceFee", Store.money(serviceFee(r.p("payCode"), Store.amount(r.p("amount"))))))));
        auth.put(FIN + "order/v3.1/trade/create", this::finCreateTrade);
        auth.put(FIN + "trade/mix_create", this::finMixTrade);
        auth.put(FIN + "trade/get_list", this::finTradeList);
        auth.put(FIN + "bill/get_list", this::finBillList);
        auth.put(FIN + "user/info", (r, s) -> ok(object("data", creditInfo(s))));
        // order history, invoices and the coupon wallet
        new HistoryRoutes(store).register(open, auth);
        new PayRoutes(store).register(open, auth);
        new ScanRoutes(store).register(open, auth);
        new KitRoutes(store).register(open, auth);
        new CommitRoutes(store).register(open, auth);
        new RechargeRoutes(store).register(open, auth);
        // the splash advert, the older search
        new SearchRoutes(store, this).register(open, auth);
        new HomeRoutes(store, this).register(open, auth);
        cart.register(auth);
        // feedback, upload, messages
        auth.put(CLIENT + "feedback/v1/conf", this::feedbackConf);
        auth.put(CLIENT + "feedback/v1/commit", this::commitFeedback);
        auth.put(CLIENT + "user-service/v1/createWritableUrl", this::writableUrl);
        auth.put(CLIENT + "message/v1/readMessage", (r, s) -> {
            s.user.readMessages.add(r.p("messageId"));
            return ok(null);
        });
        // the older screens: registration, password reset, messages, wallet, Huihua credit
        open.put(CLIENT + "register/v1/areaList", (r, s) -> ok(registerAreas()));
        open.put(CLIENT + "register/v1/checkArea", this::checkArea);
        open.put(CLIENT + "register/v1/sendCode", this::registerCode);
        open.put(CLIENT + "register/v1/verifyCode", this::verifyRegisterCode);
        open.put(CLIENT + "register/v1/submit", this::submitRegister);
        open.put(CLIENT + "password-service/v1/reset/getCode", this::resetCode);
        auth.put(CLIENT + "message/v1/list", this::messageList);
        auth.put(CLIENT + "user-service/v1/accountBalance", (r, s) -> ok(accountBalance(s)));
        auth.put(CLIENT + "user-service/v1/brandBalance", (r, s) -> ok(new JSONArray()));
        auth.put(CLIENT + "user-service/v1/balanceHistory", (r, s) -> ok(walletHistory(s, true)));
        auth.put(CLIENT + "user-service/v1/tradeHistory", (r, s) -> ok(walletHistory(s, false)));
        auth.put(CLIENT + "user-service/v1/awardDetail", this::awardDetail);
        auth.put(CLIENT + "credit-service/v1/paymentContent", (r, s) -> ok(paymentContent(s)));
        auth.put(CLIENT + "credit-service/v1/paymentOrderList", this::paymentOrderList);
        auth.put(CLIENT + "credit-service/v1/checkPay", (r, s) -> ok(s.user.seed.getIntValue("creditStatus") == 1 ? "00" : "01"));
        // versions and analytics
        open.put("sproxy/hptapi/v1/app/update", this::h5Update);
        open.put("sproxy/upgrade/client/validate/upgrade", this::appVersion);
        // Analytics uploads on this path and the next are only counted, and their bodies are
        // ignored, unlike a real collector, which keeps the events it receives.
        open.put("aqdata/8090/hmetis_producer/FrontDataReceiver", (r, s) -> accepted());
        open.put("aqdata/8006/sa", (r, s) -> accepted());
        // older campaign and list pages
        auth.put(CLIENT + "user-service/v1/vipArea", (r, s) -> ok(vipArea(s)));
        auth.put(CLIENT + "user-service/v1/vipDetail", this::vipDetail);
        open.put(CLIENT + "activity-service/v1/flashSaleList", this::flashSaleList);
        open.put(CLIENT + "activity-service/v1/brandSeckill", this::brandSeckill);
        open.put(CLIENT + "activity-service/v1/brandCampaign", this::brandCampaign);
        auth.put(CLIENT + "user-service/v1/buyHistory", this::buyHistory);
        auth.put(CLIENT + "user-service/v1/collectList", (r, s) -> goodPage(new ArrayList<>(s.user.collects), r.i("page", 1)));
        open.put(CLIENT + "user-service/v1/recommendGoods", (r, s) -> ok(object("list", goodItems(bestSellers(PAGE_SIZE)))));
        // the native product pages: sales and packages
        new DetailRoutes(store).register(open, auth);
    }

    // ---------------------------------------------------------------- older campaign and list pages

    /** A product in the older pages' GoodItem form. */
    private JSONObject goodItem(JSONObject p) {
        // Image fields are empty strings here and throughout this stub, unlike the real catalogue,
        // which returns image addresses.
        return object("id", p.getString("productId"), "hmProductId", p.getString("productId"), "name", p.getString("productName"), "image", "", "curPrice", p.getString("price"),
                "orgPrice", p.getString("originPrice"), "unit", p.getString("unit"), "norm", p.getString("norm"), "bargin", "0",
                "brandId", p.getString("brandId"), "brandName", store.brandName(p.getString("brandId")), "threeCateId", p.getString("cateId"),
                "frontStockNum", String.valueOf(store.stock.get(p.getString("productId"))), "minChargeNum", p.getString("minBuy"),
                "maxLimitNum", p.getString("maxBuy"), "buyStepNum", p.getString("multiple"));
    }

    private JSONArray goodItems(List<JSONObject> products) {
        JSONArray out = new JSONArray();
        for (JSONObject p : products) {
            out.add(goodItem(p));
        }
        return out;
    }

    /** A GoodContent page of the products with these ids, in the order given. */
    Object goodPage(List<String> ids, int page) {
        List<JSONObject> all = new ArrayList<>();
        for (String id : ids) {
            if (store.products.containsKey(id)) {
                all.add(store.products.get(id));
            }
        }
        int pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return ok(object("list", goodItems(page(all, Math.max(1, page))), "page", object("totalNum", all.size(), "currentPage", page, "totalPage", pages)));
    }

    private Object buyHistory(Request r, Session s) {
        List<String> ids = new ArrayList<>();
        List<Order> mine = new ArrayList<>();
        for (Order o : store.orders.values()) {
            if (o.userId.equals(s.user.userId) && o.marketId.equals(s.marketId)) {
                mine.add(0, o);
            }
        }
        for (Order o : mine) {
            for (String id : o.lines.keySet()) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return goodPage(ids, r.i("page", 1));
    }

    /** Level 0-3 from the market's level; each benefit shows as held when the level reaches it. */
    private JSONObject vipArea(Session s) {
        int level = Math.max(0, Math.min(3, store.markets.get(s.marketId).getIntValue("level")));
        String[] benefits = {"Member prices on every order", "Free delivery on orders of 200 or more", "Monthly coupon pack", "A personal account manager"};
        JSONArray content = new JSONArray();
        for (int i = 0; i < benefits.length; i++) {
            content.add(object("level", i, "content", benefits[i], "isshow", level >= i ? 1 : 0));
        }
        return object("level", level, "levelDescribe", "Level " + level, "content", content);
    }

    /** Points earned by the market's paid orders, one point a whole unit of money, newest first. */
    private Object vipDetail(Request r, Session s) {
        List<JSONObject> all = new ArrayList<>();
        for (Order o : store.orders.values()) {
            if (o.userId.equals(s.user.userId) && o.marketId.equals(s.marketId) && o.isPaid()) {
                all.add(0, object("mmarketId", o.marketId, "morderId", o.orderNo, "mdes", "Order " + o.orderNo,
                        "mscore", "+" + o.total().intValue(), "issue", Integer.parseInt(new SimpleDateFormat("yyyyMM").format(new Date(o.time))), "createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.time))));
            }
        }
        int page = Math.max(1, r.i("page", 1));
        return ok(object("totalNum", all.size(), "totalPage", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE), "list", page(all, page)));
    }

    /** Today's sale (products on offer) runs until midnight; tomorrow's (new products) has not started. */
    private Object flashSaleList(Request r, Session s) {
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 24);
        midnight.set(java.util.Calendar.MINUTE, 0);
        midnight.set(java.util.Calendar.SECOND, 0);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long left = (midnight.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        JSONArray out = new JSONArray();
        String[][] sales = {{"promo", "2", "In progress"}, {"new", "1", "Not started"}};
        for (int i = 0; i < sales.length; i++) {
            List<JSONObject> goods = find("", "", 0, "", sales[i][0], 1);
            out.add(object("wenan", i == 0 ? "Today's flash sale" : "Tomorrow's flash sale", "changciDescribe", "00:00-24:00",
                    "startTime", day.format(new Date(midnight.getTimeInMillis() - (1 - i) * 86_400_000L)),
                    "endTime", day.format(new Date(midnight.getTimeInMillis() + i * 86_400_000L)), "timeStatus", Integer.parseInt(sales[i][1]),
                    "timeStatusChinese", sales[i][2], "changciType", 1, "secendLeft", i == 0 ? left : left + 86_400, "goodItems", goodItems(goods)));
        }
        return ok(out);
    }

    /** A brand's hall, by the brand id in brandFlag: one module a category, its products as contents. */
    private Object brandCampaign(Request r, Session s) {
        String brandName = store.brandName(r.p("brandFlag"));
        if (brandName.isEmpty()) {
            return fail(2004, "No such campaign");
        }
        Map<String, JSONArray> byCate = new LinkedHashMap<>();
        for (JSONObject p : find("", r.p("brandFlag"), 0, "", "", 1)) {
            byCate.computeIfAbsent(p.getString("cateId"), k -> new JSONArray()).add(object("contentName", p.getString("productName"),
                    "image", "", "relateId", p.getString("productId"), "contentMode", 0, "contentModeValue", ""));
        }
        JSONArray modules = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byCate.entrySet()) {
            modules.add(object("modelId", e.getKey(), "modelName", brandName + " " + cateName(e.getKey()), "modelContents", e.getValue()));
        }
        return ok(object("module", modules));
    }

    private String cateName(String cateId) {
        for (Object c : store.list("categories")) {
            for (Object ch : ((JSONObject) c).getJSONArray("child")) {
                if (((JSONObject) ch).getString("cateId").equals(cateId)) {
                    return ((JSONObject) ch).getString("cateName");
                }
            }
        }
        return "";
    }

    /** A brand's sale, by the brand id in contentId: its products on offer today, the others not started. */
    private Object brandSeckill(Request r, Session s) {
        String brandName = store.brandName(r.p("contentId"));
        if (brandName.isEmpty()) {
            return fail(2004, "No such campaign");
        }
        JSONArray today = new JSONArray();
        JSONArray nostart = new JSONArray();
        for (JSONObject p : find("", r.p("contentId"), 0, "", "", 1)) {
            boolean promo = p.getJSONArray("tags").contains("promo");
            (promo ? today : nostart).add(object("productId", p.getString("productId"), "PackageId", p.getString("productId"),
                    "PackageName", p.getString("productName"), "PackagePrice", p.getString("price"), "PackageXianPrice", p.getString("price"),
                    "PackageOldPrice", p.getString("originPrice"), "PackageXianNum", p.getString("maxBuy"), "Norms", p.getString("norm"),
                    "Unit", p.getString("unit"), "Bargin", "0", "packImg", "", "restrictions_type", "1",
                    "seckSumNum", p.getIntValue("sales"), "seckBuyNum", 0));
        }
        return ok(object("contentName", brandName, "banner", "", "today", today, "nostart", nostart, "end", new JSONArray()));
    }

    Reply handle(Request r) {
        String path = r.path.replaceFirst("^/+", "");
        Session s = null;
        for (String hmer : r.hmers) {
            if (s == null) {
                s = store.session(hmer);
                r.hmer = hmer;
            }
        }
        Handler h = open.get(path);
        if (h == null && auth.containsKey(path)) {
            if (s == null) {
                return Reply.status(401);
            }
            h = auth.get(path);
        }
        if (h == null) {
            h = byPrefix(path);
        }
        if (h == null) {
            System.out.println("[stand-in] not implemented: " + r.method + " /" + path);
            return Reply.json(200, fail(-1, "not implemented"));
        }
        Object out;
        synchronized (store) {
            out = h.handle(r, s);
        }
        return out instanceof Reply ? (Reply) out : Reply.json(200, out);
    }

    /** The URLs that answers hand back: the upload target, the H5 package, the APK, H5 pages. */
    private Handler byPrefix(String path) {
        if (path.startsWith("sproxy/upload/")) {
            return this::upload;
        }
        if (path.startsWith(FIN + "trade/getSchemaData/")) {
            return (r, s) -> {
                if (s == null) {
                    return Reply.status(401);
                }
                Trade t = store.trades.get(path.substring(path.lastIndexOf('/') + 1));
                return t == null ? fail(3001, "No such trade") : ok(object("tradeStatus", t.paid ? 0 : 1));
            };
        }
        if (path.startsWith("sproxy/hptapi/package/")) {
            return (r, s) -> h5Package();
        }
        if (path.startsWith("sproxy/download/")) {
            return (r, s) -> Reply.bytes("application/vnd.android.package-archive", apk());
        }
        // Every h5 route gets the same placeholder page, which only shows its own path, unlike the
        // real site, which serves each page's own content.
        if (path.startsWith("h5/") || path.equals("h5")) {
            // One plain page per route; routes after '#' are read by the page itself.
            return (r, s) -> Reply.bytes("text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Stand-in page</title>"
                    + "</head><body><h1>Stand-in page</h1><p id=\"route\">/" + path + "</p><script>document.getElementById('route')"
                    + ".textContent = location.pathname + location.hash;</script></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    // ---------------------------------------------------------------- envelope

    static JSONObject ok(Object content) {
        JSONObject o = new JSONObject(true);
        o.put("status", 0);
        o.put("msg", "");
        o.put("content", content);
        return o;
    }

    static JSONObject fail(int status, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("msg", msg);
        o.put("message", msg);
        o.put("resultDesc", msg);
        o.put("content", null);
        return o;
    }

    static JSONObject object(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private Object accepted() {
        store.analyticsEvents.incrementAndGet();
        return ok(null);
    }

    private Object toggle(java.util.Set<String> set, String productId, boolean on) {
        if (!store.products.containsKey(productId)) {
            return fail(2001, "No such product");
        }
        if (on) {
            set.add(productId);
        } else {
            set.remove(productId);
        }
        return ok(object("opType", on ? 1 : 0));
    }

    // ---------------------------------------------------------------- SSO and account

    private Object login(Request r, Session ignored) {
        User user = store.usersByLogin.get(r.p("loginName"));
        if (user == null) {
            user = store.userByMobile(r.p("loginName"));
        }
        if (user == null || user.markets.isEmpty()) {
            return fail(1018, "This number is not registered or still under review");
        }
        if (r.params.containsKey("password")) {
            if (!user.password.equals(r.p("password"))) {
                return fail(1001, "Wrong account or password");
            }
        } else if (!store.takeSmsCode(user.mobile, r.p("code"))) {
            return fail(1002, "Wrong or expired code");
        }
        return ok(object("hmer", store.login(user, user.markets.get(0)).hmer));
    }

    private Object logout(Request r, Session s) {
        String hmer = r.p("cookie").isEmpty() ? r.hmer : r.p("cookie");
        store.sessions.remove(hmer);
        return ok(null);
    }

    private Object sendCode(String mobile, String purpose) {
        if (!mobile.matches("1\\d{10}")) {
            return fail(1003, "Enter a valid mobile number");
        }
        store.issueSmsCode(mobile, purpose);
        return ok(null);
    }

    private Object switchToken(Request r, Session s) {
        if (!s.user.markets.contains(r.p("marketId"))) {
            return fail(1004, "This shop is not yours");
        }
        store.sessions.remove(s.hmer);
        return ok(object("hmer", store.login(s.user, r.p("marketId")).hmer));
    }

    private JSONObject market(Session s) {
        return store.markets.get(s.marketId);
    }

    private JSONObject loginInfo(Session s) {
        JSONObject m = market(s);
        JSONObject salesman = s.user.seed.getJSONObject("salesman");
        return object("mobile", s.user.mobile, "marketId", s.marketId, "userId", s.user.userId,
                "branchId", m.getString("branchId"), "userType", m.getString("userType"), "storeId", m.getString("storeId"),
                "level", m.getString("level"), "memberId", s.marketId, "businessCityId", m.getString("businessCityId"),
                "fourZeroZeroTelephone", store.seed.getString("servicePhone"), "publicNumberPic", "",
                "isMaster", s.user.seed.getIntValue("isMaster"),
                "lines", object("userId", salesman.getString("userId"), "userName", salesman.getString("userName")),
                "security", s.user.payPassword.isEmpty() ? 0 : 1);
    }

    private JSONObject address(String marketId, Session s) {
        JSONObject m = store.markets.get(marketId);
        JSONObject a = new JSONObject(true);
        for (String k : new String[]{"marketId", "marketName", "userName", "provinceName", "cityName", "areaName", "streetName", "address", "telephone"}) {
            a.put(k, m.getString(k));
        }
        a.put("isCurrentUser", marketId.equals(s.marketId) ? 1 : 0);
        a.put("status", realNameStatus(s.user, marketId) == 2 ? "1" : "0");
        return a;
    }

    private Object marketList(Request r, Session s) {
        JSONArray markets = new JSONArray();
        for (String id : s.user.markets) {
            markets.add(address(id, s));
        }
        return ok(object("markets", markets));
    }

    private Object addressManage(Request r, Session s) {
        JSONArray list = new JSONArray();
        for (String id : s.user.markets) {
            JSONObject a = address(id, s);
            a.put("name", a.remove("userName"));
            a.put("state", a.remove("status"));
            a.put("currentAddress", a.remove("isCurrentUser"));
            list.add(a);
        }
        return ok(object("result", s.user.seed.getIntValue("isMaster") == 1 ? 0 : 1, "marketList", list));
    }

    private Object openMarket(Request r, Session s) {
        for (String k : new String[]{"userName", "mobile", "marketName", "address"}) {
            if (r.p(k).trim().isEmpty()) {
                return fail(1005, "Fill in " + k);
            }
        }
        if (!store.takeSmsCode(r.p("mobile"), r.p("codeNumber"))) {
            return fail(1002, "Wrong or expired code");
        }
        List<String> areas = areaNames(market(s));
        int area = r.p("districtId").matches("\\d+") ? Integer.parseInt(r.p("districtId")) : 0;
        if (area < 1 || area > areas.size()) {
            return fail(1005, "Choose the area");
        }
        JSONObject m = (JSONObject) market(s).clone();
        m.put("areaName", areas.get(area - 1));
        String id = String.valueOf(1000 + store.markets.size() + 1);
        m.put("marketId", id);
        m.put("marketName", r.p("marketName"));
        m.put("userName", r.p("userName"));
        m.put("telephone", r.p("mobile"));
        m.put("address", r.p("address"));
        m.put("openBusinessTime", now().substring(0, 10));
        store.markets.put(id, m);
        s.user.markets.add(id);
        return ok(object("marketId", id));
    }

    /** The areas of the market's city that have a market, in order: an area's id is its place here, from 1. */
    private List<String> areaNames(JSONObject m) {
        List<String> seen = new ArrayList<>();
        for (JSONObject other : store.markets.values()) {
            if (other.getString("cityName").equals(m.getString("cityName")) && !seen.contains(other.getString("areaName"))) {
                seen.add(other.getString("areaName"));
            }
        }
        return seen;
    }

    private Object areaInfo(Request r, Session s) {
        JSONObject m = market(s);
        JSONArray areas = new JSONArray();
        List<String> seen = areaNames(m);
        for (int i = 0; i < seen.size(); i++) {
            areas.add(object("areaid", String.valueOf(i + 1), "areaname", seen.get(i)));
        }
        return ok(object("provinceName", m.getString("provinceName"), "cityName", m.getString("cityName"), "areaList", areas));
    }

    /** The account's verification code (0 none, 1 in review, 2 verified, 3 refused) of the real-name state (1 passed, 2 in review, 3 refused). */
    private int realNameStatus(User u, String marketId) {
        JSONObject a = u.realName.get(marketId);
        return a == null ? 0 : new int[]{0, 2, 1, 3}[a.getIntValue("status")];
    }

    private JSONObject accountInfo(Session s) {
        JSONObject m = market(s);
        JSONObject salesman = s.user.seed.getJSONObject("salesman");
        JSONObject company = s.user.companyAuth.get(s.marketId);
        return object("marketId", s.marketId, "telephone", s.user.mobile, "isMaster", s.user.seed.getIntValue("isMaster"),
                "personAuthStatus", realNameStatus(s.user, s.marketId),
                "companyAuthStatus", company == null ? 0 : company.getIntValue("status"),
                "accessNewSystem", s.user.seed.getBooleanValue("oldSystem") ? 0 : 1, "openBusinessTime", m.getString("openBusinessTime"),
                "openBusinessList", marketNames(s.user),
                "businessManagerName", salesman.getString("userName"), "businessManagerTelephone", salesman.getString("telephone"));
    }

    private String marketNames(User u) {
        List<String> names = new ArrayList<>();
        for (String id : u.markets) {
            names.add(store.markets.get(id).getString("marketName"));
        }
        return String.join(", ", names);
    }

    private JSONObject personCenter(Session s) {
        int unpaid = 0;
        int waiting = 0;
        for (Order o : store.orders.values()) {
            if (o.userId.equals(s.user.userId) && o.marketId.equals(s.marketId)) {
                if (HistoryRoutes.state(o) == HistoryRoutes.UNPAID) {
                    unpaid++;
                } else if (HistoryRoutes.state(o) == HistoryRoutes.TO_SHIP) {
                    waiting++;
                }
            }
        }
        int coupons = 0;
        for (Object c : store.list("coupons")) {
            coupons += s.user.claimedCoupons.contains(((JSONObject) c).getIntValue("couponId")) ? 1 : 0;
        }
        JSONObject m = market(s);
        JSONObject salesman = s.user.seed.getJSONObject("salesman");
        return object("userName", m.getString("userName"), "amount", Store.money(s.user.balance), "canUseTicketTotal", coupons,
                "marketOrderStatusNum", object("unpaidNum", String.valueOf(unpaid), "recipient", String.valueOf(waiting),
                        "evaluatNum", "0", "cancelNum", "0", "send", "0"),
                "marketScore", s.user.seed.getString("score"), "userType", m.getString("userType"),
                "lines", object("userName", salesman.getString("userName")),
                "marketRealAuthStatus", object("status", realNameStatus(s.user, s.marketId), "username", m.getString("userName"),
                        "address", m.getString("address"), "superMarketname", m.getString("marketName")),
                "creditInfo", object("remainAmount", Store.money(s.user.creditLeft()), "creditType", 1,
                        "userStatus", s.user.seed.getIntValue("creditStatus")));
    }

    private Object queryAmount(Request r, Session s) {
        return ok(object("totalAmount", Store.money(s.user.balance), "creditAmount", Store.money(s.user.creditLeft()),
                "creditStatus", s.user.seed.getIntValue("creditStatus"),
                "accessNewSystem", s.user.seed.getBooleanValue("oldSystem") ? 0 : 1));
    }

    private boolean uploaded(String path) {
        return store.uploads.containsKey(path);
    }

    private Object commitRealName(Request r, Session s) {
        if (r.p("userName").trim().isEmpty() || !r.p("identity").matches("\\d{17}[\\dXx]")) {
            return fail(1006, "Enter your name and an 18-character ID number");
        }
        if (!uploaded(r.p("identityUrLZ")) || !uploaded(r.p("identityUrLF"))) {
            return fail(1007, "Upload both sides of the ID card");
        }
        s.user.realName.put(s.marketId, object("status", 1, "telphone", s.user.mobile, "username", r.p("userName"),
                "identity", r.p("identity"), "authtime", now(), "failreason", ""));
        return ok(null);
    }

    private JSONObject realNameState(Session s) {
        JSONObject a = s.user.realName.get(s.marketId);
        return a != null ? a : object("status", 0, "telphone", s.user.mobile);
    }

    private Object certifyBusiness(Request r, Session s) {
        if (r.p("businessName").trim().isEmpty() || r.p("businessCode").trim().isEmpty()) {
            return fail(1006, "Enter the shop name and licence number");
        }
        if (!uploaded(r.p("businessImg"))) {
            return fail(1007, "Upload the business licence");
        }
        s.user.companyAuth.put(s.marketId, object("businessName", r.p("businessName"), "businessCode", r.p("businessCode"),
                "businessImg", store.base + r.p("businessImg"), "authtime", now(), "status", 2, "failureCause", ""));
        return ok(null);
    }

    private JSONObject companyState(Session s) {
        JSONObject a = s.user.companyAuth.get(s.marketId);
        return a != null ? a : object("status", 0);
    }

    private Object passwordCode(Request r, Session s) {
        if (!s.user.mobile.equals(r.p("mobile"))) {
            return fail(1008, "Use the number of this account");
        }
        store.issueSmsCode(s.user.mobile, "password");
        return ok(object("result", 1));
    }

    private Object modifyPassword(Request r, Session s) {
        String pwd = r.p("newpassword");
        if (!pwd.equals(r.p("newpasswords"))) {
            return fail(1009, "The two passwords differ");
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            return fail(1010, "Use 6 to 20 characters");
        }
        // Signed out (the reset screen) the account is the one of the mobile.
        User u = s != null ? s.user : store.userByMobile(r.p("mobile"));
        if (u == null || !u.mobile.equals(r.p("mobile")) || !store.takeSmsCode(u.mobile, r.p("code"))) {
            return fail(1002, "Wrong or expired code");
        }
        u.password = pwd;
        return ok(object("result", 1, "message", "Password changed"));
    }

    /** The pay-password wizard: 1 send a code, 2 check it, 3 take the new password, 4 confirm it. */
    private Object modifyPayPassword(Request r, Session s) {
        User u = s.user;
        int step = r.i("step", 0);
        // A first pay password (the older system's set-up) needs no code.
        if (step > 1 && u.payPasswordStep != step - 1 && !(step == 3 && u.payPassword.isEmpty())) {
            return fail(1011, "Start again from the first step");
        }
        switch (step) {
            case 1:
                store.issueSmsCode(u.mobile, "pay password");
                break;
            case 2:
                if (!store.takeSmsCode(u.mobile, r.p("verifyCode"))) {
                    return fail(1002, "Wrong or expired code");
                }
                break;
            case 3:
                if (!r.p("payPwd").matches("\\d{6}")) {
                    return fail(1012, "The pay password is 6 digits");
                }
                u.newPayPassword = r.p("payPwd");
                break;
            case 4:
                if (!r.p("payPwd").equals(u.newPayPassword)) {
                    u.payPasswordStep = 2;
                    return fail(1009, "The two passwords differ");
                }
                u.payPassword = u.newPayPassword;
                u.payPasswordStep = 0;
                return ok(object("msg", "Pay password set"));
            default:
                return fail(1013, "Unknown step");
        }
        u.payPasswordStep = step;
        return ok(step == 1 ? object("result", 1) : null);
    }

    // ---------------------------------------------------------------- home and catalogue

    private Session viewer(Request r) {
        return store.session(r.hmer);
    }

    private JSONArray infos(List<JSONObject> products, Session s) {
        JSONArray out = new JSONArray();
        for (JSONObject p : products) {
            out.add(store.productInfo(p, s));
        }
        return out;
    }

    private List<JSONObject> bestSellers(int n) {
        List<JSONObject> all = new ArrayList<>(store.products.values());
        all.sort(Comparator.comparingInt((JSONObject p) -> -p.getIntValue("sales")));
        return all.subList(0, Math.min(n, all.size()));
    }

    private Object homePage(Request r, Session s) {
        JSONObject home = store.seed.getJSONObject("home");
        JSONArray navigates = new JSONArray();
        for (Object c : store.list("categories")) {
            JSONObject cate = (JSONObject) c;
            navigates.add(object("name", cate.getString("cateName"), "image", "", "pageName", "category",
                    "sensorTitle", cate.getString("cateName"), "action", object("type", 4, "target", cate.getString("cateId"))));
        }
        JSONArray banners = new JSONArray();
        for (Map.Entry<String, Object> c : home.getJSONObject("contents").entrySet()) {
            banners.add(object("bannerId", banners.size() + 1, "image", "", "pageName", c.getKey(),
                    "sensorTitle", ((JSONObject) c.getValue()).getString("title"), "action", object("type", 8, "target", c.getKey())));
        }
        int unread = 0;
        if (s != null) {
            for (Object m : store.list("messages")) {
                unread += s.user.readMessages.contains(((JSONObject) m).getString("messageId")) ? 0 : 1;
            }
        }
        JSONArray recommend = new JSONArray();
        for (JSONObject p : bestSellers(4)) {
            recommend.add(object("itemType", 1, "productInfo", store.productInfo(p, s)));
        }
        // Modules: each brand opens the category of its first product, each owner its shop page.
        JSONArray brands = new JSONArray();
        for (Object b : store.list("brands")) {
            String brandId = ((JSONObject) b).getString("brandId");
            List<JSONObject> of = find("", brandId, 0, "", "", 1);
            brands.add(object("image", "", "pageName", ((JSONObject) b).getString("brandName"), "sensorTitle", ((JSONObject) b).getString("brandName"),
                    "action", object("type", 4, "target", of.isEmpty() ? "" : of.get(0).getString("cateId"))));
        }
        JSONArray owners = new JSONArray();
        for (Object o : store.list("owners")) {
            owners.add(object("image", "", "pageName", ((JSONObject) o).getString("ownerName"), "sensorTitle", ((JSONObject) o).getString("ownerName"),
                    "action", object("type", 9, "target", ((JSONObject) o).getString("ownerId"))));
        }
        JSONObject promo = object("image", "", "pageName", "promo", "sensorTitle", "On offer", "action", object("type", 4, "target", "1"),
                "products", infos(find("", "", 0, "", "promo", 1), s));
        JSONObject fresh = object("image", "", "pageName", "new", "sensorTitle", "New", "action", object("type", 4, "target", "3"),
                "products", infos(find("", "", 0, "", "new", 1), s), "viewType", 3, "name", "New arrivals", "text", "This week");
        return ok(object("searchHint", home.getString("searchHint"), "messageCount", unread,
                "expireTime", System.currentTimeMillis() + 10 * 60_000L, "bannerList", banners, "navigates", navigates,
                "goldActivities", owners, "twoActivities", List.of(fresh),
                "helpers", List.of(object("groupName", "Tools", "items", List.of(
                        object("name", "My orders", "image", "", "action", object("type", 2, "target", "merchant/order")),
                        object("name", "My coupons", "image", "", "action", object("type", 12, "target", "")),
                        object("name", "Drinks", "image", "", "action", object("type", 4, "target", "1"))))),
                "activityArea", promo, "packageModule", object("image", "", "pageName", "package", "sensorTitle", "Best sellers",
                        "action", object("type", 9, "target", "1"), "products", infos(find("", "", 0, "", "hot", 2), s)),
                "eightActivities", object("name", "Brands", "text", "Shop by brand", "action", object("type", 4, "target", "2"), "items", brands),
                "recommendList", recommend));
    }

    private List<JSONObject> unpaidOrders(Session s) {
        List<JSONObject> out = new ArrayList<>();
        for (Order o : store.orders.values()) {
            if (o.userId.equals(s.user.userId) && o.marketId.equals(s.marketId) && HistoryRoutes.state(o) == HistoryRoutes.UNPAID) {
                out.add(object("orderNo", o.orderNo, "due", Store.money(o.due()), "count", o.lines.size(), "lines", o.lines));
            }
        }
        return out;
    }

    private Object dialogs(Request r, Session s) {
        JSONArray out = new JSONArray();
        for (JSONObject o : unpaidOrders(s)) {
            JSONArray goods = new JSONArray();
            for (Map.Entry<?, ?> line : ((Map<?, ?>) o.get("lines")).entrySet()) {
                JSONObject info = store.productInfo(store.products.get(line.getKey()), s);
                info.put("productNum", line.getValue());
                goods.add(info);
            }
            out.add(object("title", "Order " + o.getString("orderNo") + " waits for payment", "dialogType", 4,
                    "contentWaitPay", object("productTotal", o.getIntValue("count"), "priceTotal", o.getString("due"),
                            "listProductInfo", goods, "secondLeft", 0),
                    "action", object("router", "hpt://pay", "routerParms", JSON.toJSONString(object("orderNo", o.getString("orderNo"))))));
        }
        JSONArray unclaimed = new JSONArray();
        for (Object c : store.list("coupons")) {
            if (!s.user.claimedCoupons.contains(((JSONObject) c).getIntValue("couponId"))) {
                unclaimed.add(coupon((JSONObject) c));
            }
        }
        if (!unclaimed.isEmpty()) {
            out.add(object("title", "Coupons for you", "dialogType", 1, "contentCoupon", object("listCoupon", unclaimed, "styleImage", "")));
        }
        // the home advert
        JSONObject advert = store.seed.getJSONObject("temptation");
        out.add(object("title", advert.getString("title"), "dialogType", 3, "contentCmsAdvert", object("imageUrl", ""), "action", advert.get("action")));
        return ok(out);
    }

    private Object recommendList(Request r, Session s) {
        List<JSONObject> all = bestSellers(store.products.size());
        int page = Math.max(1, r.i("page", 1));
        JSONArray list = new JSONArray();
        for (JSONObject p : page(all, page)) {
            list.add(object("itemType", 1, "productInfo", store.productInfo(p, viewer(r))));
        }
        return ok(object("page", object("total", all.size(), "currentPage", page), "recommendList", list));
    }

    private Object contentInfo(Request r, Session s) {
        JSONObject c = store.seed.getJSONObject("home").getJSONObject("contents").getJSONObject(r.p("pageId"));
        return c == null ? fail(2003, "No such page") : ok(c);
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** Products filtered by category, brand, owner, keyword and tags, then sorted (1 default, 2 sales, 3 price down, 4 price up, 5 on offer only). */
    List<JSONObject> find(String cateId, String brandId, int ownerId, String keyword, String tags, int orderBy) {
        java.util.Set<String> cates = cateId.isEmpty() || "0".equals(cateId) ? null : store.categoryIds(cateId);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : store.products.values()) {
            boolean match = (cates == null || cates.contains(p.getString("cateId")))
                    && (brandId.isEmpty() || "0".equals(brandId) || brandId.equals(p.getString("brandId")))
                    && (ownerId <= 0 || ownerId == p.getIntValue("ownerId"))
                    && (keyword.isEmpty() || (p.getString("productName") + " " + store.brandName(p.getString("brandId")) + " " + p.getString("barCode"))
                    .toLowerCase().contains(keyword.toLowerCase()))
                    && (orderBy != 5 || p.getJSONArray("tags").contains("promo"));
            for (String tag : tags.split(",")) {
                match &= tag.isEmpty() || p.getJSONArray("tags").contains(tag);
            }
            if (match) {
                out.add(p);
            }
        }
        if (orderBy == 2) {
            out.sort(Comparator.comparingInt((JSONObject p) -> -p.getIntValue("sales")));
        } else if (orderBy == 3 || orderBy == 4) {
            Comparator<JSONObject> byPrice = Comparator.comparing(p -> store.price(p.getString("productId")));
            out.sort(orderBy == 3 ? byPrice.reversed() : byPrice);
        }
        return out;
    }

    /** The filter tags: key is the label shown, value the code sent back in searchTags. */
    private JSONArray searchTags(String selected) {
        JSONArray out = new JSONArray();
        List<String> on = List.of(selected.split(","));
        for (Object t : store.list("searchTags")) {
            JSONObject tag = (JSONObject) ((JSONObject) t).clone();
            tag.put("isSelected", on.contains(tag.getString("value")));
            out.add(tag);
        }
        return out;
    }

    private JSONObject productPage(List<JSONObject> found, int page, Session s) {
        return object("total", found.size(), "currentPage", page, "list", infos(page(found, page), s));
    }

    private Object categoryList(Request r, Session s) {
        JSONArray tree = new JSONArray();
        for (Object c : store.list("categories")) {
            JSONObject top = (JSONObject) c;
            JSONArray child = new JSONArray();
            for (Object ch : top.getJSONArray("child")) {
                child.add(object("cateId", ((JSONObject) ch).getString("cateId"), "cateName", ((JSONObject) ch).getString("cateName"),
                        "cateLevel", 2, "child", new JSONArray()));
            }
            tree.add(object("cateId", top.getString("cateId"), "cateName", top.getString("cateName"), "cateLevel", 1, "child", child));
        }
        String first = tree.getJSONObject(0).getString("cateId");
        return ok(object("categoryList", tree, "productList", productPage(find(first, "", 0, "", "", 1), 1, s), "searchTags", searchTags("")));
    }

    private Object categoryProducts(Request r, Session s) {
        List<JSONObject> found = find(r.p("cateId"), r.p("brandId"), 0, "", r.p("searchTags"), r.i("orderBy", 1));
        int page = Math.max(1, r.i("page", 1));
        List<JSONObject> others = new ArrayList<>(bestSellers(3));
        others.removeAll(found);
        JSONObject m = store.markets.get(r.p("marketId"));
        return ok(object("productList", productPage(found, page, s), "searchTags", searchTags(r.p("searchTags")),
                "recommendInfo", object("title", "Best sellers", "city", m == null ? "" : m.getString("cityName"), "list", infos(others, s))));
    }

    private Object brandList(Request r, Session s) {
        TreeMap<String, JSONArray> byInitial = new TreeMap<>();
        List<String> seen = new ArrayList<>();
        for (JSONObject p : find(r.p("cateId"), "", 0, "", "", 1)) {
            String id = p.getString("brandId");
            if (!id.isEmpty() && !seen.contains(id)) {
                seen.add(id);
                String name = store.brandName(id);
                byInitial.computeIfAbsent(name.substring(0, 1).toUpperCase(), k -> new JSONArray()).add(object("brandId", id, "brandName", name));
            }
        }
        return ok(object("brandList", new LinkedHashMap<>(byInitial)));
    }

    private JSONObject coupon(JSONObject c) {
        return object("couponId", c.getIntValue("couponId"), "activeId", c.getIntValue("activeId"), "couponName", c.getString("couponName"),
                "couponPrice", c.getString("couponPrice"), "couponCode", "C" + c.getIntValue("couponId"),
                "couponRule", "Orders of " + c.getString("amountLimit") + " or more from this shop",
                "couponTime", c.getString("couponTime"), "couponType", 1, "couponNum", 1);
    }

    private Object productDetail(Request r, Session s) {
        JSONObject p = store.products.get(r.p("productId"));
        if (p == null) {
            return fail(2001, "No such product");
        }
        Session viewer = viewer(r);
        JSONArray coupons = new JSONArray();
        for (Object c : store.list("coupons")) {
            if (((JSONObject) c).getIntValue("ownerId") == p.getIntValue("ownerId")) {
                JSONObject bean = coupon((JSONObject) c);
                bean.put("isGet", viewer != null && viewer.user.claimedCoupons.contains(bean.getIntValue("couponId")));
                coupons.add(bean);
            }
        }
        return ok(object("productInfo", store.productInfo(p, viewer), "ownerInfo", store.owner(p.getIntValue("ownerId")),
                "listCoupon", coupons, "listAggregateService", new JSONArray()));
    }

    private Object productRecommend(Request r, Session s) {
        JSONObject p = store.products.get(r.p("productId"));
        if (p == null) {
            return fail(2001, "No such product");
        }
        Session viewer = viewer(r);
        Map<String, JSONArray> out = new LinkedHashMap<>();
        String[][] keys = {{"brandRecommend", "brandId"}, {"cateRecommend", "cateId"}, {"ownerRecommend", "ownerId"}};
        for (String[] key : keys) {
            JSONArray list = new JSONArray();
            for (JSONObject other : store.products.values()) {
                if (other != p && other.getString(key[1]).equals(p.getString(key[1]))) {
                    list.add(store.productInfo(other, viewer));
                }
            }
            out.put(key[0], list);
        }
        List<JSONObject> hot = new ArrayList<>(bestSellers(4));
        hot.remove(p);
        out.put("hotRecommend", infos(hot, viewer));
        out.put("packageRecommend", new JSONArray());
        return ok(out);
    }

    private Object hotWords(Request r, Session s) {
        return ok(object("list", store.seed.getJSONObject("home").getJSONArray("hotWords")));
    }

    private Object searchHint(Request r, Session s) {
        JSONArray out = new JSONArray();
        for (JSONObject p : find("", "", r.i("ownerId", 0), r.p("keyword").trim(), "", 2)) {
            String brand = store.brandName(p.getString("brandId"));
            out.add(object("searchWords", p.getString("productName"), "suggestWords", p.getString("productName"),
                    "rightSuggest", List.of(object("searchWords", brand, "suggestWords", brand))));
        }
        return ok(out);
    }

    private Object searchProducts(Request r, Session s) {
        Session viewer = viewer(r);
        List<JSONObject> found = find("", r.p("brandId"), r.i("ownerId", 0), r.p("keyword").trim(), r.p("searchTags"), r.i("orderBy", 1));
        int page = Math.max(1, r.i("page", 1));
        List<JSONObject> others = found.isEmpty() ? bestSellers(4) : new ArrayList<>();
        return ok(object("searchList", productPage(found, page, viewer), "searchTags", searchTags(r.p("searchTags")),
                "recommendList", infos(others, viewer)));
    }

    private Object barCodeSearch(Request r, Session s) {
        JSONObject p = store.byBarcode(r.p("barCode"));
        List<JSONObject> found = p == null ? List.of() : List.of(p);
        List<JSONObject> related = p == null ? bestSellers(4) : find(p.getString("cateId"), "", 0, "", "", 2);
        related.remove(p);
        return ok(object("page", object("total", found.size(), "currentPage", 1), "searchList", infos(found, s), "recommendList", infos(related, s)));
    }

    // ---------------------------------------------------------------- cart

    private int cartTotal(Session s) {
        int n = 0;
        for (CartLine l : s.cart().values()) {
            n += l.num;
        }
        return n;
    }

    private JSONObject cartCounts(Session s) {
        JSONArray lines = new JSONArray();
        for (CartLine l : s.cart().values()) {
            lines.add(object("productId", l.productId, "promotionId", "0", "bargin", "0", "num", l.num));
        }
        return object("shopCarTotalNum", cartTotal(s), "shopCarList", lines);
    }

    /** Sets a line to an absolute count (0 removes it); null when it may, else the refusal. */
    private JSONObject setCartLine(Session s, String productId, int num, boolean ignoreStock) {
        JSONObject p = store.products.get(productId);
        if (p == null) {
            return fail(2001, "No such product");
        }
        if (num > 0) {
            if (num < p.getIntValue("minBuy")) {
                return fail(2101, "Buy at least " + p.getIntValue("minBuy"));
            }
            if (num % p.getIntValue("multiple") != 0) {
                return fail(2102, "Buy in multiples of " + p.getIntValue("multiple"));
            }
            if (num > p.getIntValue("maxBuy")) {
                return fail(2103, "Buy at most " + p.getIntValue("maxBuy"));
            }
            if (!ignoreStock && num > store.stock.get(productId)) {
                return fail(2104, "Only " + store.stock.get(productId) + " left");
            }
        }
        Map<String, CartLine> cart = s.cart();
        if (num <= 0) {
            if (cart.remove(productId) != null) {
                this.cart.leftCart(s, productId);
            }
        } else {
            cart.computeIfAbsent(productId, id -> new CartLine(store.nextIndex(), id)).num = num;
        }
        return null;
    }

    private JSONObject updateBean(Session s, String productId) {
        CartLine line = s.cart().get(productId);
        JSONObject p = store.products.get(productId);
        return object("productId", productId, "promotionId", "0", "bargin", "0", "shopCarNum", line == null ? 0 : line.num,
                "shopCarTotalNum", cartTotal(s), "productNum", line == null ? 0 : line.num, "allShopCartNum", cartTotal(s), "allowMaxBuy", p == null ? 0 : Math.min(p.getIntValue("maxBuy"), store.stock.get(productId)));
    }

    private Object updateCart(Request r, Session s) {
        JSONObject refused = setCartLine(s, r.p("productId"), r.i("num", 0), "1".equals(r.p("ignoreStock")));
        if (refused != null) {
            refused.put("content", store.products.containsKey(r.p("productId")) ? updateBean(s, r.p("productId")) : null);
            return refused;
        }
        return ok(updateBean(s, r.p("productId")));
    }

    private Object updateCartBatch(Request r, Session s) {
        JSONArray items;
        try {
            items = JSON.parseArray(r.p("json"));
        } catch (RuntimeException e) {
            return fail(2105, "Bad json");
        }
        if (items == null) {
            return fail(2105, "Bad json");
        }
        JSONArray done = new JSONArray();
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            JSONObject refused = setCartLine(s, item.getString("productId"), item.getIntValue("num"), "1".equals(r.p("ignoreStock")));
            if (refused != null) {
                return refused;
            }
            done.add(updateBean(s, item.getString("productId")));
        }
        return ok(object("shopCarTotalNum", cartTotal(s), "operateList", done));
    }

    private Object selectCart(Request r, Session s) {
        List<CartLine> chosen = new ArrayList<>();
        for (String index : r.p("indexs").split(",")) {
            CartLine found = null;
            for (CartLine l : s.cart().values()) {
                if (String.valueOf(l.index).equals(index.trim())) {
                    found = l;
                }
            }
            if (found == null) {
                return fail(5066, "The cart has changed, reloading");
            }
            chosen.add(found);
        }
        for (CartLine l : chosen) {
            l.selected = "1".equals(r.p("isSelected"));
        }
        return ok(null);
    }

    private List<CartLine> selectedLines(Session s) {
        List<CartLine> out = new ArrayList<>();
        for (CartLine l : s.cart().values()) {
            if (l.selected) {
                out.add(l);
            }
        }
        return out;
    }

    private BigDecimal linesTotal(List<CartLine> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (CartLine l : lines) {
            sum = sum.add(store.price(l.productId).multiply(BigDecimal.valueOf(l.num)));
        }
        return sum;
    }

    private Object cartList(Request r, Session s) {
        if (s.cart().isEmpty()) {
            return fail(10036, "The cart is empty");
        }
        Map<Integer, List<CartLine>> byOwner = new TreeMap<>();
        for (CartLine l : s.cart().values()) {
            byOwner.computeIfAbsent(store.products.get(l.productId).getIntValue("ownerId"), k -> new ArrayList<>()).add(l);
        }
        // One group a shop (isGroup 0: the group header stands for its one owner).
        JSONArray groups = new JSONArray();
        for (Map.Entry<Integer, List<CartLine>> e : byOwner.entrySet()) {
            boolean ownerSelected = true;
            List<CartLine> chosen = new ArrayList<>();
            for (CartLine l : e.getValue()) {
                ownerSelected &= l.selected;
                if (l.selected) {
                    chosen.add(l);
                }
            }
            JSONArray bundles = cart.bundles(s, e.getValue(), l -> {
                JSONObject info = store.productInfo(store.products.get(l.productId), s);
                info.put("index", l.index);
                info.put("isSelected", l.selected ? 1 : 0);
                info.put("shopCarNum", l.num);
                info.put("productNum", l.num);
                info.put("totalPrice", Store.money(store.price(l.productId).multiply(BigDecimal.valueOf(l.num))));
                return info;
            });
            JSONObject owner = store.owner(e.getKey());
            boolean hasCoupon = false;
            for (Object c : store.list("coupons")) {
                hasCoupon |= ((JSONObject) c).getIntValue("ownerId") == e.getKey();
            }
            JSONObject ownerBean = object("ownerId", e.getKey(), "ownerName", owner.getString("ownerName"), "ownerImage", owner.getString("ownerImage"),
                    "isSelected", ownerSelected ? 1 : 0, "isSettle", 1, "isGroup", 0, "isHasCoupon", hasCoupon ? 1 : 0,
                    "shopCarProducts", bundles);
            groups.add(object("groupId", e.getKey(), "groupName", owner.getString("ownerName"), "isSettle", 1, "isGroup", 0,
                    "isSelected", ownerSelected ? 1 : 0, "totalRealPrice", Store.money(linesTotal(chosen).subtract(cart.discount(s, chosen))), "owners", List.of(ownerBean)));
        }
        List<CartLine> selected = selectedLines(s);
        BigDecimal off = cart.discount(s, selected);
        List<JSONObject> others = new ArrayList<>(bestSellers(4));
        others.removeIf(p -> s.cart().containsKey(p.getString("productId")));
        return ok(object("shopCarList", object("totalNum", cartTotal(s), "totalGoods", s.cart().size(), "isSettlement", selected.isEmpty() ? 0 : 1,
                "totalPrice", Store.money(linesTotal(selected)), "totalRealPrice", Store.money(linesTotal(selected).subtract(off)),
                "preferentialPrice", Store.money(off), "preferentials", cart.preferentials(s, selected), "groups", groups),
                "recommendList", infos(others, s)));
    }

    private Object ownerCoupons(Request r, Session s) {
        JSONArray out = new JSONArray();
        for (Object c : store.list("coupons")) {
            if (((JSONObject) c).getIntValue("ownerId") == r.i("ownerId", -1)) {
                JSONObject bean = coupon((JSONObject) c);
                boolean claimed = s.user.claimedCoupons.contains(bean.getIntValue("couponId"));
                bean.put("iconType", claimed ? 1 : 0);
                bean.put("couponTypeName", "Shop coupon");
                bean.put("couponLimitTitle", bean.getString("couponRule"));
                // A coupon taken is used in the shop; one not yet taken opens the claim page.
                bean.put("action", claimed ? object("type", 9, "target", r.p("ownerId"))
                        : object("type", 10, "target", object("couponId", bean.getIntValue("couponId"), "activeId", bean.getIntValue("activeId")).toJSONString()));
                out.add(bean);
            }
        }
        return ok(out);
    }

    private Object claimCoupon(Request r, Session s) {
        for (Object c : store.list("coupons")) {
            JSONObject coupon = (JSONObject) c;
            if (String.valueOf(coupon.getIntValue("couponId")).equals(r.p("ticketId"))) {
                if (!s.user.claimedCoupons.add(coupon.getIntValue("couponId"))) {
                    return fail(4001, "Already taken");
                }
                return ok(object("message", "Coupon taken: " + coupon.getString("couponName")));
            }
        }
        return fail(4002, "No such coupon");
    }

    private Object buyAgain(Request r, Session s) {
        Order o = store.orders.get(r.p("orderNo"));
        if (o == null || !o.userId.equals(s.user.userId)) {
            return fail(3002, "No such order");
        }
        for (Map.Entry<String, Integer> line : o.lines.entrySet()) {
            CartLine now = s.cart().get(line.getKey());
            JSONObject refused = setCartLine(s, line.getKey(), (now == null ? 0 : now.num) + line.getValue(), false);
            if (refused != null) {
                return refused;
            }
        }
        return ok(object("shopcar_type", "1"));
    }

    // ---------------------------------------------------------------- order and pay

    /** The claimed coupons named by the codes (all claimed ones when null) that the goods of their shop reach. */
    private List<JSONObject> usableCoupons(Session s, List<CartLine> lines, String codes) {
        List<JSONObject> out = new ArrayList<>();
        for (Object c : store.list("coupons")) {
            JSONObject coupon = (JSONObject) c;
            int id = coupon.getIntValue("couponId");
            if (codes != null && !List.of(codes.split("[,|]")).contains("C" + id) || !s.user.claimedCoupons.contains(id)) {
                continue;
            }
            BigDecimal shopGoods = BigDecimal.ZERO;
            for (CartLine l : lines) {
                if (store.products.get(l.productId).getIntValue("ownerId") == coupon.getIntValue("ownerId")) {
                    shopGoods = shopGoods.add(store.price(l.productId).multiply(BigDecimal.valueOf(l.num)));
                }
            }
            if (shopGoods.compareTo(Store.amount(coupon.getString("amountLimit"))) >= 0) {
                out.add(coupon);
            }
        }
        return out;
    }

    private JSONArray goodsList(List<CartLine> lines, int ownerId) {
        JSONArray out = new JSONArray();
        for (CartLine l : lines) {
            JSONObject p = store.products.get(l.productId);
            if (ownerId == 0 || p.getIntValue("ownerId") == ownerId) {
                out.add(object("productId", Integer.parseInt(l.productId), "name", p.getString("productName"), "price", p.getString("price"),
                        "originPrice", p.getString("originPrice"), "norm", p.getString("norm"), "unit", p.getString("unit"), "num", l.num,
                        "img", "", "brandId", p.getIntValue("brandId"), "cateId", p.getIntValue("cateId"), "ownerId", p.getIntValue("ownerId"),
                        "bargin", "0", "isCoupon", 1));
            }
        }
        return out;
    }

    private Object prepareOrder(Request r, Session s) {
        List<CartLine> lines = selectedLines(s);
        if (lines.isEmpty()) {
            return fail(3003, "Choose the goods to order");
        }
        for (CartLine l : lines) {
            if (l.num > store.stock.get(l.productId)) {
                return fail(3004, store.products.get(l.productId).getString("productName") + ": only " + store.stock.get(l.productId) + " left");
            }
        }
        BigDecimal goods = linesTotal(lines);
        BigDecimal promotions = cart.discount(s, lines);
        // With no codes given, the order takes every claimed coupon that its goods reach.
        List<JSONObject> used = usableCoupons(s, lines, r.p("couponCodes").isEmpty() ? null : r.p("couponCodes"));
        BigDecimal off = promotions;
        for (JSONObject c : used) {
            off = off.add(Store.amount(c.getString("couponPrice")));
        }
        JSONObject prevent = object("preventType", 0, "preventData", "");
        List<JSONObject> unpaid = unpaidOrders(s);
        if (!unpaid.isEmpty()) {
            prevent = object("preventType", 1, "preventData", unpaid.get(0).getString("orderNo"));
        }
        JSONArray payTypes = new JSONArray();
        for (Object t : store.list("deliveryTypes")) {
            JSONObject type = (JSONObject) ((JSONObject) t).clone();
            type.put("isEnable", true);
            type.put("onlinePrice", Store.money(goods.subtract(off)));
            payTypes.add(type);
        }
        JSONArray coupons = new JSONArray();
        for (JSONObject c : used) {
            coupons.add(coupon(c));
        }
        int count = 0;
        for (CartLine l : lines) {
            count += l.num;
        }
        JSONObject m = market(s);
        return ok(object("totalPrice", Store.money(goods), "originPrice", Store.money(goods), "couponDiscountPrice", Store.money(off.subtract(promotions)),
                "promotionsPrice", Store.money(promotions), "awardAmount", "0.00", "availableAwardAmount", "0.00",
                "totalFinalPrice", Store.money(goods.subtract(off)), "serviceTime", "Next day", "orderPrevent", prevent,
                "payType", payTypes, "awardLimit", object("totalAwardLimit", "0.00", "maxAwardLimit", "0.00", "minAwardLimit", "0.00", "remarks", ""),
                "shopcar", List.of(object("groupId", 1, "groupName", "Next-day delivery", "productTotal", count,
                        "priceTotalProduct", Store.money(goods), "serviceTime", "Next day", "ownerInfoList", ownerGoods(lines),
                        "exceptArriveTimes", arriveTimes())),
                "marketInfo", object("marketName", m.getString("marketName"), "addRess", m.getString("address"), "telePhone", m.getString("telephone")),
                "listCoupon", coupons));
    }

    /** The goods of the lines by shop, with each shop's count. */
    private JSONArray ownerGoods(List<CartLine> lines) {
        Map<Integer, Integer> perOwner = new TreeMap<>();
        for (CartLine l : lines) {
            perOwner.merge(store.products.get(l.productId).getIntValue("ownerId"), l.num, Integer::sum);
        }
        JSONArray owners = new JSONArray();
        for (Map.Entry<Integer, Integer> e : perOwner.entrySet()) {
            owners.add(object("ownerId", e.getKey(), "ownerName", store.owner(e.getKey()).getString("ownerName"),
                    "productTotal", e.getValue(), "goodsList", goodsList(lines, e.getKey())));
        }
        return owners;
    }

    /** The next two days, which the delivery time picker offers. */
    private JSONArray arriveTimes() {
        JSONArray times = new JSONArray();
        for (int day = 1; day <= 2; day++) {
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + day * 86400000L));
            times.add(object("exceptArriveTimeDesc", date, "exceptArriveTime", date, "select", day == 1));
        }
        return times;
    }

    private Object prepareOrderProduct(Request r, Session s) {
        List<CartLine> lines = selectedLines(s);
        int total = 0;
        for (CartLine l : lines) {
            total += l.num;
        }
        return ok(List.of(object("groupId", r.i("groupId", 1), "productTotal", total, "ownerInfoList", ownerGoods(lines))));
    }

    private Object commitOrder(Request r, Session s) {
        for (Order o : store.orders.values()) {
            if (!r.p("idemKey").isEmpty() && r.p("idemKey").equals(o.idemKey) && o.userId.equals(s.user.userId)) {
                return ok(firm(o));
            }
        }
        String flag = r.p("deliveryFlag");
        boolean known = false;
        for (Object t : store.list("deliveryTypes")) {
            known |= ((JSONObject) t).getString("deliveryFlag").equals(flag);
        }
        if (!known) {
            return fail(3005, "Choose how to pay");
        }
        List<CartLine> lines = selectedLines(s);
        if (lines.isEmpty()) {
            return fail(3003, "Choose the goods to order");
        }
        for (CartLine l : lines) {
            if (l.num > store.stock.get(l.productId)) {
                return fail(3004, store.products.get(l.productId).getString("productName") + ": only " + store.stock.get(l.productId) + " left");
            }
        }
        Order o = new Order(store.next("SO"), s.user.userId, s.marketId, flag);
        o.idemKey = r.p("idemKey");
        o.goods = linesTotal(lines);
        // As at prepareOrder, no codes named takes every claimed coupon that the goods reach.
        List<JSONObject> used = usableCoupons(s, lines, r.p("couponCodes").isEmpty() ? null : r.p("couponCodes"));
        for (JSONObject c : used) {
            o.coupon = o.coupon.add(Store.amount(c.getString("couponPrice")));
        }
        o.promotion = cart.discount(s, lines);
        if (!r.p("totalFinalPrice").isEmpty() && Store.amount(r.p("totalFinalPrice")).compareTo(o.total()) != 0) {
            return fail(3006, "Prices have changed, check the order again");
        }
        for (CartLine l : lines) {
            o.lines.put(l.productId, l.num);
            o.prices.put(l.productId, store.price(l.productId));
            store.stock.merge(l.productId, -l.num, Integer::sum);
            s.cart().remove(l.productId);
        }
        for (JSONObject c : used) {
            s.user.claimedCoupons.remove(c.getIntValue("couponId"));
            s.user.usedCoupons.add(c.getIntValue("couponId"));
        }
        store.orders.put(o.orderNo, o);
        return ok(firm(o));
    }

    private JSONObject firm(Order o) {
        List<String> codes = new ArrayList<>();
        for (Object t : store.list("payTypes")) {
            codes.add(String.valueOf(((JSONObject) t).getIntValue("payCode")));
        }
        return object("orderNo", o.orderNo, "orderNumber", o.orderNo, "totalPrice", Store.money(o.goods), "couponPrice", Store.money(o.coupon),
                "orderPrice", Store.money(o.total()), "payPrice", Store.money(o.due()), "payType", codes,
                "orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.time)), "orderType", "1");
    }

    private Order ownOrder(Session s, String orderNo) {
        Order o = store.orders.get(orderNo);
        return o != null && o.userId.equals(s.user.userId) ? o : null;
    }

    private Object payInfo(Request r, Session s) {
        Order o = ownOrder(s, r.p("orderNo"));
        if (o == null) {
            return fail(3002, "No such order");
        }
        // Two methods (the balance and one other) only when the balance is short of the order; credit then pays the rest.
        boolean multiple = s.user.balance.signum() > 0 && s.user.balance.compareTo(o.due()) < 0;
        BigDecimal rest = multiple ? o.due().subtract(s.user.balance) : o.due();
        JSONArray list = new JSONArray();
        for (Object t : store.list("payTypes")) {
            JSONObject type = (JSONObject) t;
            boolean usable = !"balance".equals(type.getString("kind")) || s.user.balance.signum() > 0;
            if ("credit".equals(type.getString("kind"))) {
                usable = s.user.seed.getIntValue("creditStatus") == 1 && s.user.creditLeft().compareTo(rest) >= 0;
            }
            list.add(object("payCode", type.getIntValue("payCode"), "payName", type.getString("payName"), "icon", "", "tag", "",
                    "selDefault", list.isEmpty() ? 1 : 0, "describe", "balance".equals(type.getString("kind")) ? "Left: " + Store.money(s.user.balance) : "",
                    "isEnable", usable ? 1 : 0, "isHmPay", type.getIntValue("isHmPay")));
        }
        return ok(object("orderNo", o.orderNo, "allowMultiplePay", multiple ? 1 : 0, "onlinePrice", Store.money(o.due()),
                "hasPayPassword", s.user.payPassword.isEmpty() ? 0 : 1, "accessNewSystem", s.user.seed.getBooleanValue("oldSystem") ? 0 : 1, "hasPayTask", 0,
                "orderPrice", Store.money(o.total()), "cashDeliveryPrice", "0.00", "balanceAmount", Store.money(s.user.balance),
                "isMaster", s.user.seed.getIntValue("isMaster"), "payList", list));
    }

    private JSONObject payType(String code) {
        for (Object t : store.list("payTypes")) {
            if (String.valueOf(((JSONObject) t).getIntValue("payCode")).equals(code.trim())) {
                return (JSONObject) t;
            }
        }
        return null;
    }

    /**
     * Pays an order: the balance first and credit for the rest settle here (with the pay password),
     * a channel type is left open for its stand-in until settled, and cash on delivery only confirms the order.
     */
    private Object payOrder(Request r, Session s) {
        Order o = ownOrder(s, r.p("orderNo"));
        if (o == null) {
            return fail(3002, "No such order");
        }
        if (o.isPaid()) {
            return fail(9100, "This order has been paid");
        }
        if (o.cancelled) {
            return fail(3007, "This order has been cancelled");
        }
        List<JSONObject> types = new ArrayList<>();
        boolean cod = false;
        for (String code : r.p("payTypes").split(",")) {
            JSONObject type = payType(code);
            if (type != null) {
                types.add(type);
            }
            cod |= code.trim().equals("8") && "1".equals(o.deliveryFlag);
        }
        if (cod) {
            return ok(object("payChannel", 0, "orderInfo", "", "wxUserName", ""));
        }
        if (types.isEmpty()) {
            return fail(3007, "Choose how to pay");
        }
        boolean needsPassword = false;
        for (JSONObject t : types) {
            needsPassword |= !"channel".equals(t.getString("kind"));
        }
        if (needsPassword) {
            if (s.user.payPassword.isEmpty()) {
                return fail(3008, "Set a pay password first");
            }
            if (!s.user.payPassword.equals(r.p("password"))) {
                return fail(3009, "Wrong pay password");
            }
        }
        types.sort(Comparator.comparing(t -> List.of("balance", "credit", "channel").indexOf(t.getString("kind"))));
        JSONObject channel = null;
        for (JSONObject t : types) {
            BigDecimal due = o.due();
            String kind = t.getString("kind");
            if ("balance".equals(kind)) {
                BigDecimal take = due.min(s.user.balance);
                if (types.size() == 1 && take.compareTo(due) < 0) {
                    return fail(3010, "The balance is not enough");
                }
                s.user.balance = s.user.balance.subtract(take);
                o.pay("balance", take);
            } else if ("credit".equals(kind)) {
                if (s.user.seed.getIntValue("creditStatus") != 1 || s.user.creditLeft().compareTo(due) < 0) {
                    return fail(3011, "Credit is not available for this amount");
                }
                s.user.creditUsed = s.user.creditUsed.add(due);
                o.pay("credit", due);
            } else if (due.signum() > 0) {
                channel = t;
                o.channelPending = t.getString("payName");
            }
        }
        // The orderInfo handed to the app is a plain text made of the order number, pay code and
        // amount, unlike a real payment channel, which returns a signed payment order for its
        // client library.
        return ok(object("payChannel", channel == null ? 0 : 1,
                "orderInfo", channel == null ? "" : "standin-pay:" + o.orderNo + ":" + channel.getIntValue("payCode") + ":" + Store.money(o.due()),
                "wxUserName", ""));
    }

    private Object payResult(Request r, Session s) {
        Order o = ownOrder(s, r.p("orderNo"));
        if (o == null) {
            return fail(3002, "No such order");
        }
        return ok(object("paySuccess", o.isPaid(), "orderNo", o.orderNo, "orderPrice", Store.money(o.total()), "payPrice", Store.money(o.paid()),
                "waitPayPrice", Store.money(o.due()), "couponPrice", Store.money(o.coupon), "serviceFee", Store.money(o.serviceFee),
                "orderType", 1, "repayTime", ""));
    }

    private Object orderStatus(Request r, Session s) {
        Order o = ownOrder(s, r.p("orderNo"));
        if (o == null) {
            return fail(3002, "No such order");
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.time));
        JSONArray steps = new JSONArray();
        steps.add(object("id", "1", "msg", "Order placed", "status", "1", "time", time));
        if (o.isPaid() || "1".equals(o.deliveryFlag)) {
            steps.add(object("id", "2", "msg", o.isPaid() ? "Paid, being packed" : "Cash on delivery, being packed", "status", "2", "time", time));
        }
        return ok(object("orderNo", o.orderNo, "orderTime", time, "orderStatus", o.isPaid() || "1".equals(o.deliveryFlag) ? "2" : "1",
                "cancelStatus", "0", "list", steps));
    }

    // ---------------------------------------------------------------- FIN

    private BigDecimal serviceFee(String payCode, BigDecimal amount) {
        String credit = store.seed.getJSONObject("finPayCodes").getString("credit");
        return payCode.equals(credit) ? amount.multiply(Store.amount(store.seed.getString("creditServiceRate"))) : BigDecimal.ZERO;
    }

    private Object finPayMethods(Request r, Session s) {
        Order o = ownOrder(s, r.p("orderId"));
        if (o == null) {
            return fail(3002, "No such order");
        }
        JSONObject codes = store.seed.getJSONObject("finPayCodes");
        JSONArray data = new JSONArray();
        data.add(object("payCode", codes.getString("balance"), "payName", "Balance", "accountNumber", s.user.userId, "promotionName", "",
                "remainAmount", Store.money(s.user.balance), "status", s.user.balance.signum() > 0 ? 1 : 0, "isChecked", 0));
        data.add(object("payCode", codes.getString("credit"), "payName", "Credit", "accountNumber", s.user.userId, "promotionName", "",
                "remainAmount", Store.money(s.user.creditLeft()), "status", s.user.seed.getIntValue("creditStatus") == 1 ? 1 : 0, "isChecked", 0));
        return ok(object("orderId", o.orderNo, "orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.time)),
                "receivableAmount", Store.money(o.due()), "data", data));
    }

    private Object finCreateTrade(Request r, Session s) {
        Order o = ownOrder(s, r.p("orderId"));
        if (o == null) {
            return fail(3002, "No such order");
        }
        JSONArray plan;
        try {
            plan = JSON.parseArray(r.p("payList"));
        } catch (RuntimeException e) {
            plan = null;
        }
        if (plan == null || plan.isEmpty()) {
            return fail(3012, "No pay plan");
        }
        JSONObject codes = store.seed.getJSONObject("finPayCodes");
        BigDecimal sum = BigDecimal.ZERO;
        for (Object p : plan) {
            // the balance's part names its payCode, an account's its payType
            ((JSONObject) p).putIfAbsent("payCode", ((JSONObject) p).get("payType"));
            sum = sum.add(Store.amount(((JSONObject) p).getString("amount")));
        }
        if (sum.compareTo(o.due()) != 0) {
            return fail(3013, "The plan does not match the amount due");
        }
        for (Object p : plan) {
            JSONObject part = (JSONObject) p;
            BigDecimal value = Store.amount(part.getString("amount"));
            String code = part.getString("payCode");
            if (code.equals(codes.getString("balance")) && s.user.balance.compareTo(value) < 0
                    || code.equals(codes.getString("credit")) && (s.user.creditLeft().compareTo(value) < 0 || s.user.seed.getIntValue("creditStatus") != 1)) {
                return fail(3010, "Not enough left for " + code);
            }
        }
        for (Object p : plan) {
            JSONObject part = (JSONObject) p;
            BigDecimal value = Store.amount(part.getString("amount"));
            if (part.getString("payCode").equals(codes.getString("balance"))) {
                s.user.balance = s.user.balance.subtract(value);
                o.pay("balance", value);
            } else if (part.getString("payCode").equals(codes.getString("credit"))) {
                BigDecimal fee = serviceFee(codes.getString("credit"), value);
                s.user.creditUsed = s.user.creditUsed.add(value).add(fee);
                o.serviceFee = o.serviceFee.add(fee);
                o.pay("credit", value);
            }
        }
        Trade t = new Trade(r.p("schemaId").isEmpty() ? store.next("T") : r.p("schemaId"), o.orderNo, "plan", sum);
        t.paid = o.isPaid();
        store.trades.put(t.schemaId, t);
        return ok(object("tradeId", t.schemaId, "orderId", o.orderNo));
    }

    /** A cashier or repayment trade paid through a channel: open until a test settles it. */
    private Object finMixTrade(Request r, Session s) {
        BigDecimal money = Store.amount(r.p("money"));
        if (money.signum() <= 0) {
            return fail(3014, "Enter an amount");
        }
        String schemaId = r.p("schemaId").isEmpty() ? store.next("T") : r.p("schemaId");
        Trade t = new Trade(schemaId, r.p("serviceNo"), r.p("payType"), money);
        store.trades.put(schemaId, t);
        // The signString is a plain text made from the schemaId, unlike a real channel, which
        // returns a signed string for its client library.
        return ok(object("data", object("tradeCode", schemaId, "orderId", r.p("serviceNo"), "signString", "standin-trade:" + schemaId, "channelCode", 14)));
    }

    private Object finTradeList(Request r, Session s) {
        JSONArray data = new JSONArray();
        for (Order o : store.orders.values()) {
            if (o.userId.equals(s.user.userId) && o.payments.containsKey("credit")) {
                data.add(object("orderId", o.orderNo, "changeDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(o.time)),
                        "changeAmount", Store.money(o.payments.get("credit")), "type", 1, "repayTime", "",
                        "enterStatusStr", "Booked", "changeTypeStr", "Purchase"));
            }
        }
        return ok(object("data", data));
    }

    private Object finBillList(Request r, Session s) {
        return ok(object("data", r.i("page", 1) == 1 ? dueBills(s) : new JSONArray()));
    }

    /** The bill of the credit used and not yet repaid, which makes up the amount due now. */
    private JSONArray dueBills(Session s) {
        JSONArray data = new JSONArray();
        if (s.user.creditUsed.signum() > 0) {
            String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String due = Store.money(s.user.creditUsed);
            data.add(object("billId", "B" + s.user.userId, "changedAmount", due, "changedAmount_CNY", due,
                    "changedAmount_penny", String.valueOf(s.user.creditUsed.movePointRight(2).intValue()), "billAmountSum_CNY", due,
                    "repaidAmount_CNY", due, "statusStr", "To repay", "latestRepaymentDate", "",
                    "repaymentAmount_CNY", due, "updateTime", today, "billDate", today.substring(0, 10), "enterDate", today.substring(0, 10),
                    "delayFee", "0.00", "serviceFee", "0.00"));
        }
        return data;
    }

    private JSONObject creditInfo(Session s) {
        String used = Store.money(s.user.creditUsed);
        return object("accountNumber", s.user.userId, "amount_CNY", s.user.seed.getString("creditAmount"),
                "remainAmount_CNY", Store.money(s.user.creditLeft()), "userType", s.user.seed.getIntValue("creditStatus"),
                "currentRepaySum_CNY", used, "currentRepaySum_penny", s.user.creditUsed.movePointRight(2).intValue(),
                "nextRepaySum_CNY", "0.00", "nextRepaySum_penny", 0, "nextBillList", new JSONArray(), "currentBillList", dueBills(s));
    }

    // ---------------------------------------------------------------- the older screens

    /** The areas the markets are in, and "其他" for one not listed. */
    private JSONArray registerAreas() {
        JSONArray out = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject m : store.markets.values()) {
            String area = m.getString("cityName");
            if (!seen.contains(area)) {
                seen.add(area);
                out.add(object("areaid", String.valueOf(seen.size()), "areaname", area));
            }
        }
        out.add(object("areaid", "0", "areaname", "其他"));
        return out;
    }

    private Object checkArea(Request r, Session s) {
        for (Object a : registerAreas()) {
            if (((JSONObject) a).getString("areaname").equals(r.p("area")) && !"0".equals(((JSONObject) a).getString("areaid"))) {
                return ok(object("result", 1, "message", "Shops in " + r.p("area") + " may register"));
            }
        }
        return ok(object("result", 0, "message", "No delivery to " + r.p("area") + " yet"));
    }

    private Object registerCode(Request r, Session s) {
        if (store.userByMobile(r.p("phone")) != null) {
            return ok(object("isregistered", 1, "message", "This number has an account, sign in"));
        }
        Object sent = sendCode(r.p("phone"), "register");
        return ((JSONObject) sent).getIntValue("status") != 0 ? sent : ok(object("isregistered", 0, "message", ""));
    }

    private Object verifyRegisterCode(Request r, Session s) {
        if (!store.takeSmsCode(r.p("phone"), r.p("code"))) {
            return fail(1002, "Wrong or expired code");
        }
        JSONObject known = store.registrations.get(r.p("phone"));
        if (known == null) {
            return ok(object("isregistered", 0, "message", ""));
        }
        return ok(object("isregistered", 1, "name", known.getString("name"), "telephone", known.getString("phone"),
                "supermarket", known.getString("marketName"), "address", known.getString("address"),
                "message", "This shop is waiting for review"));
    }

    private Object submitRegister(Request r, Session s) {
        for (String k : new String[]{"phone", "name", "marketName", "address"}) {
            if (r.p(k).trim().isEmpty()) {
                return fail(1005, "Fill in " + k);
            }
        }
        JSONObject reg = object("phone", r.p("phone"), "name", r.p("name"), "marketName", r.p("marketName"), "address", r.p("address"),
                "poiId", r.p("poiId"), "province", r.p("province"), "city", r.p("city"), "areaName", r.p("areaName"), "time", now());
        store.registrations.put(r.p("phone"), reg);
        return ok(object("result", 1, "message", "Submitted, we will call you"));
    }

    private Object resetCode(Request r, Session s) {
        if (store.userByMobile(r.p("phone")) == null) {
            return fail(1012, "No account has this number");
        }
        store.issueSmsCode(r.p("phone"), "password");
        return ok(object("result", 1));
    }

    /** The seed's messages of a type (10 when a message names none), ten a page; Is_ok 2 past the last. */
    private Object messageList(Request r, Session s) {
        List<JSONObject> all = new ArrayList<>();
        int unread = 0;
        for (Object o : store.list("messages")) {
            JSONObject m = (JSONObject) o;
            boolean read = s.user.readMessages.contains(m.getString("messageId"));
            unread += read ? 0 : 1;
            if (r.p("type").equals(m.getString("type") == null ? "10" : m.getString("type"))) {
                all.add(object("tid", m.getString("messageId"), "title", m.getString("title"), "content", m.getString("content"),
                        "time", m.getString("time"), "type", r.p("type"), "uid", s.user.userId, "marketId", s.marketId));
            }
        }
        List<JSONObject> page = page(all, Math.max(1, r.i("page", 1)));
        return object("Is_ok", page.isEmpty() ? 2 : 0, "message", "", "currentCount", r.p("page"), "unReadCount", unread, "data", page);
    }

    private static String cents(BigDecimal value) {
        return value.movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** The award: 1% back on every paid order of the user, in cents as the balance is. */
    private List<JSONObject> awards(Session s) {
        List<JSONObject> out = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (Order o : store.orders.values()) {
            if (o.userId.equals(s.user.userId) && o.isPaid()) {
                out.add(0, object("createtime", day.format(new Date(o.time)), "dinterest", Store.money(o.total().movePointLeft(2)),
                        "source", "Order " + o.orderNo, "month", new SimpleDateFormat("yyyy-MM").format(new Date(o.time)),
                        "year", new SimpleDateFormat("yyyy").format(new Date(o.time))));
            }
        }
        return out;
    }

    private JSONObject accountBalance(Session s) {
        BigDecimal award = BigDecimal.ZERO;
        BigDecimal yesterday = BigDecimal.ZERO;
        String yday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86_400_000L));
        for (JSONObject a : awards(s)) {
            award = award.add(Store.amount(a.getString("dinterest")));
            yesterday = a.getString("createtime").equals(yday) ? yesterday.add(Store.amount(a.getString("dinterest"))) : yesterday;
        }
        return object("money", cents(s.user.balance), "amount_total", cents(s.user.balance.add(award)), "amount_usable", cents(award),
                "yinterest", cents(yesterday), "online", "0", "forzon", "0", "username", s.user.loginName, "flag", "1");
    }

    /** The user's paid amounts, newest first: those paid from the balance, or all of them. */
    private JSONArray walletHistory(Session s, boolean balanceOnly) {
        JSONArray out = new JSONArray();
        BigDecimal left = s.user.balance;
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Order> orders = new ArrayList<>(store.orders.values());
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (!o.userId.equals(s.user.userId)) {
                continue;
            }
            for (Map.Entry<String, BigDecimal> p : o.payments.entrySet()) {
                if (balanceOnly && !p.getKey().equals("balance")) {
                    continue;
                }
                out.add(object("pay_type", p.getKey(), "amount", "-" + Store.money(p.getValue()), "orderid", o.orderNo,
                        "time", time.format(new Date(o.time)), "total", Store.money(left), "total_a", Store.money(left), "bcode", "0.00",
                        "state", "1"));
                left = p.getKey().equals("balance") ? left.add(p.getValue()) : left;
            }
        }
        return out;
    }

    private Object awardDetail(Request r, Session s) {
        List<JSONObject> all = awards(s);
        Map<String, BigDecimal[]> months = new TreeMap<>(java.util.Collections.reverseOrder());
        Map<String, BigDecimal[]> years = new TreeMap<>(java.util.Collections.reverseOrder());
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject a : all) {
            BigDecimal v = Store.amount(a.getString("dinterest"));
            total = total.add(v);
            months.computeIfAbsent(a.getString("month"), k -> new BigDecimal[]{BigDecimal.ZERO})[0] = months.get(a.getString("month"))[0].add(v);
            years.computeIfAbsent(a.getString("year"), k -> new BigDecimal[]{BigDecimal.ZERO})[0] = years.get(a.getString("year"))[0].add(v);
        }
        JSONArray month = new JSONArray();
        months.forEach((k, v) -> month.add(object("month", k, "income", Store.money(v[0]), "pay", "0.00")));
        JSONArray year = new JSONArray();
        years.forEach((k, v) -> year.add(object("year", k, "income", Store.money(v[0]), "pay", "0.00")));
        return ok(object("totalnum", total.intValue(), "day", page(all, Math.max(1, r.i("page", 1))), "month", month, "year", year));
    }

    /** An order paid on credit as a row of the repayment screens, with the credit service fee. */
    private JSONObject paymentRow(Order o) {
        BigDecimal credit = o.payments.getOrDefault("credit", BigDecimal.ZERO);
        return object("orderId", o.orderNo, "userId", o.userId, "marketId", o.marketId, "orderPrice", Store.money(credit),
                "orderServiceAmount", Store.money(credit.multiply(Store.amount(store.seed.getString("creditServiceRate")))),
                "orderDelayPrice", "0.00", "orderStatus", 1, "orderStatusName", "To repay",
                "orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.time)));
    }

    private JSONObject paymentContent(Session s) {
        JSONArray now = new JSONArray();
        BigDecimal due = BigDecimal.ZERO;
        for (Order o : store.orders.values()) {
            if (o.userId.equals(s.user.userId) && o.payments.containsKey("credit")) {
                JSONObject row = paymentRow(o);
                now.add(row);
                due = due.add(Store.amount(row.getString("orderPrice"))).add(Store.amount(row.getString("orderServiceAmount")));
            }
        }
        JSONObject user = object("userId", s.user.userId, "status", s.user.seed.getIntValue("creditStatus"),
                "amount", s.user.seed.getString("creditAmount"), "remainingAmount", Store.money(s.user.creditLeft()),
                "rate", store.seed.getString("creditServiceRate"), "delayRate", "0");
        return object("user", user, "tweekMny", Store.money(due), "nweekMny", "0.00", "tweekList", now, "nweekList", new JSONArray());
    }

    private Object paymentOrderList(Request r, Session s) {
        Order o = store.orders.get(r.p("orderId"));
        if (o == null || !o.userId.equals(s.user.userId)) {
            return fail(3002, "No such order");
        }
        JSONArray list = new JSONArray();
        list.add(paymentRow(o));
        return ok(object("orderList", list));
    }

    // ---------------------------------------------------------------- feedback, upload, versions

    private Object feedbackConf(Request r, Session s) {
        JSONObject f = store.seed.getJSONObject("feedback");
        return ok(object("type", f.getJSONArray("types"), "word_limit", object("min", f.getIntValue("min"), "max", f.getIntValue("max"))));
    }

    private Object commitFeedback(Request r, Session s) {
        JSONObject f = store.seed.getJSONObject("feedback");
        boolean known = false;
        for (Object t : f.getJSONArray("types")) {
            known |= ((JSONObject) t).getString("id").equals(r.p("type"));
        }
        int length = r.p("content").trim().length();
        if (!known) {
            return fail(5001, "Choose a type");
        }
        if (length < f.getIntValue("min") || length > f.getIntValue("max")) {
            return fail(5002, "Write " + f.getIntValue("min") + " to " + f.getIntValue("max") + " characters");
        }
        for (String path : r.p("attachMents").split(",")) {
            if (!path.isEmpty() && !uploaded(path)) {
                return fail(5003, "Unknown attachment " + path);
            }
        }
        store.feedbacks.add(object("userId", s.user.userId, "type", r.p("type"), "content", r.p("content"), "attachMents", r.p("attachMents")));
        return ok(null).fluentPut("msg", "Thank you for your feedback");
    }

    private Object writableUrl(Request r, Session s) {
        int type = r.i("fileTypeCode", 0);
        if (type != 1 && type != 3 && type != 5) {
            return fail(5004, "Unknown file type");
        }
        String token = store.next("U");
        store.uploadTargets.put(token, type);
        return ok(object("url", store.base + "/sproxy/upload/" + token));
    }

    private Object upload(Request r, Session s) {
        String token = r.path.substring(r.path.lastIndexOf('/') + 1);
        Integer type = store.uploadTargets.remove(token);
        if (type == null) {
            return Reply.status(404);
        }
        if (r.files.isEmpty()) {
            return fail(5005, "No file");
        }
        String name = r.files.keySet().iterator().next();
        String path = "/files/" + type + "/" + token + "-" + r.fileNames.get(name).replaceAll("[^A-Za-z0-9._-]", "_");
        store.uploads.put(path, r.files.get(name));
        return ok(object("path", path));
    }

    /** Compares dotted versions such as "3.1.0" and "3.0.12" part by part; a part that is no number counts 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object h5Update(Request r, Session s) {
        JSONObject app = store.seed.getJSONObject("app");
        if (compareVersions(r.p("updateversion"), app.getString("h5Version")) >= 0) {
            return ok(new JSONObject());
        }
        return ok(object("url", store.base + "/sproxy/hptapi/package/" + app.getString("h5Version") + ".zip", "updateversion", app.getString("h5Version")));
    }

    private Reply h5Package() {
        JSONObject app = store.seed.getJSONObject("app");
        Map<String, String> entries = new LinkedHashMap<>();
        entries.put("application.json", JSON.toJSONString(object("version", app.getString("h5Version"),
                "appversion", app.getString("version"), "buildTag", app.getString("buildTag"))));
        entries.put("index.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>H5 " + app.getString("h5Version")
                + "</title></head><body><h1>Stand-in H5 package " + app.getString("h5Version") + "</h1></body></html>");
        return Reply.zip(entries);
    }

    /**
     * The download is a short line of UTF-8 text rather than an installable Android package, so
     * the fileMd5 that appVersion sends is the digest of this text.
     */
    private byte[] apk() {
        JSONObject app = store.seed.getJSONObject("app");
        return ("stand-in package of version " + app.getString("version") + " (" + app.getIntValue("versionCode") + ")").getBytes(StandardCharsets.UTF_8);
    }

    private Object appVersion(Request r, Session s) {
        JSONObject app = store.seed.getJSONObject("app");
        if (compareVersions(r.p("buildVersion"), app.getString("versionCode")) >= 0) {
            return fail(1, "This is the latest version");
        }
        String md5;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(apk())) {
                hex.append(String.format("%02x", b));
            }
            md5 = hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return ok(object("content", app.getString("content"), "fileUrl", store.base + "/sproxy/download/ordersystem-" + app.getString("version") + ".apk",
                "isForce", compareVersions(r.p("buildVersion"), app.getString("forceBelow")) < 0, "version", app.getString("version"), "webVersion", app.getString("version"),
                "openWeb", 0, "fileMd5", md5));
    }
}
