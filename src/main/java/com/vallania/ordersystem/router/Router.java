package com.vallania.ordersystem.router;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.activity.AccountInfoActivity;
import com.vallania.ordersystem.activity.FeedBackActivity;
import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.PayResultActivity;
import com.vallania.ordersystem.activity.PayTypeActivityNew;
import com.vallania.ordersystem.activity.ScanActivity;
import com.vallania.ordersystem.activity.SearchInputActivity;
import com.vallania.ordersystem.activity.SettingActivity;
import com.vallania.ordersystem.activity.ShopCarActivity;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.ChatHelper;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.app.ServerConfig;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.ActionBean;
import com.vallania.ordersystem.product.activity.GoodDetailActivity;
import com.vallania.ordersystem.product.activity.GoodDiscountDetailActivity;
import com.vallania.ordersystem.product.activity.SeckillDetailActivity;
import com.vallania.ordersystem.util.ParseUtils;
import com.vallania.ordersystem.util.SystemHelper;
import com.hyphenate.chat.ChatClient;
import com.idlefish.flutterboost.FlutterBoost;

import com.vallania.ordersystem.util.ShareHandler;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 路由方法汇总
 */
public class Router {
    public static final String scanUrl = "hpt://scan";
    public static final String homeUrl = "hpt://home";
    public static final String searchUrl = "hpt://search";
    public static final String loginUrl = "hpt://login";
    public static final String shopDetailUrl = "hpt://shop_detail";
    public static final String logisticsStatusUrl = "hpt://logistics_status";
    public static final String promotionSelectMatchUrl = "hpt://promotion_select_match";
    public static final String activityRandomMatchListUrl = "hpt://activity_random_match_list";
    public static final String orderCommitUrl = "hpt://order_commit";
    public static final String afterSaleScanResultUrl = "hpt://after_sale_scan_result";
    public static final String scanRecordContinuityUrl = "hpt://scan_record_continuity";
    public static final String scanRecordSingleUrl = "hpt://scan_record_single";
    //空路由，不做任何跳转
    public static final String noneUrl = "hpt://none";
    //加载本地html
    public static final String localH5Url = "hpt://local_h5";
    //加载远程html
    public static final String remoteH5Url = "hpt://remote_h5";
    //商品分类跳转
    public static final String categoryListUrl = "hpt://category_list";
    //个人信息
    public static final String personCenterUrl = "hpt://person_center";
    //在线客服
    public static final String onlineServiceUrl = "hpt://online_service";
    // 内容页
    public static final String contentInfoUrl = "hpt://content_info";
    // 进入卡券详情页
    public static final String couponInfoUrl = "hpt://coupon_info";
    //商品详情页
    public static final String productDetailInfoUrl = "hpt://product_detail_info";
    //我的优惠券页
    public static final String couponListUrl = "hpt://coupon_list";
    //支付页
    public static final String payUrl = "hpt://pay";
    // 支付结果页
    public static final String payResultUrl = "hpt://pay_result";
    // 订单列表页
    public static final String orderPageUrl = "hpt://order_page";
    // 售后服务页
    public static final String afterSalePageUrl = "hpt://after_sale_page";
    // 订单详情页面
    public static final String orderDetailPageUrl = "hpt://order_detail_page";
    // 购物车页面
    public static final String shopCartUrl = "hpt://shop_cart";
    // 账户信息页面
    public static final String accountUrl = "hpt://account";
    // 设置页面
    public static final String settingUrl = "hpt://setting";
    // 消息中心页面
    public static final String messageUrl = "hpt://message";
    // 我的余额页面
    public static final String balanceUrl = "hpt://balance";
    // 我的积分页面
    public static final String integralUrl = "hpt://integral";
    // 常购清单
    public static final String frequentListUrl = "hpt://frequent_list";
    // 我的收藏夹页面
    public static final String collectUrl = "hpt://collect";
    //  商品推荐页面
    public static final String awardRecommendUrl = "hpt://award_recommend";
    // 汇贷页面
    public static final String hmLoanUrl = "hpt://hm_loan";
    // 授信账户页面
    public static final String creditAccountUrl = "hpt://credit_account";
    // 意见反馈页面
    public static final String feedbackUrl = "hpt://feedback";
    // 帮助中心页面
    public static final String helpCenterUrl = "hpt://help_center";

    /**
     * 按路由地址跳转页面，不带参数
     */
    public static void openRouter( Activity activity, String router) {
        // With null params, routerParms is never assigned, so routes that return on empty params
        // open nothing.
        openRouterWithParams(activity, router, null);
    }

    public static void openRouterWithParams( Activity activity, String router, Map<String,
            Object> params) {
        ActionBean bean = new ActionBean();
        bean.router = router;
        // Only a non-empty map is serialized; an empty or null map leaves routerParms as the
        // bean's default.
        if (SystemHelper.isMapNotEmpty(params)) {
            bean.routerParms = JSON.toJSONString(params);
        }
        dispatchRouter(activity, bean);
    }

    public static void dispatchRouter( Activity activity, ActionBean bean) {
        // A missing activity, bean or route is ignored without any error.
        if (activity == null) return;
        if (bean == null || TextUtils.isEmpty(bean.router)) return;
        // This map carries only the "enter" label of the calling screen; the cases below decide
        // whether it reaches the target page.
        Map<String, Object> params = new HashMap<>();
        // These checks are independent ifs, so any later match would overwrite an earlier "enter"
        // value; for MainActivity the label depends on which tab is showing.
        if (activity instanceof MainActivity
                && ((MainActivity) activity).currentTab == MainActivity.TAB_HOME) {
            //首页
            params.put("enter", "首页");
        }
        if (activity instanceof MainActivity
                && ((MainActivity) activity).currentTab == MainActivity.TAB_CART) {
            //购物车
            params.put("enter", "购物车");
        }
        if (activity instanceof GoodDetailActivity) {
            //单品详情页
            params.put("enter", "单品详情页");
        }
        if (activity instanceof GoodDiscountDetailActivity) {
            //单品折扣详情页
            params.put("enter", "单品折扣详情页");
        }
        if (activity instanceof SeckillDetailActivity) {
            //限时抢购详情页
            params.put("enter", "限时抢购详情页");
        }
        // One Bundle is built here and filled only by the cases that open a native Activity.
        Bundle bundle = new Bundle();
        switch (bean.router) {
            case localH5Url:
            case remoteH5Url: // 加载远程html
                String url = "";
                try {
                    // A null or unparseable routerParms makes the map lookup throw inside the try,
                    // so the error is printed and no page opens.
                    Map<String, Object> map = JSON.parseObject(bean.routerParms, HashMap.class);
                    url = (String) map.get("url");
                    if (TextUtils.isEmpty(url)) return;
                    new WebViewLauncher(activity).setParams(params).setUrl(url).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case categoryListUrl: // 商品分类跳转
                try {
                    // page_index is put after the JSON values, so it overrides any page_index sent
                    // in the params.
                    putJsonToBundle(bundle, bean.routerParms);
                    bundle.putInt("page_index", MainActivity.TAB_CATEGORY);
                    ShareHandler.openActivity(activity, MainActivity.class, bundle);
                } catch (Exception e) {
                    // If the params cannot be parsed, MainActivity still opens, without the
                    // category extras.
                    MainActivity.start(activity, null);
                }
                break;
            case personCenterUrl: // 个人信息
                MainActivity.openPersonCenter(activity);
                break;
            case onlineServiceUrl: //在线客服
                // No chat client means no chat session can be opened.
                if (ChatClient.getInstance() == null) {
                    return;
                }
                // A user who has never logged in to chat is registered and logged in first; the
                // session opens only in the completion callback.
                if (!ChatClient.getInstance().isLoggedInBefore()) {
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
            case couponInfoUrl: // 进入卡券详情页
                if (TextUtils.isEmpty(bean.routerParms)) return;
                try {
                    // The parsed map goes to the Flutter coupon page as its arguments; the "enter"
                    // label is not passed.
                    HashMap<String, Object> param = JSON.parseObject(bean.routerParms, HashMap.class);
                    PageRouter.openFlutterPageByUrl(couponInfoUrl, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case productDetailInfoUrl: // 单品详情页
                if (TextUtils.isEmpty(bean.routerParms)) return;
                try {
                    JSONObject jsonObject = new JSONObject(bean.routerParms);
                    // optString returns "" for missing keys, so absent productId, promotionId or
                    // bargin arrive as empty strings rather than null.
                    String productId = jsonObject.optString("productId");
                    String promotionId = jsonObject.optString("promotionId");
                    String bargin = jsonObject.optString("bargin");
                    // The "enter" label of the calling screen is passed on, or "" when the caller
                    // matched none of the screens above.
                    ProductDetailRouter.openProductDetail(activity, productId,
                            bargin, params.get("enter") == null ? "" : String.valueOf(params.get("enter")), promotionId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case couponListUrl: //  进入优惠卡页面
                PageRouter.openFlutterPageByUrl(couponListUrl);
                break;
            case payUrl: // 支付页面跳转
                if (TextUtils.isEmpty(bean.routerParms)) return;
                try {
                    // A parse failure here is swallowed without a log, and the pay page does not
                    // open.
                    putJsonToBundle(bundle, bean.routerParms);
                    ShareHandler.openActivity(activity, PayTypeActivityNew.class, bundle);
                }catch (Exception e){

                }
                break;
            case payResultUrl: // 支付结果页面跳转
                if (TextUtils.isEmpty(bean.routerParms)) return;
                try {
                    // As with the pay page, a parse failure is swallowed silently and no page
                    // opens.
                    putJsonToBundle(bundle, bean.routerParms);
                    ShareHandler.openActivity(activity, PayResultActivity.class, bundle);
                }catch (Exception e){

                }
                break;
            case orderPageUrl: // 订单列表页面跳转
                if (TextUtils.isEmpty(bean.routerParms)) return;
                try {
                    // Only "status" is read; other keys in routerParms are dropped.
                    JSONObject json = new JSONObject(bean.routerParms);
                    String status = json.optString("status");
                    HashMap<String, Object> module = new HashMap<>();
                    // The status string becomes an int before it reaches Flutter, so
                    // {"status":"2"} is sent as {status: 2}.
                    module.put("status", ParseUtils.parseInt(status));
                    PageRouter.openFlutterPageByUrl(bean.router, module);
                }catch (Exception e){

                }
                break;
            case afterSalePageUrl: // 售后服务页面条状
                try {
                    // routerParms is ignored here; the after-sale page always receives the fixed
                    // status "1" as a string.
                    HashMap<String, Object> module = new HashMap<>();
                    module.put("status", "1");
                    PageRouter.openFlutterPageByUrl(bean.router, module);
                }catch (Exception e){

                }
                break;
            case logisticsStatusUrl:
                if (TextUtils.isEmpty(bean.routerParms)) return;
                try {
                    // The launcher is built from FlutterBoost's current activity, not the activity
                    // passed in.
                    new WebViewLauncher(FlutterBoost.instance().currentActivity()).setPath("order/logistics")
                            .setParams(parseJsonToMap(bean.routerParms)).show();
                }catch (Exception e){

                }

                break;
            case promotionSelectMatchUrl: // 促销选择匹配页
            case shopDetailUrl: // 店铺详情
            case contentInfoUrl: // 内容页
            case orderDetailPageUrl: // 跳转到订单详情页
                // These four routes share one path: the route string itself selects the Flutter
                // page, and the JSON params become its arguments.
                if (TextUtils.isEmpty(bean.routerParms)) return;
                // parseJsonToMap returns null for JSON it cannot parse, and that null is passed on
                // as the page arguments.
                PageRouter.openFlutterPageByUrl(bean.router, parseJsonToMap(bean.routerParms));
                break;
            case shopCartUrl: // 跳转购物车
                ShareHandler.openActivity(activity, ShopCarActivity.class);
                break;
            case loginUrl: //跳转登录页面
                // Login takes no parameters; any routerParms is ignored.
                PageRouter.openFlutterPageByUrl(bean.router);
                break;
            case activityRandomMatchListUrl: //活动匹配结果页面
                PageRouter.openFlutterPageByUrl(activityRandomMatchListUrl);
                break;
            case scanUrl: // 跳转扫码页
                // The scan page needs params; with none, nothing opens.
                if (TextUtils.isEmpty(bean.routerParms)) return;
                try {
                    putJsonToBundle(bundle, bean.routerParms);
                    ShareHandler.openActivity(activity, ScanActivity.class, bundle);
                }catch (Exception e){

                }
                break;
            case accountUrl: // 账户信息
                ShareHandler.openActivity(activity, AccountInfoActivity.class);
                break;
            case settingUrl: // 设置页面
                ShareHandler.openActivity(activity, SettingActivity.class);
                break;
            case messageUrl: // 消息中心
                // The message center is a full URL from AppConstants, while the routes below pass
                // only a path to WebViewLauncher.
                new WebViewLauncher(activity).setUrl(AppConstants.getMessageCenterUrl()).show();
                break;
            case balanceUrl:// 我的余额
                new WebViewLauncher(activity).setPath("wallet").show();
                break;
            case integralUrl:// 我的积分
                new WebViewLauncher(activity).setPath("integral").show();
                break;
            case frequentListUrl: // 常购清单
                // Only this page sets loading style 2.
                new WebViewLauncher(activity).setPath("merchant/commonbuylist")
                        .setLoadingStyle(2).show();
                break;
            case collectUrl: // 我的收藏夹页面
                new WebViewLauncher(activity).setPath("merchant/favlist").show();
                break;
            case awardRecommendUrl: // 商品推荐页
                new WebViewLauncher(activity).setPath("merchant/prizerecommend").setHideTitle(true).show();
                break;
            case hmLoanUrl: // 汇贷页面跳转
                // The loan page also sets its own HTML file name next to the path.
                new WebViewLauncher(activity).setHtmlFileName("bank.html").setPath("mbank/UserAuth").show();
                break;
            case creditAccountUrl: // 授信账户页面跳转
                new WebViewLauncher(activity).setPath("credit").show();
                break;
            case feedbackUrl: // 意见反馈页面
                ShareHandler.openActivity(activity, FeedBackActivity.class);
                break;
            case searchUrl: // 跳转到搜索页面
                try {
                    // There is no empty check here: putJsonToBundle returns early for empty JSON,
                    // so search opens with an empty Bundle.
                    putJsonToBundle(bundle, bean.routerParms);
                    ShareHandler.openActivity(activity, SearchInputActivity.class, bundle);
                }catch (Exception e){

                }
                break;
            case helpCenterUrl: // 帮助中心页面
                // The help center uses the in-app web Activity directly, with its title hidden.
                bundle.putBoolean("hide_title", true);
                bundle.putString("url", AppConstants.HELP_URL);
                ShareHandler.openActivity(activity, HmWebViewActivity.class, bundle);
                break;
            // The "none" route deliberately does nothing.
            case noneUrl:
                break;
            default:
                try {
                    Map<String, Object> finalParams = mergeRouterParams(params, bean.router.replaceFirst("hpt://", ""), bean.routerParms);
                    new WebViewLauncher(activity).setParams(finalParams).setUrl(downgradePageUrl()).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If merging throws, the downgrade page still opens with only the "enter"
                    // label.
                    new WebViewLauncher(activity).setParams(params).setUrl(downgradePageUrl()).show();
                }
                break;
        }

    }

    /**
     * Returns a raw HashMap from fastjson, or null when parsing fails; callers must handle the
     * null.
     */
    public static HashMap parseJsonToMap(String json) {
        HashMap result = null;
        try {
            result = JSON.parseObject(json, HashMap.class);
            // The parsed result is written to the log under the tag "kk".
            Log.i("kk", "" + result);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    /**
     * Mutates the caller's map and returns that same map, not a copy.
     */
    public static Map mergeRouterParams(Map params, String url, String routerParms) {
        try {
            // A null or unparseable routerParms throws here and is caught, so only the route name
            // is added.
            params.putAll(JSON.parseObject(routerParms, HashMap.class));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // "router" is put after the merge, so it replaces any "router" key in routerParms.
        params.put("router", url);
        return params;
    }


    /**
     * 路由表中找不到对应路由时使用的降级页面地址
     */
    public static String downgradePageUrl() {
        // The page name is appended directly to the H5_PAGE1 base, so that base must end with a
        // separator.
        return ServerConfig.H5_PAGE1 + "downgrade.html";
    }

    public static void putJsonToBundle(Bundle bundle, String json) {
        // Empty JSON leaves the Bundle untouched; malformed JSON throws to the caller, and every
        // caller catches it.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // fastjson gives small whole numbers as Integer, larger ones as Long, and decimals as
        // BigDecimal, which putMapToBundle handles case by case.
        Map<String, Object> map = JSON.parseObject(json, HashMap.class);
        putMapToBundle(bundle, map);
    }

    public static void putMapToBundle(Bundle bundle, Map<String, Object> map) {
        // Keys with null values are skipped. Values of any other type, such as nested objects,
        // arrays or Float, are dropped without notice.
        for (String key : map.keySet()) {
            Object ob = map.get(key);
            if (ob == null) {
                continue;
            }
            if (ob instanceof String) {
                bundle.putString(key, (String) ob);
            } else if (ob instanceof Integer) {
                bundle.putInt(key, (Integer) ob);
            } else if (ob instanceof Double) {
                bundle.putDouble(key, (Double) ob);
            } else if (ob instanceof BigDecimal) {
                // A BigDecimal is stored as a double, so {"amount":12.5} becomes the double extra
                // 12.5, and very precise values may be rounded.
                bundle.putDouble(key, ((BigDecimal) ob).doubleValue());
            } else if (ob instanceof Long) {
                bundle.putLong(key, (Long) ob);
            } else if (ob instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) ob);
            }
        }
    }

}
