/*
 * Starts third-party payment and sharing flows and opens the app's own payment screens. Alipay's
 * blocking payV2 runs on a new thread. Its result map is posted to a Handler on the caller's
 * thread, which turns it into a status for AlipayResultCallback. WeChat payment builds a signed
 * PayReq locally, and the mini-program launch sends a Req. Both first check that WeChat is
 * installed and new enough. UnionPay payments go through the UnifyPayPlugin. The remaining methods
 * fill a Bundle and open HmWebViewActivity or CreditConfirmPayActivity through
 * HmActivity.goIntent.
 */
package com.vallania.ordersystem.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.CreditConfirmPayActivity;
import com.vallania.ordersystem.activity.HmWebViewActivity;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.bean.AlipayResult;
import com.vallania.ordersystem.bean.PayResultBeanNew;
import com.vallania.ordersystem.util.RandomStrings;
import com.kz.android.app.FrameContext;
import com.kz.android.core.SecurityServer;
import com.kz.android.util.KToast;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PayLauncher {

    public static final int MAX_RETRY_COUNT = 5;
    public interface AlipayResultCallback {
        void onAlipayResult(Activity activity, String status);
    }

    public interface PayResultBeanCallback {
        void onPayResult(PayResultBeanNew bean);
    }

    /**
     * The callback is not invoked directly from the worker thread; it runs later through the
     * handler's handleMessage.
     */
    public static void payWithAlipay(final Activity activity, String orderInfo, AlipayResultCallback callback) {
        final String payInfo = orderInfo;
        // The Handler is created with the no-argument constructor, so it binds to the calling
        // thread's Looper; this method must therefore be called from a thread that has one, such
        // as the main thread.
        final PayResultHandler handler = new PayResultHandler(activity, callback);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow finishes, which is why it runs off the
                // caller's thread.
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = handler.obtainMessage();
                msg.obj = result;
                msg.sendToTarget();
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Holds the activity only weakly, so a pending payment result does not keep a destroyed
     * activity in memory.
     */
    private static class PayResultHandler extends Handler {
        private WeakReference<Activity> activityRef;
        private AlipayResultCallback callback;

        PayResultHandler(Activity activity, AlipayResultCallback callback) {
            activityRef = new WeakReference<Activity>(activity);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> result = (Map<String, String>) msg.obj;
            AlipayResult payResult = new AlipayResult(result);
            String resultStatus = payResult.getResultStatus();
            if (callback != null) {
                // The activity passed to the callback can be null if it was garbage-collected
                // while the payment ran.
                callback.onAlipayResult(activityRef.get(), resultStatus);
            }
        }
    }

    /**
     * Sends a WeChat Pay request for a prepay id obtained elsewhere; the result is not returned
     * here.
     */
    public static void payWithWeChat(final Activity activity, String prepayId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        // Shows the t383 toast and stops when WeChat is missing or its API level is below what
        // payment needs.
        if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            KToast.releaseToast(activity, activity.getString(R.string.t383));
            return;
        }
        // WeChat expects the timestamp in seconds, so the millisecond clock is divided by 1000.
        String timestamp = (System.currentTimeMillis() / 1000) + "";
        // A fresh 32-character random nonce makes each signed request distinct.
        String nonceStr = RandomStrings.randomAlphanumeric(32);
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = "YOUR_WECHAT_PARTNER_ID";
        request.prepayId = prepayId;
        request.packageValue = "HptSign=WXPay";
        request.nonceStr = nonceStr;
        request.timeStamp = timestamp;
        // Signature: upper-case MD5 of the sorted request fields followed by the merchant key
        String format = "appid=%s&noncestr=%s&package=%s&partnerid=%s" +
                "&prepayid=%s&timestamp=%s";
        // The placeholders take the request values in the same order as the key names, so the
        // string is built from exactly the fields being sent.
        String stringA = String.format(format, request.appId, nonceStr, request.packageValue,
                request.partnerId, request.prepayId, timestamp);
        String stringSignTemp = stringA + "&key=" + "YOUR_WECHAT_PAY_KEY";
        // The MD5 helper is looked up from the frame context under the name "app_security_server".
        String appSign = ((SecurityServer) FrameContext.getServer(activity, "app_security_server"))
                .md5(stringSignTemp).toUpperCase();
        request.sign = appSign;
        api.sendReq(request);
    }

    public static void launchMiniProgramDefault(Activity context, String path) {
        launchMiniProgram(context, "YOUR_MINI_PROGRAM_ID", path);
    }

    /**
     * Opens the release build of the mini program identified by userName at the given page path,
     * after the same install and version check as payment.
     */
    public static void launchMiniProgram(Activity activity, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT) {
            KToast.releaseToast(activity, activity.getString(R.string.t383));
            return;
        }
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.path = path;
        launchMiniProgramReq.userName = userName;
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(launchMiniProgramReq);
    }

    /**
     * Hands the server's JSON to the UnionPay plugin on channel "02"; the listener set afterwards
     * reacts to only one result code.
     */
    public static void payWithUnionPay(final Activity activity, String resultJson) {
        com.chinaums.pppay.unify.UnifyPayRequest payTradeInfo = new com.chinaums.pppay.unify.UnifyPayRequest();
        payTradeInfo.payChannel = "02";
        payTradeInfo.payData = resultJson;
        com.chinaums.pppay.unify.UnifyPayPlugin.getInstance(activity).sendPayRequest(payTradeInfo);
        com.chinaums.pppay.unify.UnifyPayPlugin.getInstance(activity).setListener(new com.chinaums.pppay.unify.UnifyPayListener() {
            @Override
            public void onResult(String resultCode, String resultJson) {
                // For result code "1003" only, the plugin's resultMsg is shown and
                // BaseApplication.sPosition is reset to -1; every other code is ignored here.
                if (TextUtils.equals(resultCode, "1003")) {
                    JSONObject object = JSON.parseObject(resultJson);
                    String resultMsg = object.getString("resultMsg");
                    // Requires the activity to be an HmActivity, otherwise this cast throws when
                    // the result arrives.
                    HmActivity ka = (HmActivity) activity;
                    ka.showToast(resultMsg);
                    BaseApplication.sPosition = -1;
                }
            }
        });
    }

    /**
     * Creates the API without an app id, since only the install check is needed.
     */
    public static boolean isWeChatInstalled(Activity activity) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
        return msgApi.isWXAppInstalled();
    }

    /**
     * Opens the URL with the title bar hidden and finishes the current screen without a
     * transition, so back navigation skips it.
     */
    public static void openUrlWithoutTitle(HmActivity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hide_title", true);
        bundle.putString("url", url);
        activity.goIntent(HmWebViewActivity.class, bundle);
        activity.noAnimFinish();
    }

    /**
     * Opens the URL with a fixed title; unlike openUrlWithoutTitle, the current screen stays open.
     */
    public static void openBankPayWeb(HmActivity context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "银联支付");
        bundle.putString("url", url);
        context.goIntent(HmWebViewActivity.class, bundle);
    }

    /**
     * fmsOrderType is passed on as a string, and the order number list goes under the key
     * "orderNo"; the current screen is closed without animation.
     */
    public static void openCreditConfirmPay(final HmActivity context, int isUseBalance, int fmsOrderType,
                                            String orderNumList) {
        Bundle bundle = new Bundle();
        bundle.putInt("isUseBalance", isUseBalance);
        bundle.putString("fmsOrderType", String.valueOf(fmsOrderType));
        bundle.putString("orderNo", orderNumList);
        context.goIntent(CreditConfirmPayActivity.class, bundle);
        context.noAnimFinish();
    }
}
