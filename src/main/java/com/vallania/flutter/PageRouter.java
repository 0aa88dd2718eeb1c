/*
 * Routes between native screens and Flutter pages. It holds the route url constants and builds
 * FlutterBoost fragments and route options. Their parameters are the defaults from
 * FlutterNetworkTool merged with the caller's own. It also dispatches urls that must be handled
 * natively to Router, ProductDetailRouter, ActionRouter or the login flow, always against
 * FlutterBoost's current activity. The openFlutterPageByUrl overloads all funnel into the
 * three-argument version. The fragment builders return fragments without attaching them, so the
 * caller must add them to a fragment manager.
 */
package com.vallania.flutter;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.router.Router;
import com.vallania.ordersystem.util.ActionRouter;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.SystemHelper;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;

import java.util.HashMap;
import java.util.Map;

public class PageRouter {
    public static final String FLUTTER_ONE_REGISTER = "hpt://onelogin_register";
    public static final String FLUTTER_REGISTER = "hpt://register";
    public static final String FLUTTER_INVOICE = "hpt://invoice";
    public static final String FLUTTER_RECORD = "hpt://record";
    public static final String FLUTTER_ADDRESS = "hpt://add_address";
    public static final String FLUTTER_ACTIVITY_PAGE = "hpt://activity_page";
    public static final String FLUTTER_PRODUCT_DETAIL = "hpt://product_detail_info";
    /**
     * Holds the same string as FLUTTER_PRODUCT_DETAIL, so a check against either constant matches
     * the same urls.
     */
    public static final String NATIVE_PRODUCT_DETAIL = "hpt://product_detail_info";
    public static final String FLUTTER_COUPON = "hpt://coupon_list";
    public static final String FLUTTER_COUPON_LAND = "hpt://coupon_info";
    public static final String FLUTTER_LIMIT_TIME = "hpt://limit_time";
    public static final String NATIVE_SCAN = "/native/scan";
    public static final String NATIVE_ACTION = "/native/action";
    public static final String FLUTTER_SEARCH_RESULT = "hpt://search_result";
    public static final String NATIVE_SHOP_CART = "/native/shop_cart";//购物车
    public static final String NATIVE_ORDER_DETAIL = "/native/order_detail";
    public static final String NATIVE_SHOP_OWNER = "hpt://shop_detail";

    /**
     * Returns {"query": defaults}, merged with the caller's params when any are given. Example:
     * params {"productId": "12"} gives {"query": {"cookie": …, "client": …, "productId": "12"}}.
     */
    public static Map<String, Object> getContainerUrlParams(Map<String, Object> params) {
        if(SystemHelper.isMapNotEmpty(params)){
            Map<String, Object> queryParams = FlutterNetworkTool.getInstance().getDefaultQuery();
            Map<String, Object> query = (Map<String, Object>) queryParams.get("query");
            if (query != null) {
                // Caller params overwrite default keys with the same name, in a copy of the shared
                // map, so they don't stay for later pages.
                query = new HashMap<>(query);
                query.putAll(params);
                queryParams.put("query", query);
            }
            return queryParams;
        } else {
            // With null or empty params, the outer map's "query" is the live shared map from
            // FlutterNetworkTool, not a copy.
            return FlutterNetworkTool.getInstance().getDefaultQuery();
        }
    }

    /**
     * Same as the two-argument version with no extra params, so only the defaults are sent.
     */
    public static boolean openFlutterPageByUrl(String url) {
        return openFlutterPageByUrl(url, null);
    }

    /**
     * Builds a fragment that carries only the default params.
     */
    public static Fragment openFragmentFlutterPageByUrl(String url) {
        return openFragmentFlutterPageByUrl(url, null);
    }

    /**
     * Uses the cached engine with CustomFlutterHomeFragment as the fragment class, so the home
     * page gets its dialog and event handling. The fragment is returned unattached.
     */
    public static Fragment openHomeFragmentFlutterPageByUrl(String url, Map<String, Object> params) {
        Log.i("openFlutterPageByUrl", url);
        FlutterBoostFragment boostFragment = new FlutterBoostFragment.CachedEngineFragmentBuilder(CustomFlutterHomeFragment.class)
                .url(url)
                .urlParams(getContainerUrlParams(params))
                .build();
        return boostFragment;
    }

    //本地逻辑
    public static void openNativeLogic(String url, Map<String, Object> params) {
        try {
            // Expects the caller's map to hold a HashMap under "query". A null params map or
            // another map type throws, which the catch below only prints.
            HashMap<String, Object> query = (HashMap<String, Object>) params.get("query");
            if (url.contains("hpt://order_detail_page")) {
                if (query != null) {
                    Router.openRouterWithParams(FlutterBoost.instance().currentActivity(), url, query);
                }
            } else if (url.contains(PageRouter.NATIVE_PRODUCT_DETAIL)) {
                if (query != null) {
                    // Each value is turned into a string by concatenation, so a missing key yields
                    // "null" rather than an empty string; only a missing enter becomes "".
                    String proId = query.get("productId") + "";
                    String promotionId = query.get("promotionId") + "";
                    String bargin = query.get("bargin") + "";
                    String enter = query.get("enter") == null ? "" : query.get("enter") + "";
                    String traceId = query.get("queryTraceID") + "";
                    String screenTraceID = query.get("screenTraceID") + "";
                    String position = query.get("position") + "";
                    // A missing productId already fails the null check, so isEmpty only rejects an
                    // empty-string id; e.g. productId "" opens nothing.
                    if (query.get("productId") != null && !TextUtils.isEmpty(proId)) {
                        ProductDetailRouter.openProductDetailWithTrace(FlutterBoost.instance().currentActivity(), proId, bargin, enter, promotionId, traceId, screenTraceID, position);
                    }
                }
            } else if (url.contains("hpt://shop_cart")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains(PageRouter.NATIVE_ACTION)) {
                // Passes the query map, which may be null, straight to ActionRouter.
                ActionRouter.handleActionMap(FlutterBoost.instance().currentActivity(), query);
            } else if (url.contains("hpt://local_h5")) {
                // The local_h5, remote_h5 and scan branches open even when query is null, unlike
                // the branches that check for null first.
                Router.openRouterWithParams(FlutterBoost.instance().currentActivity(), url, query);
            } else if (url.contains("hpt://remote_h5")) {
                Router.openRouterWithParams(FlutterBoost.instance().currentActivity(), url, query);
            } else if (url.contains("hpt://scan")) {
                Router.openRouterWithParams(FlutterBoost.instance().currentActivity(), url, query);
            } else if (url.contains("hpt://shop_detail")) {
                // When no user is logged in, this starts login and stops; the shop page is not
                // opened afterwards by this method.
                if (!LoginHelper.isLoggedIn(FlutterBoost.instance().currentActivity())) {
                    LoginHelper.loginWithPreCheck(FlutterBoost.instance().currentActivity(), 0);
                    return;
                }
                if (query != null) {
                    Router.openRouterWithParams(FlutterBoost.instance().currentActivity(), url, query);
                }
            } else if (url.contains("hpt://order_page")) {
                if (query != null) {
                    Router.openRouterWithParams(FlutterBoost.instance().currentActivity(), url, query);
                }
            } else if (url.contains("hpt://after_sale_page")) {
                Router.openRouterWithParams(FlutterBoost.instance().currentActivity(), url, query);
            } else if (url.contains("hpt://account")) {
                // Routes that take no parameters open by url alone and ignore any query.
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://setting")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://message")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://balance")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://integral")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://frequent_list")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://collect")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://award_recommend")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://hm_loan")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://credit_account")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://feedback")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://search")) {
                Router.openRouterWithParams(FlutterBoost.instance().currentActivity(), url, query);
            } else if (url.contains("hpt://help_center")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://online_service")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://login")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://logistics_status")) {
                if (query != null) {
                    Router.openRouterWithParams(FlutterBoost.instance().currentActivity(), url, query);
                }
            } else if (url.contains("hpt://activity_random_match_list")) {
                Router.openRouter(FlutterBoost.instance().currentActivity(), url);
            } else if (url.contains("hpt://promotion_select_match")) {
                if (query != null) {
                    Router.openRouterWithParams(FlutterBoost.instance().currentActivity(), url, query);
                }
            } else if (url.contains("hpt://pay")) {
                if (query != null) {
                    Router.openRouterWithParams(FlutterBoost.instance().currentActivity(), url, query);
                }
            } else if (url.contains("hpt://pay_result")) {
                if (query != null) {
                    Router.openRouterWithParams(FlutterBoost.instance().currentActivity(), url, query);
                }
            } else if (url.contains("hpt://content_info")) {
                if (query != null) {
                    Router.openRouterWithParams(FlutterBoost.instance().currentActivity(), url, query);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses request code 0, which is also what the one-argument overload ends up using.
     */
    public static boolean openFlutterPageByUrl(String url, Map<String, Object> params) {
        return openFlutterPageByUrl(url, params, 0);
    }

    public static Fragment openFragmentFlutterPageByUrl(String url, Map<String, Object> params) {
        Log.i("openFlutterPageByUrl", url);
        // Same as the home builder but with FlutterBoost's default fragment class, so none of
        // CustomFlutterHomeFragment's dialog handling applies.
        FlutterBoostFragment boostFragment = new FlutterBoostFragment.CachedEngineFragmentBuilder()
                .url(url)
                .urlParams(getContainerUrlParams(params)).build();
        return boostFragment;
    }

    /**
     * The url becomes the FlutterBoost page name, and the merged params become its arguments.
     */
    public static boolean openFlutterPageByUrl(String url, Map<String, Object> params, int requestCode) {
        Log.i("openFlutterPageByUrl", url);
        try {
            FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                    .pageName(url)
                    .arguments(getContainerUrlParams(params))
                    .requestCode(requestCode)
                    .build();
            FlutterBoost.instance().open(options);
            // Returns true once open() returns without throwing; any Throwable, including errors,
            // is printed and gives false.
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }
}
