/*
 * STAND-IN: the in-memory store of the backend stand-in (StandInServer), seeded from
 * standin/seed.json: markets, users with their passwords, catalogue, coupons and pay types, and
 * what requests change (sessions, carts, orders, payments, codes, uploads).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class Store {

    final String base;
    final JSONObject seed;
    final Map<String, JSONObject> markets = new LinkedHashMap<>();
    final Map<String, User> usersByLogin = new LinkedHashMap<>();
    final Map<String, JSONObject> products = new LinkedHashMap<>();
    final Map<String, Integer> stock = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Trade> trades = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Integer> uploadTargets = new HashMap<>();
    final List<JSONObject> feedbacks = new ArrayList<>();
    /** Shop registrations waiting for review, by mobile. */
    final Map<String, JSONObject> registrations = new LinkedHashMap<>();
    final AtomicInteger analyticsEvents = new AtomicInteger();
    private final AtomicInteger sequence = new AtomicInteger(1);
    private final SecureRandom random = new SecureRandom();

    Store(String base) {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("/standin/seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Object m : seed.getJSONArray("markets")) {
            markets.put(((JSONObject) m).getString("marketId"), (JSONObject) m);
        }
        for (Object u : seed.getJSONArray("users")) {
            User user = new User((JSONObject) u);
            usersByLogin.put(user.loginName, user);
            // the goods each user has collected, seed.json's "collects" by user id
            JSONArray collects = seed.getJSONObject("collects").getJSONArray(user.userId);
            if (collects != null) {
                user.collects.addAll(collects.toJavaList(String.class));
            }
        }
        for (Object p : seed.getJSONArray("products")) {
            JSONObject product = (JSONObject) p;
            products.put(product.getString("productId"), product);
            stock.put(product.getString("productId"), product.getIntValue("stock"));
        }
    }

    // ---------------------------------------------------------------- test hooks

    /**
     * Settles what a channel pay type (Alipay, WeChat, UnionPay) left open on an order, or a FIN
     * channel trade by its schema id, as the channel's callback would.
     */
    public synchronized boolean settleChannelPayment(String orderNo) {
        Trade trade = trades.get(orderNo);
        if (trade != null && !trade.paid) {
            trade.paid = true;
            return true;
        }
        Order order = orders.get(orderNo);
        if (order == null || order.channelPending == null) {
            return false;
        }
        order.pay(order.channelPending, order.due());
        order.channelPending = null;
        return true;
    }

    /** The SMS code last issued to a mobile, as the server's log shows it. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    // ---------------------------------------------------------------- sessions and codes

    synchronized Session login(User user, String marketId) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), user, marketId,
                System.currentTimeMillis() + seed.getLongValue("sessionMinutes") * 60_000L);
        sessions.put(s.hmer, s);
        return s;
    }

    /** The live session of a cookie, or null when there is none or it has ended. */
    synchronized Session session(String hmer) {
        Session s = hmer == null ? null : sessions.get(hmer);
        if (s != null && s.expiresAt < System.currentTimeMillis()) {
            sessions.remove(hmer);
            return null;
        }
        return s;
    }

    synchronized String issueSmsCode(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        System.out.println("[stand-in] SMS code for " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    /** Checks and uses up the code last issued to the mobile. */
    synchronized boolean takeSmsCode(String mobile, String code) {
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    synchronized User userByMobile(String mobile) {
        for (User u : usersByLogin.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    String next(String prefix) {
        return prefix + System.currentTimeMillis() % 100_000_000L + String.format("%04d", sequence.getAndIncrement());
    }

    JSONArray list(String key) {
        return seed.getJSONArray(key);
    }

    // ---------------------------------------------------------------- catalogue

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    BigDecimal price(String productId) {
        return amount(products.get(productId).getString("price"));
    }

    /** The product with the barcode, or null. */
    JSONObject byBarcode(String code) {
        for (JSONObject p : products.values()) {
            if (p.getString("barCode").equals(code.trim())) {
                return p;
            }
        }
        return null;
    }

    String brandName(String brandId) {
        for (Object b : list("brands")) {
            if (((JSONObject) b).getString("brandId").equals(brandId)) {
                return ((JSONObject) b).getString("brandName");
            }
        }
        return "";
    }

    JSONObject owner(int ownerId) {
        for (Object o : list("owners")) {
            if (((JSONObject) o).getIntValue("ownerId") == ownerId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The category ids under a category, itself included. */
    Set<String> categoryIds(String cateId) {
        Set<String> ids = new HashSet<>();
        for (Object c : list("categories")) {
            JSONObject top = (JSONObject) c;
            boolean inTop = top.getString("cateId").equals(cateId);
            if (inTop) {
                ids.add(cateId);
            }
            for (Object ch : top.getJSONArray("child")) {
                String id = ((JSONObject) ch).getString("cateId");
                if (inTop || id.equals(cateId)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /** A ProductInfo as the app binds it, with this user's cart count, collect and notify state. */
    JSONObject productInfo(JSONObject p, Session s) {
        String id = p.getString("productId");
        int left = stock.get(id);
        JSONObject info = new JSONObject(true);
        info.put("productId", id);
        info.put("skuId", Integer.parseInt(id));
        info.put("productName", p.getString("productName"));
        info.put("price", p.getString("price"));
        info.put("originPrice", p.getString("originPrice"));
        info.put("unit", p.getString("unit"));
        info.put("norm", p.getString("norm"));
        info.put("image", "");
        info.put("images", new JSONArray());
        info.put("stock", String.valueOf(left));
        info.put("isHasStock", left > 0 ? 1 : 0);
        info.put("minBuy", p.getIntValue("minBuy"));
        info.put("maxBuy", Math.min(p.getIntValue("maxBuy"), left));
        info.put("multiple", p.getIntValue("multiple"));
        info.put("barCode", p.getString("barCode"));
        info.put("brand", brandName(p.getString("brandId")));
        info.put("category", p.getString("cateId"));
        info.put("salesInfo", p.getIntValue("sales"));
        info.put("promotionId", "0");
        info.put("bargin", "0");
        JSONArray tags = new JSONArray();
        for (Object t : list("searchTags")) {
            if (p.getJSONArray("tags").contains(((JSONObject) t).getString("value"))) {
                tags.add(((JSONObject) t).getString("key"));
            }
        }
        info.put("tags", tags);
        JSONObject buyEnable = new JSONObject();
        // 0 may be bought (the app adds to cart only then), 2 is out of stock (the app offers a reminder).
        buyEnable.put("status", left > 0 ? 0 : 2);
        info.put("buyEnable", buyEnable);
        int inCart = 0;
        if (s != null) {
            CartLine line = s.cart().get(id);
            inCart = line == null ? 0 : line.num;
            info.put("isCollect", s.user.collects.contains(id) ? 1 : 0);
            info.put("notifyStock", s.user.stockNotices.contains(id) ? 1 : 0);
        }
        info.put("shopCarNum", inCart);
        return info;
    }

    // ---------------------------------------------------------------- entities

    static final class User {
        final String userId;
        final String loginName;
        final String mobile;
        final JSONObject seed;
        final List<String> markets = new ArrayList<>();
        final Set<String> collects = new HashSet<>();
        final Set<String> stockNotices = new HashSet<>();
        final Set<String> readMessages = new HashSet<>();
        final Set<Integer> claimedCoupons = new HashSet<>();
        final Set<Integer> usedCoupons = new HashSet<>();
        /** Invoices applied for, latest last, and the title data last used per invoice type. */
        final List<JSONObject> invoices = new ArrayList<>();
        final Map<String, JSONObject> invoiceInfo = new HashMap<>();
        final Map<String, Map<String, CartLine>> carts = new HashMap<>();
        final Map<String, List<String>> scans = new HashMap<>();
        final Map<String, JSONObject> realName = new HashMap<>();
        final Map<String, JSONObject> companyAuth = new HashMap<>();
        String password;
        String payPassword;
        BigDecimal balance;
        BigDecimal creditUsed;
        /** The pay-password wizard: the step done last and the new password of step 3. */
        int payPasswordStep;
        String newPayPassword;

        User(JSONObject seed) {
            this.seed = seed;
            userId = seed.getString("userId");
            loginName = seed.getString("loginName");
            mobile = seed.getString("mobile");
            password = seed.getString("password");
            payPassword = seed.getString("payPassword");
            balance = amount(seed.getString("balance"));
            creditUsed = amount(seed.getString("creditUsed"));
            for (Object m : seed.getJSONArray("markets")) {
                markets.add((String) m);
            }
        }

        BigDecimal creditLeft() {
            return amount(seed.getString("creditAmount")).subtract(creditUsed);
        }
    }

    static final class Session {
        final String hmer;
        final User user;
        final String marketId;
        final long expiresAt;

        Session(String hmer, User user, String marketId, long expiresAt) {
            this.hmer = hmer;
            this.user = user;
            this.marketId = marketId;
            this.expiresAt = expiresAt;
        }

        /** This market's cart, by product id in the order lines were added. */
        Map<String, CartLine> cart() {
            return user.carts.computeIfAbsent(marketId, k -> new LinkedHashMap<>());
        }
    }

    static final class CartLine {
        final int index;
        final String productId;
        int num;
        boolean selected = true;

        CartLine(int index, String productId) {
            this.index = index;
            this.productId = productId;
        }
    }

    int nextIndex() {
        return sequence.getAndIncrement();
    }

    static final class Order {
        final String orderNo;
        final String userId;
        final String marketId;
        final String deliveryFlag;
        long time = System.currentTimeMillis();
        final Map<String, Integer> lines = new LinkedHashMap<>();
        final Map<String, BigDecimal> prices = new HashMap<>();
        final Map<String, BigDecimal> payments = new LinkedHashMap<>();
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal coupon = BigDecimal.ZERO;
        BigDecimal promotion = BigDecimal.ZERO;
        BigDecimal serviceFee = BigDecimal.ZERO;
        String channelPending;
        String idemKey;
        /** The order history's states: cancelled, received by the shop, reviewed, invoiced. */
        boolean cancelled;
        boolean received;
        boolean evaluated;
        boolean invoiced;

        Order(String orderNo, String userId, String marketId, String deliveryFlag) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.marketId = marketId;
            this.deliveryFlag = deliveryFlag;
        }

        BigDecimal total() {
            return goods.subtract(coupon).subtract(promotion);
        }

        BigDecimal paid() {
            BigDecimal sum = BigDecimal.ZERO;
            for (BigDecimal v : payments.values()) {
                sum = sum.add(v);
            }
            return sum;
        }

        BigDecimal due() {
            return total().subtract(paid()).max(BigDecimal.ZERO);
        }

        boolean isPaid() {
            return due().signum() == 0;
        }

        void pay(String how, BigDecimal value) {
            payments.merge(how, value, BigDecimal::add);
        }
    }

    /** A FIN trade: a pay plan of an order, or a channel trade that waits for its callback. */
    static final class Trade {
        final String schemaId;
        final String orderId;
        final String payCode;
        final BigDecimal amount;
        final long time = System.currentTimeMillis();
        boolean paid;

        Trade(String schemaId, String orderId, String payCode, BigDecimal amount) {
            this.schemaId = schemaId;
            this.orderId = orderId;
            this.payCode = payCode;
            this.amount = amount;
        }
    }
}
