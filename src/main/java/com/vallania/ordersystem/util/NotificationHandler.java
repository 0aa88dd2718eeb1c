/*
 * Handles a tapped push notification: the push JSON is parsed into a list of messages, and each
 * message with clientType 2 may first bring the app to the front and is then routed to a page.
 * Routing first uses the message's router string and its JSON parameters when a router is present.
 * Otherwise it switches on the message type, opening a web view, a Flutter page, a native activity
 * or a product detail page. Several URL patterns in message content are mapped to native pages by
 * substring tests whose order decides the result.
 */
package com.vallania.ordersystem.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vallania.core.activity.HmActivity;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.activity.CreditAccountActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.app.ServerConfig;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.LocalPageBean;
import com.vallania.ordersystem.bean.NotificationMessageBean;
import com.idlefish.flutterboost.FlutterBoost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送消息处理
 */
public class NotificationHandler {

    /**
     * Message type codes handled by handleMessage; any other type opens nothing.
     */
    public static final int MESSAGE_TYPE_1 = 1;
    public static final int MESSAGE_TYPE_2 = 2;
    public static final int MESSAGE_TYPE_3 = 3;
    public static final int MESSAGE_TYPE_4 = 4;
    public static final int MESSAGE_TYPE_5 = 5;

    public static void handlePushJson(final Context context, final String pushJson) {
        // Read once before the loop, so every message in one push is judged against the same
        // foreground state.
        boolean isForeground = SystemHelper.isAppInForeground();
        System.out.println("推送消息点击 push json:" + pushJson + " Utils.isForeground() = " + isForeground);
        // fastjson parses the payload as an array; a null or empty result ends handling with
        // nothing opened.
        List<NotificationMessageBean> messageList = JSON.parseArray(pushJson, NotificationMessageBean.class);
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        for (NotificationMessageBean messageBean : messageList) {
            // Only clientType 2 messages are acted on; all others in the list are skipped.
            if (messageBean.item.clientType == 2) {
                if (!isForeground) {
                    try {
                        System.out.println("尝试唤起App:" + pushJson);
                        Intent intent = new Intent();
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // When the app is in the background, MainActivity is launched from the
                        // given context first, so the page opened next sits on top of a running
                        // app; a failed launch is printed and routing still goes ahead.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.setClass(context, MainActivity.class);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handleMessage(context, messageBean);
            }
        }
    }

    public static void handleMessage(Context context, NotificationMessageBean messageBean) {
        // Both entry paths repeat the clientType 2 check, so a direct call with another client
        // type does nothing.
        if (messageBean.item.clientType == 2) {
            // 点击通知栏后加一条已读
            ApiClient.getInstance().readMessage(context, messageBean.item.msgId);
            if (!TextUtils.isEmpty(messageBean.item.router)) {
                System.out.println("进入router " + messageBean.item.router);
                String router = messageBean.item.router;
                Map<String, Object> routerParams = new HashMap<>();
                if (!TextUtils.isEmpty(messageBean.item.routerParamsNew)) {
                    try {
                        // Parameters that fail to parse leave the empty map in place, so the
                        // router still opens, only without parameters.
                        routerParams = JSON.parseObject(messageBean.item.routerParamsNew, HashMap.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Covers a parse that yields null, so later puts and gets always have a map.
                if (routerParams == null) {
                    routerParams = new HashMap<>();
                }

                if ("hpt://activity_addonitem".equals(router)) {
                    // Builds an H5 url from relateId and promotionType; a missing key is
                    // concatenated as the text "null".
                    routerParams.put("url", ServerConfig.H5_PAGE1 + "addonitem.html?promotionId=" + routerParams.get("relateId") + "&promotionType=" + routerParams.get("promotionType"));
                }

                // A "url" parameter, supplied or built above, takes priority over the router
                // itself.
                String url = (String) routerParams.get("url");
                if (!TextUtils.isEmpty(url)) {
                    System.out.println("进入 url " + url);
                    if (url.contains("messagecenter?")) {
                        PageRouter.openFlutterPageByUrl("hpt://message", routerParams);
                    } else {
                        new WebViewLauncher(context).setUrl(url).show();
                    }
                } else if (router.contains("hpt://pay")) {
                    System.out.println("进入 hpt://pay ");
                    PageRouter.openFlutterPageByUrl("hpt://order_detail_page", routerParams);
                } else if (router.contains("hpt://category_list")) {
                    System.out.println("进入 hpt://category_list");
                    HashMap<String, Object> categoryMap = new HashMap<>();
                    categoryMap.put("type", 4);
                    categoryMap.put("target", "");
                    categoryMap.put("enter", "");
                    // Goes through ActionRouter with type 4 and an empty target, which opens the
                    // category list from the activity FlutterBoost reports as current.
                    ActionRouter.handleActionType(FlutterBoost.instance().currentActivity(), 4, "");
                } else {
                    try {
                        System.out.println("openFlutterPageByUrl " + messageBean.item.router + " params=" + routerParams);
                        // Any other router string is opened directly as a Flutter route with the
                        // parsed parameters; failures are printed.
                        PageRouter.openFlutterPageByUrl(router, routerParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A message with a router never reaches the type switch below.
                return;
            }
            switch (messageBean.type) {
                case MESSAGE_TYPE_1:
                    // Type 1 opens a fixed detail URL, passing the message id and child id as
                    // parameters.
                    new WebViewLauncher(context).setUrl(AppConstants.HOME_FOCUS_DETAIL_URL).putParam("id", messageBean.item.msgId)
                            .putParam("childId", messageBean.item.childId).show();
                    break;
                case MESSAGE_TYPE_2:
                    new WebViewLauncher(context).setUrl(messageBean.item.content).show();
                    break;
                case MESSAGE_TYPE_3: {
                    // Type 3 content is a JSON page description; pageType 1 opens the credit
                    // account screen and 2 opens a content page whose id is the value field.
                    LocalPageBean localPageBean = JSON.parseObject(messageBean.item.content, LocalPageBean.class);
                    if (localPageBean.pageType == 1) { // 跳转信用账户页
                        openActivity(context, CreditAccountActivity.class);
                    }
                    if (localPageBean.pageType == 2) { // 跳转内容详情页
                        HashMap<String, Object> contentInfoParams = new HashMap<>();
                        contentInfoParams.put("pageId", localPageBean.value);
                        PageRouter.openFlutterPageByUrl("hpt://content_info", contentInfoParams);
                    }
                    break;
                }
                case MESSAGE_TYPE_4: {
                    // Product detail URLs need a query part; for example
                    // "app.html#/singleDetails?productId=12&bargin=" yields productId "12", an
                    // empty bargin replaced by "0", and a missing promotionId also replaced by
                    // "0".
                    if ((messageBean.item.content.contains("app.html#/singleDetails") || messageBean.item.content.contains("app.html#/discountdetails") || messageBean.item.content.contains("app.html#/mealDetail")) && messageBean.item.content.split("\\?").length > 1) {
                        Map<String, String> messageMap = new HashMap<String, String>();
                        for (String property : messageBean.item.content.split("\\?")[1].split("&")) {
                            // The limit of 2 keeps any "=" inside a value, and a key with no "="
                            // maps to "".
                            String[] pair = property.split("=", 2);
                            messageMap.put(pair[0], pair.length > 1 ? pair[1] : "");
                        }
                        String productId = messageMap.get("productId");
                        String promotionId = messageMap.get("promotionId");
                        String productOwnerId = messageMap.get("bargin");
                        promotionId = TextUtils.isEmpty(promotionId) ? "0" : promotionId;
                        if (messageBean.item.content.contains("app.html#/singleDetails")) {
                            // Each detail URL kind has its own fixed default when bargin is
                            // absent: "0", "40" or "99".
                            ProductDetailRouter.openProductDetail(context, productId, TextUtils.isEmpty(productOwnerId) ? "0" : productOwnerId, "消息列表", promotionId);
                        }
                        if (messageBean.item.content.contains("app.html#/discountdetails")) {
                            ProductDetailRouter.openProductDetail(context, productId, TextUtils.isEmpty(productOwnerId) ? "40" : productOwnerId, "消息列表", promotionId);
                        }
                        if (messageBean.item.content.contains("app.html#/mealDetail")) {
                            ProductDetailRouter.openProductDetail(context, productId, TextUtils.isEmpty(productOwnerId) ? "99" : productOwnerId, "消息列表", promotionId);
                        }
                        return;
                    } else if (messageBean.item.content.contains("app.html#/mealList")) {
                        // A meal list URL is rewritten and then continues through the checks
                        // below, ending in the web view fallback since none of them match it.
                        messageBean.item.content = messageBean.item.content.replaceAll("app.html#/mealList", "meallist.html");
                    }
                    // 包含了H5的路径转跳转
                    if (messageBean.item.content.contains("app.html#/home/limittime")) {
                        // The rewrite lets the limittime.html test below catch both URL forms.
                        messageBean.item.content = messageBean.item.content.replaceAll("app.html#/home/limittime", "limittime.html");
                    }
                    if (messageBean.item.content.contains("limittime.html")) {
                        PageRouter.openFlutterPageByUrl("hpt://limit_time");
                        return;
                    }
                    // 我的卡券列表
                    if (messageBean.item.content.contains("merchant/mycoupon")) {
                        PageRouter.openFlutterPageByUrl("hpt://coupon_list");
                        return;
                    }
                    // Order detail URLs open the Flutter order page with the orderNo query value,
                    // or null when absent.
                    if (messageBean.item.content.contains("order/detail") && messageBean.item.content.split("\\?").length > 1) {
                        Map<String, String> messageMap = new HashMap<String, String>();
                        for (String property : messageBean.item.content.split("\\?")[1].split("&")) {
                            String[] pair = property.split("=", 2);
                            messageMap.put(pair[0], pair.length > 1 ? pair[1] : "");
                        }
                        String orderNo = messageMap.get("orderNo");
                        // 跳转到flutter订单详情页
                        HashMap<String, Object> orderDetailParams = new HashMap<>();
                        orderDetailParams.put("orderNo", orderNo);
                        PageRouter.openFlutterPageByUrl("hpt://order_detail_page", orderDetailParams);
                        return;
                    }
                    // Any content containing "refund" opens the after-sale list with status "3"
                    // given as a string.
                    if (messageBean.item.content.contains("refund")) {
                        // 进入售后列表页
                        HashMap<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("status", "3");
                        PageRouter.openFlutterPageByUrl("hpt://after_sale_page", paramsMap);
                        return;
                    }
                    // Content that matched no pattern opens as a plain URL in a web view.
                    new WebViewLauncher(context).setUrl(messageBean.item.content).show();
                    break;
                }
                case MESSAGE_TYPE_5:
                    // Type 5 appends the encoded app info and the logged-in user id as two extra
                    // path segments, for example content/info/userId.
                    new WebViewLauncher(context).setUrl(messageBean.item.content + "/" +
                            ServerConfig.buildEncodedAppInfo(context) + "/" +
                            LoginHelper.getLoginString(context, "app_config_userId")).show();
                    break;
                default:
                    break;
            }
        }
    }

    private static void openActivity(Context context, Class<?> cls) {
        openActivity(context, cls, null);
    }

    private static void openActivity(Context context, Class<?> cls, Bundle extras) {
        // An HmActivity starts the screen through its own goIntent; any other context builds the
        // intent itself.
        if (context instanceof HmActivity) {
            ((HmActivity) context).goIntent(cls, extras);
        } else {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            intent.setClass(context, cls);
            if (extras != null) {
                intent.putExtras(extras);
            }
            context.startActivity(intent);
        }
    }
}
