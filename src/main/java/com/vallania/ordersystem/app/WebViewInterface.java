/*
 * Methods that a page in a web view can call from JavaScript; each logs the call under TAG and
 * then routes to native screens, writes login or token values to the "HPT_Config" preferences,
 * starts a chat session or phone call, or opens a share sheet. All of them act on the single
 * HmActivity passed in at construction. Argument checks are emptiness or number tests that return
 * quietly on bad input. nextLogin and login work as a pair over the "next_check_time" and "is_tel"
 * keys: the first sets them, the second removes them. Calls from JavaScript arrive on the web
 * view's bridge thread, not the main thread.
 */
package com.vallania.ordersystem.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.coupon.activity.CouponListActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.LoginActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.PaymentActivity;
import com.vallania.ordersystem.activity.SubjectActivity;
import com.vallania.ordersystem.activity.WebViewActivity;
import com.vallania.ordersystem.bean.LoginInfoBean;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.vallania.ordersystem.helper.ActivityNavigator;
import com.vallania.ordersystem.util.LoginHelper;
import com.hyphenate.chat.ChatClient;
import com.kz.android.util.KLog;
import com.kz.android.util.KSPreference;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 供H5页面通过JS调用的原生接口
 */
public class WebViewInterface {

    private static final String TAG = "WebViewActivity";
    /**
     * Added to the current time by nextLogin to push the next check one day ahead.
     */
    private static final long ONE_DAY_MILLIS = 86400000;//24 * 60 * 60 * 1000
    /**
     * Receives every navigation, preference write and toast; editShopCar2 also casts it to
     * WebViewActivity.
     */
    private HmActivity activity;

    public WebViewInterface(HmActivity activity) {
        this.activity = activity;
    }

    @Deprecated
    @JavascriptInterface
    public void goGoodDetail(String pid, String type, String id) {
        // Logged-out users go to login and nothing else opens. Type "1" opens id and returns early
        // if id is empty; any other type opens pid, so type "3" with pid "9" opens "9".
        KLog.i(TAG, "JS交互：goGoodDetail(id:" + pid + ",type:" + type + ",productId:" + id + ")");
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(type)) {
            return;
        }
        if (!LoginHelper.isLoggedIn(activity)) {
            activity.goIntent(LoginActivity.class);
        } else {
            if (TextUtils.equals(type, "1")) {
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                ProductDetailRouter.openProductDetail(activity, id, "", "", "");
            } else {
                ProductDetailRouter.openProductDetail(activity, pid, "", "", "");
            }
        }
    }

    /**
     * 跳转到商品详情
     */
    @JavascriptInterface
    public void goGoodDetail_v2(String appId, String type) {
        // No login check here. Types "1" and "2" both open appId, and any other type does nothing.
        KLog.i(TAG, "JS交互：goGoodDetail_v2(id:" + appId + ",type:" + type + ")");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(type)) return;
        if (TextUtils.equals(type, "1")) {
            ProductDetailRouter.openProductDetail(activity, appId, "", "", "");
        }
        if (TextUtils.equals(type, "2")) {
            ProductDetailRouter.openProductDetail(activity, appId, "", "", "");
        }
    }

    @JavascriptInterface
    public void goGoodDetail(String pid, String type) {
        KLog.i(TAG, "JS交互：goGoodDetail(id:" + pid + ",type:" + type + ")");
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(type)) {
            return;
        }
        // Once logged in, both branches open pid, so every non-empty type leads to the same
        // screen.
        if (!LoginHelper.isLoggedIn(activity)) {
            activity.goIntent(LoginActivity.class);
        } else {
            if (TextUtils.equals(type, "1")) {
                ProductDetailRouter.openProductDetail(activity, pid, "", "", "");
            } else {
                ProductDetailRouter.openProductDetail(activity, pid, "", "", "");
            }
        }
    }

    @JavascriptInterface
    public void goCardVolume() {
        KLog.i(TAG, "JS交互：goCardVolume()");
        // Same extras as WebViewActivity's right-text handler. They are read by key, so the
        // spellings must stay exactly as written.
        Bundle bundle = new Bundle();
        bundle.putString("market_id", LoginHelper.getLoginString(activity, LoginHelper.KEY_LOGIN_SP_MARKET_ID));
        bundle.putString("coupon_list", H5UrlProvider.getCouponListUrl());
        bundle.putString("conpon_convert", H5UrlProvider.getCouponConvertUrl());
        bundle.putBoolean("go_coupon_center_visiable", true);
        bundle.putBoolean("go_use_info", true);
        activity.goIntent(CouponListActivity.class, bundle);
    }

    @JavascriptInterface
    public void goCategoryListByCateId(String cateId) {
        KLog.i(TAG, "JS交互:goCategoryListByCateId(cateId:" + cateId + ")");
        if (TextUtils.isEmpty(cateId)) {
            return;
        }
        // A null brandId asks for the category list without a brand filter.
        MainActivity.goCategoryList(activity, cateId, null);
    }

    @JavascriptInterface
    public void goCategoryListByBrandId(String cateId, String brandId) {
        KLog.i(TAG, "JS交互:goCategoryListByBrandId(cateId:" + cateId + ",brandId:" + brandId + ")");
        if (TextUtils.isEmpty(cateId) || TextUtils.isEmpty(brandId)) {
            return;
        }
        MainActivity.goCategoryList(activity, cateId, brandId);
    }

    /**
     * 去领券中心
     */
    @JavascriptInterface
    public boolean goCouponCenter() {
        KLog.i(TAG, "JS交互:goCouponCenter()");
        CouponNavigator.openCouponCenter(activity);
        // Always returns true to the calling script.
        return true;
    }

    @JavascriptInterface
    public void refreshLocalToken(String token) {
        // The token is masked in the log and stored as given under http_token.
        KLog.i(TAG, "JS交互:refreshLocalToken(token:***)");
        KSPreference.putValue(activity, "HPT_Config", "http_token", token);
    }

    @JavascriptInterface
    public void loginStandard(String jsonStr, String phoneNumber, String password) {
        // Status 0 saves the account, including loginInfo.security, and then the login info. On
        // any other status nothing is saved, but MainActivity still opens.
        ParseResult parseLoginResult = JsonParser.parse(jsonStr, "content");
        if (parseLoginResult.status == 0) {
            //登陆成功啦
            LoginInfoBean loginInfo = JSON.parseObject(parseLoginResult.json, LoginInfoBean.class);
            UserRequests.saveAccount(activity, phoneNumber, password, loginInfo.security);
            UserRequests.saveLoginInfo(activity, loginInfo);
        }
        activity.goIntent(MainActivity.class);
    }

    @JavascriptInterface
    public void goColumn(String branchColumnId, String columnId, String contentId, String contentSeqId, String id, String type) {
        KLog.i(TAG, "JS交互:goColumn(branchColumnId:" + branchColumnId + ",columnId:" + columnId + ",contentId:" + contentId + ",contentSeqId:" + contentSeqId + ",id:" + id + ",type:" + type);
        // All six strings are passed through as given, null included, along with a fixed enter
        // value of "WebView".
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("contentSeqId", contentSeqId);
        bundle.putString("contentId", contentId);
        bundle.putString("id", id);
        bundle.putString("columnId", columnId);
        bundle.putString("branchColumnId", branchColumnId);
        bundle.putString("enter", "WebView");
        activity.goIntent(SubjectActivity.class, bundle);
    }

    @JavascriptInterface
    public void finish() {
        KLog.i(TAG, "JS交互:finish()");
        // Closes the hosting activity itself, not only the page.
        activity.finish();
    }


    @JavascriptInterface
    public void goRepayment() {
        KLog.i(TAG, "JS交互:goRepayment()");
        activity.goIntent(PaymentActivity.class);
    }

    @JavascriptInterface
    public void goQQ() {
        KLog.i(TAG, "JS交互:goQQ()");
        // The codes 1 to 4 used by these share methods are decoded in shareToPlatform.
        shareToPlatform(1);
    }

    @JavascriptInterface
    public void goWeixin() {
        KLog.i(TAG, "JS交互:goWexin()");
        shareToPlatform(2);
    }

    @JavascriptInterface
    public void goSms() {
        KLog.i(TAG, "JS交互:goSms()");
        shareToPlatform(3);
    }

    /**
     * 分享到微信朋友圈
     */
    @JavascriptInterface
    public void goWeixinCircle() {
        KLog.i(TAG, "JS交互:goWexin()");
        shareToPlatform(4);
    }

    @JavascriptInterface
    public void login(String phoneNumber, String password) {
        KLog.i(TAG, "JS交互:login(phone:" + phoneNumber + ",password:***)");
        // The password is masked in the log and the login call gets no callback. The "later"
        // markers set by nextLogin are cleared straight after the request is started.
        UserRequests.login(activity, phoneNumber, password, null);
        KSPreference.remove(activity, "HPT_Config", "next_check_time");
        KSPreference.remove(activity, "HPT_Config", "is_tel");
    }

    @JavascriptInterface
    public void goMain() {
        KLog.i(TAG, "JS交互:goMain()");
        activity.goIntent(MainActivity.class);
    }

    @JavascriptInterface
    public void nextLogin() {
        KLog.i(TAG, "JS交互:nextLogin()");
        // Example: at a current time of 1,000 ms the stored value is 86,401,000.
        long nextLoginTime = System.currentTimeMillis() + ONE_DAY_MILLIS;//24 * 60 * 60 * 1000
        KSPreference.putValue(activity, "HPT_Config", "next_check_time", nextLoginTime);
        KSPreference.putValue(activity, "HPT_Config", "is_tel", 1);
        activity.goIntent(MainActivity.class);
    }

    @JavascriptInterface
    public void onLineService() {
        KLog.i(TAG, "JS交互:onLineService()");
        // The first chat needs registration, so opening the session waits for onComplete; if a
        // login already exists the session opens at once.
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            ChatHelper.registerAndLogin(this.activity, new ChatHelper.ChatListener() {
                @Override
                public void onComplete() {
                    ChatHelper.openChatSession(activity);
                }
            });
        } else {
            ChatHelper.openChatSession(activity);
        }
    }

    @JavascriptInterface
    public void callService() {
        KLog.i(TAG, "JS交互:callService()");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(Html.fromHtml(activity.getString(R.string.t42)));
        builder.setTitle(activity.getString(R.string.t32));
        builder.setPositiveButton(activity.getString(R.string.t40),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // On API 23 and above, if CALL_PHONE has not been granted the dialog just
                        // closes, with no call and no permission request. Below 23 the call starts
                        // straight away.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (activity.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                        }
                        // ACTION_CALL dials the URI parsed from string t41 without a confirmation
                        // screen.
                        Intent intent = new Intent(
                                Intent.ACTION_CALL,//ACTION_CALL
                                Uri.parse(activity.getString(R.string.t41)));
                        activity.startActivity(intent);
                    }
                });
        // A null listener means the negative button only dismisses the dialog.
        builder.setNegativeButton(activity.getString(R.string.t43), null);
        builder.create().show();
    }

    public void editShopCar2(String actionType, String itemId, String prodId, String custom) {
        // Both actionType and itemId must parse as positive ints. Non-numeric values and values of
        // 0 or less return silently, so "2" with "0" does nothing. Values are parsed once for the
        // check and again for the call.
        KLog.i(TAG, "JS交互:editShopCar(type:" + actionType + ",num:" + itemId + ",productId:" + prodId + ",bargin:" + custom + ")");
        try {
            if (Integer.parseInt(actionType) <= 0 || Integer.parseInt(itemId) <= 0) return;
        } catch (Exception e) {
            return;
        }
        // When the edit completes, the result JSON is wrapped as HmAgent(...) and run in the page
        // through the activity's web view.
        ActivityNavigator.editShopCar(activity, Integer.parseInt(actionType),
                Integer.parseInt(itemId), custom, prodId, -1, new ActivityNavigator.EditCartCallback() {
                    @Override
                    public void onCartEdited(UpdateShopCarBean.UpdateShopCarContent updateShopCarContent) {
                        ((WebViewActivity) activity).getWebView().loadJavascript("HmAgent(" + updateShopCarContent.json + ")");
                    }
                });
    }

    private void shareToPlatform(int type) {
        //1:QQ, 2:微信, 3:短信, 4:微信朋友圈
        SHARE_MEDIA platform = null;
        // Callers in this class pass only codes 1 to 4, each mapping to one platform.
        if (type == 1) {
            platform = SHARE_MEDIA.QQ;
        }
        if (type == 2) {
            platform = SHARE_MEDIA.WEIXIN;
        }
        if (type == 3) {
            platform = SHARE_MEDIA.SMS;
        }
        if (type == 4) {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        }
        // The share card combines the address from H5UrlProvider, a title, description and text
        // from string resources, and the icon_share thumbnail.
        String shareUrl = H5UrlProvider.getShareUrl(activity);
        String title = activity.getString(R.string.t721);
        String description = activity.getString(R.string.t719);
        String UmengText = activity.getString(R.string.t720);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(new UMImage(activity, R.drawable.icon_share));
        web.setDescription(description);

        new ShareAction(activity)
                .setPlatform(platform)//传入平台
                .withText(UmengText)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        KLog.i(TAG, share_media.toString() + "  ----分享:onStart()");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        KLog.i(TAG, share_media.toString() + "  ----分享:onResult()");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // An error message containing "2008" shows the not-installed toast. Every
                        // other error, including a null throwable or message, shows the generic
                        // failure toast and is logged.
                        if (throwable != null && throwable.getMessage() != null
                                && throwable.getMessage().contains("2008")) {
                            activity.showToast("暂未安装此应用");
                        } else {
                            activity.showToast("分享失败");
                            KLog.i(TAG, share_media.toString() + "  ----分享:onError()");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        // Cancelling shows a toast and logs the platform.
                        activity.showToast("取消分享");
                        KLog.i(TAG, share_media.toString() + "  ----分享:onCancel()");
                    }
                }).share();
    }
}
