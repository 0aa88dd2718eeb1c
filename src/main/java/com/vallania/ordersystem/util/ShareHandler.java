/*
 * Finishes a pending share: the share JSON kept as the application's channel string is parsed, and
 * its CRM fields are saved to preferences. When the user is logged in, the page it names is
 * opened. The channel is cleared only after that routing and the share-open report, so a
 * not-logged-in user keeps the pending share while being sent to log in, and a later call can
 * complete it. Also serialises share beans and starts activities with a new-task intent.
 */
package com.vallania.ordersystem.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.ShareJsonBean;
import com.kz.android.util.KSPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享数据统一处理
 */
public class ShareHandler {
    public static void handleShareData(Activity activity) {
        // 无分享正在处理，返回
        if (TextUtils.isEmpty(BaseApplication.getInstance().getChannel())) {
            return;
        }

        ShareJsonBean shareJsonBean = null;
        try {
            // Unparsable channel text is printed and treated like no share, and the channel is
            // left as it was.
            shareJsonBean = JSON.parseObject(BaseApplication.getInstance().getChannel(), ShareJsonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shareJsonBean == null) {
            return;
        }

        if (!TextUtils.isEmpty(shareJsonBean.getIdentifyTime())) {
            // Identity time and representative id are saved under the "HPT_Config" preference
            // group only when present, before the login check, so they are kept even when the user
            // must log in first.
            KSPreference.putValue(activity, "HPT_Config", "crm_identity_time",
                    shareJsonBean.getIdentifyTime());
        }
        if (!TextUtils.isEmpty(shareJsonBean.getRepresentativeId())) {
            // 选择的代表id
            KSPreference.putValue(activity, "HPT_Config", "crm_representative_id",
                    shareJsonBean.getRepresentativeId());
        }

        String openPage = shareJsonBean.getOpenPage();
        // With no page to open the method returns before the login check, so the channel is not
        // cleared.
        if (TextUtils.isEmpty(openPage)) {
            return;
        }

        // 登录后跳转到对应页面
        if (LoginHelper.isLoggedIn(activity)) {
            String openType = shareJsonBean.getOpenType();
            // 如果为原生则根据url配置具体转跳哪个页面
            if ("Native".equals(openType)) {
                // Native shares open a product detail page only for these page prefixes; other
                // native pages open nothing but are still reported and cleared below.
                if (openPage.startsWith("singledetails") || openPage.startsWith("mealdetail") || openPage.startsWith("limitdetail") || openPage.startsWith("discountdetails")) {
                    // 商品详情页
                    ProductDetailRouter.openProductDetail(activity, shareJsonBean.getProductId(), shareJsonBean.getBargin(), "分享", shareJsonBean.getPromotionId());
                }
            } else if ("H5".equals(openType)) {
                // 活动页或者H5商品详情页
                if (openPage.contains("brandlist.html") || openPage.contains("activelist.html") || openPage.contains("goodsactive.html")) {
                    HashMap<String, Object> actionParams = new HashMap<>();
                    // Wraps the page as a type 1 action in the same shape ActionRouter gives
                    // activity-list pages.
                    actionParams.put("type", 1);
                    actionParams.put("target", openPage);
                    HashMap<String, Object> flutterParams = new HashMap<>();
                    flutterParams.put("action", actionParams);
                    PageRouter.openFlutterPageByUrl("hpt://activity_page", flutterParams);
                } else if (openPage.contains("limittimeshare.html")) {
                    // 限时抢购列表
                    PageRouter.openFlutterPageByUrl("hpt://limit_time");
                } else if (openPage.contains("goodsactiveshare.html")) { // 分享过来打开的则需要转跳到对应的pageid
                    Map<String, String> messageMap = new HashMap<String, String>();
                    String[] pageParts = openPage.split("\\?");
                    if (pageParts.length > 1) {
                        for (String property : pageParts[1].split("&")) {
                            // Only pairs that have a value are kept, so a pageId without one
                            // leaves nothing to open.
                            String[] pair = property.split("=");
                            if (pair.length > 1) {
                                messageMap.put(pair[0], pair[1]);
                            }
                        }
                    }
                    String pageId = messageMap.get("pageId");
                    if (!TextUtils.isEmpty(pageId)) {
                        HashMap<String, Object> contentInfoParams = new HashMap<>();
                        contentInfoParams.put("pageId", pageId);
                        PageRouter.openFlutterPageByUrl("hpt://content_info", contentInfoParams);
                    }
                } else {
                    // Any other H5 page opens in a web view; an openType other than Native or H5
                    // opens nothing.
                    new WebViewLauncher(activity).setUrl(openPage).show();
                }
            }
            // 上报分享打开事件
            Sensor.shareOpen(activity, shareJsonBean);
            // 分享处理完毕回置
            BaseApplication.getInstance().setChannel("");
        } else {
            // 未登录，先去登录
            LoginHelper.loginWithPreCheck(activity, 0);
        }
    }

    /**
     * 拼接分享参数
     */
    public static String toShareJson(ShareJsonBean shareJsonBean) {
        // A null bean gives "" rather than the text "null".
        if (shareJsonBean == null) {
            return "";
        }
        return JSON.toJSONString(shareJsonBean);
    }

    /**
     * 跳转界面
     *
     * @param cls 要跳转到的界面
     */
    public static void openActivity(Context context, Class<?> cls) {
        openActivity(context, cls, null);
    }

    /**
     * 跳转界面
     *
     * @param cls    要跳转到的界面
     * @param extras 跳转设置的Bundle
     */
    public static void openActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent();
        // The new-task flag lets a non-activity context start the screen; the flag is added
        // whatever the context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}
