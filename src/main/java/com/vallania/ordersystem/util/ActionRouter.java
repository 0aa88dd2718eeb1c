/*
 * Turns a server-supplied action, given as an ActionBean, a map or a raw (type, target) pair, into
 * a page jump. handleAction and handleActionMap pull out the integer type and the target string,
 * drop type 0, and pass both to handleActionType. handleActionType adds an "enter" label naming
 * the calling page, and dispatchAction then switches on the type. Depending on the type, it opens
 * a Flutter page by route string, a web view, a native activity or a customer-service chat
 * session. Targets are interpreted per type: a URL, a page id, an owner id, an order number or a
 * JSON object.
 */
package com.vallania.ordersystem.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.PayTypeActivityNew;
import com.vallania.ordersystem.app.ChatHelper;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.ActionBean;
import com.vallania.ordersystem.product.activity.GoodDetailActivity;
import com.vallania.ordersystem.product.activity.GoodDiscountDetailActivity;
import com.vallania.ordersystem.product.activity.SeckillDetailActivity;
import com.vallania.ordersystem.router.Router;
import com.hyphenate.chat.ChatClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统一的页面跳转入口
 */

public class ActionRouter {

    /**
     * Type codes matched by dispatchAction; ACTION_TYPE_3 has no case there, so like any unlisted
     * code it reaches default and nothing opens.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_TYPE_1 = 1;
    public static final int ACTION_TYPE_2 = 2;
    public static final int ACTION_TYPE_3 = 3;
    public static final int ACTION_TYPE_4 = 4;
    public static final int ACTION_TYPE_5 = 5;
    public static final int ACTION_TYPE_6 = 6;
    public static final int ACTION_TYPE_8 = 8;
    public static final int ACTION_TYPE_9 = 9;
    public static final int ACTION_TYPE_10 = 10;
    public static final int ACTION_TYPE_11 = 11;
    public static final int ACTION_TYPE_12 = 12;
    public static final int ACTION_TYPE_13 = 13;
    public static final int ACTION_TYPE_14 = 14;
    public static final int ACTION_TYPE_15 = 15;

    /**
     * 跳转入口
     */
    public static void handleAction(Activity activity, ActionBean actionBean) {
        // A null bean is ignored, so callers need not check before passing.
        if (actionBean == null) {
            return;
        }
        int type = actionBean.type;
        // 0 为无效跳转，不处理
        if (type == 0) {
            return;
        }
        String target = actionBean.target;

        // The target is passed as is and may be null or empty; each case in dispatchAction checks
        // it where it needs one.
        handleActionType(activity, type, target);
    }

    public static void handleActionMap(Activity activity, Map pActionMap) {
        // Returns early unless the map passes SystemHelper's non-empty check and carries a "type"
        // key.
        if (!SystemHelper.isMapNotEmpty(pActionMap)) {
            return;
        }
        if (!pActionMap.containsKey("type")) {
            return;
        }

        // The "type" value is unboxed as an Integer, so the map must hold a boxed int under that
        // key.
        int type = (Integer) pActionMap.get("type");
        if (type == 0) {
            return;
        }
        // A missing or null target becomes "" rather than null, and any non-string value is turned
        // into its text form.
        String target = pActionMap.get("target") == null ? "" : String.valueOf(pActionMap.get("target"));

        handleActionType(activity, type, target);
    }

    /**
     * 处理不同类型
     */
    public static void handleActionType(Activity activity, int type, String target) {
        // Collects extra parameters for the target page; only an "enter" label describing the page
        // the jump starts from is set, and the map stays empty for other callers.
        Map<String, Object> params = new HashMap<>();
        // For MainActivity the label depends on which tab is current, so the home and cart tabs
        // give different labels and other tabs give none.
        if (activity instanceof MainActivity && ((MainActivity) activity).currentTab == MainActivity.TAB_HOME) {
            params.put("enter", "首页");
        }
        if (activity instanceof MainActivity && ((MainActivity) activity).currentTab == MainActivity.TAB_CART) {
            params.put("enter", "购物车");
        }
        if (activity instanceof GoodDetailActivity) {
            params.put("enter", "单品详情页");
        }
        if (activity instanceof GoodDiscountDetailActivity) {
            params.put("enter", "单品折扣详情页");
        }
        if (activity instanceof SeckillDetailActivity) {
            params.put("enter", "限时抢购详情页");
        }

        // The map is always non-null here, which the type 11 case relies on when it reads "enter".
        dispatchAction(activity, params, type, target);
    }

    /**
     * 按类型跳转，actionMap 为附加参数
     */
    public static void dispatchAction(Activity activity, Map<String, Object> actionMap, int type, String target) {
        // Every route needs an activity to start from, so a null activity ends the call before any
        // type is examined.
        if (activity == null) {
            return;
        }

        // Filled only by the type 13 case; other cases leave it empty.
        Bundle extraBundle = new Bundle();
        switch (type) {
            // Types 1 and 2 share handling: the target is a URL, and substrings in it pick a
            // native Flutter page; the first test that matches wins, and anything unmatched opens
            // in a web view.
            case ACTION_TYPE_1:
            case ACTION_TYPE_2:
                if (TextUtils.isEmpty(target)) {
                    break;
                }
                // For example a target ending in "merchant/order/list" misses the first two tests,
                // matches the third and opens the order list with status 0.
                if (target.contains("limittime.html")) {
                    // 限时抢购列表
                    PageRouter.openFlutterPageByUrl("hpt://limit_time");
                } else if (target.contains("merchant/mycoupon")) {
                    // 我的卡券列表
                    PageRouter.openFlutterPageByUrl("hpt://coupon_list");
                } else if (target.contains("merchant/order")) {
                    // 我的订单列表
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("status", 0);
                    PageRouter.openFlutterPageByUrl("hpt://order_page", params);

                } else if (target.contains("brandlist.html") || target.contains("activelist.html") || target.contains("goodsactive.html")) {
                    // Activity-list pages get the original type and target wrapped under an
                    // "action" key, so the Flutter page receives the same action it was triggered
                    // by.
                    HashMap<String, Object> actionParams = new HashMap<>();
                    actionParams.put("type", type);
                    actionParams.put("target", target);
                    HashMap<String, Object> flutterParams = new HashMap<>();
                    flutterParams.put("action", actionParams);
                    PageRouter.openFlutterPageByUrl("hpt://activity_page", flutterParams);
                } else {
                    // Only this fallback passes the caller's "enter" parameters on, to the web
                    // view.
                    new WebViewLauncher(activity).setParams(actionMap).setUrl(target).show();
                }
                break;
            case ACTION_TYPE_4:
                // Type 4 opens the category list through MainActivity, with the target as its
                // argument.
                MainActivity.goCategoryList(activity, target, null);
                break;
            case ACTION_TYPE_5:
                MainActivity.start(activity, null);
                break;
            case ACTION_TYPE_6:
                // 跳转客服列表界面
                if (ChatClient.getInstance() == null) {
                    return;
                }
                // A user who has never logged in to chat is registered and logged in first, and
                // the session opens only from the completion callback.
                if (!ChatClient.getInstance().isLoggedInBefore()) {
                    // 未登录时先注册登录
                    ChatHelper.registerAndLogin(activity, new ChatHelper.ChatListener() {
                        @Override
                        public void onComplete() {
                            ChatHelper.openChatSession(activity);
                        }
                    });
                } else {
                    ChatHelper.openChatSession(activity);
                }
                break;
            case ACTION_TYPE_8:
                // 内容详情页 target直接传pageId
                if (TextUtils.isEmpty(target)) {
                    break;
                }

                // Type 8 treats the target itself as the content page id.
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("pageId", target);
                PageRouter.openFlutterPageByUrl("hpt://content_info", paramsMap);
                break;
            case ACTION_TYPE_9:
                // 商家详情页
                if (TextUtils.isEmpty(target)) {
                    break;
                }

                HashMap<String, Object> params = new HashMap<>();
                // Type 9 converts the target to an int owner id through ParseUtils before routing
                // to the shop page.
                params.put("ownerId", ParseUtils.parseInt(target));
                Router.openRouterWithParams(activity, "hpt://shop_detail", params);
                break;
            case ACTION_TYPE_10:
                // 领券弹窗
                if (TextUtils.isEmpty(target)) {
                    break;
                }

                // Type 10 expects the target to be a JSON object; Gson maps it to a HashMap used
                // as the page parameters. Malformed JSON is printed and no page opens.
                try {
                    PageRouter.openFlutterPageByUrl("hpt://coupon_info", new com.google.gson.Gson().fromJson(target, HashMap.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ACTION_TYPE_11:
                // 菜品详情页 productId promotionId bargin
                if (TextUtils.isEmpty(target)) {
                    break;
                }

                // Type 11 expects a JSON target; optString gives "" for any of the three keys that
                // is absent, so a partial object still opens the detail page.
                try {
                    JSONObject jsonObject = new JSONObject(target);
                    // 跳转到原生商品详情
                    String productId = jsonObject.optString("productId");
                    String promotionId = jsonObject.optString("promotionId");
                    String bargin = jsonObject.optString("bargin");
                    // The entry label comes from the params built in handleActionType, or "" when
                    // the caller page matched none.
                    String enter = actionMap.get("enter") == null ? "" : String.valueOf(actionMap.get("enter"));
                    ProductDetailRouter.openProductDetail(activity, productId, bargin, enter, promotionId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ACTION_TYPE_12:
                // Type 12 ignores the target and always opens the coupon list.
                PageRouter.openFlutterPageByUrl("hpt://coupon_list");
                break;
            case ACTION_TYPE_13:
                // 支付方式页
                if (TextUtils.isEmpty(target)) {
                    break;
                }
                // Type 13 passes the target as the order number in the bundle;
                // ShareHandler.openActivity starts the pay-type screen with the new-task flag.
                extraBundle.putString("orderNo", target);
                ShareHandler.openActivity(activity, PayTypeActivityNew.class, extraBundle);
                break;
            case ACTION_TYPE_14:
                if (TextUtils.isEmpty(target)) {
                    break;
                }

                // Type 14 has the same JSON-to-map handling as type 10, but for the promotion
                // match page.
                try {
                    PageRouter.openFlutterPageByUrl("hpt://promotion_select_match", new com.google.gson.Gson().fromJson(target, HashMap.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ACTION_TYPE_15:
                // Type 15 ignores the target.
                PageRouter.openFlutterPageByUrl("hpt://activity_random_match_list");
                break;
            default:
                break;
        }
    }
}
