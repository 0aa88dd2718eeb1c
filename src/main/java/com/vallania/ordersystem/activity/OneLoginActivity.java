/*
 * Runs a one-tap login screen: onCreate hands this screen's number, slogan, button and privacy
 * views to GYManager and starts eAccountLogin. When the SDK returns a token, loginDirect exchanges
 * it on the server. A zero status leads to a shopping-cart request whose payload is saved by
 * saveLoginInfo before MainActivity opens. Non-zero statuses pick a dialog or a toast. Failures
 * re-run prefetchNumber through ePreLogin to refresh the number kept on BaseApplication.
 * showLoadingDialog and dismissLoadingDialog share the loadingDialog field and bracket the whole
 * exchange, and every shown exit path calls dismiss.
 */
package com.vallania.ordersystem.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.g.gysdk.EloginActivityParam;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyPreloginResult;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.flutter.FlutterNetworkTool;
import com.vallania.flutter.PageRouter;
import com.vallania.newcore.update.UpdateManager;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.agreement.HptDefaultDialog;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.GTOneLoginBean;
import com.vallania.ordersystem.bean.LoginInfoBean;
import com.vallania.ordersystem.bean.SSOBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.event.RefreshHomeDataEvent;
import com.vallania.ordersystem.util.LoginHelper;
import com.idlefish.flutterboost.FlutterBoost;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.base.KBaseActivity;
import com.kz.android.core.HttpServer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import base.common.util.BoostInitializer;
import base.common.util.LoadingDialogBuilder;
import com.kz.android.util.KToast;
import org.greenrobot.eventbus.EventBus;

/**
 * 一键登录页面
 */

@Animation(KBaseActivity.AnimType.NONE)
@Header(cText = "")
public class OneLoginActivity extends HptBaseActivity {

    /**
     * Set once from the "is401" intent extra; 1 hides the title's left image, and any other value,
     * including a missing extra (0), shows it.
     */
    private int is401;
    /**
     * Kept as a field so the SDK's error and click listeners, which run after onCreate returns,
     * can read the box's checked state.
     */
    private CheckBox privacyCheckBox;
    /**
     * Lazily built by showLoadingDialog and reset to null by dismissLoadingDialog, so each show
     * after a dismiss builds a new dialog.
     */
    private Dialog loadingDialog;

    /**
     * Re-runs the SDK's pre-login, passing 8000, and on success stores the returned number through
     * setAppKey, where the 1026 branch of the login flow later reads it with getAppKey.
     */
    private void prefetchNumber() {

        //号码预取
        GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                try {
                    // The SDK message is JSON parsed into GTOneLoginBean; a parse or null error is
                    // caught and printed, leaving the previously stored number in place.
                    GTOneLoginBean bean = JSON.parseObject(gyResponse.getMsg(), GTOneLoginBean.class);
                    BaseApplication.sInstance.setAppKey(bean.number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed pre-login is ignored, so the stored number keeps its old value.
            @Override
            public void onFailed(GYResponse gyResponse) {

            }
        });
    }

    /**
     * Opens the Flutter login page for another login method, always passing is401 as 0, whatever
     * this screen was opened with.
     */
    private void setupOtherLoginButton() {
        findViewById(R.id.other_login_texview).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("is401", 0);
                PageRouter.openFlutterPageByUrl("hpt://login", params);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The field is only touched inside runOnUiThread, so network and SDK callbacks can call this
     * from any thread. Calling it with no dialog shown does nothing.
     */
    public void dismissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * Builds the dialog only when the field is null and shows it only when it is not already
     * showing, so repeated calls never stack dialogs.
     */
    public void showLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    LoadingDialogBuilder loadingDialogBuilder = new LoadingDialogBuilder(OneLoginActivity.this);
                    loadingDialog = loadingDialogBuilder.create();
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_login);


        // Example: an intent with is401 = 1 hides titleLeftImg, so the user has no back image on
        // this screen. A missing extra gives 0 and keeps it visible.
        is401 = getIntent().getIntExtra("is401", 0);
        if (is401 == 1) {
            hideGone(titleLeftImg);
        } else {
            showView(titleLeftImg);
        }

        TextView numberTextView = findViewById(R.id.number_textview);

        TextView sloganTextView = findViewById(R.id.slogan_textview);

        View loginButton = findViewById(R.id.login_button);

        CheckBox privacyCheckbox = findViewById(R.id.privacy_checkbox);

        TextView privacyTextView = findViewById(R.id.privacy_textview);


        hideGone(titleLine);
        // The local view is copied into the field before the listeners below are built, because
        // they read the field rather than the local.
        privacyCheckBox = privacyCheckbox;

        // The privacy text must be set up after the views are found; it reads the SDK's pre-login
        // result for the third agreement's name and URL.
        setupPrivacyText(privacyTextView);
        setupOtherLoginButton();

        // The SDK is given these views and two listeners. UI errors only log the checkbox state
        // and dismiss the loading dialog. Clicks on the login button go through the listener
        // below.
        EloginActivityParam eloginActivityParam = new EloginActivityParam()
                .setActivity(OneLoginActivity.this)
                .setNumberTextview(numberTextView)
                .setSloganTextview(sloganTextView)
                .setLoginButton(loginButton).setPrivacyCheckbox(privacyCheckbox).setPrivacyTextview(privacyTextView).setUiErrorListener(new EloginActivityParam.UIErrorListener() {
                    @Override
                    public void onError(String s) {
                        Log.i("kk", s + privacyCheckBox.isChecked());
                        dismissLoadingDialog();
                    }
                }).setLoginOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // With the box unchecked, a toast is shown, the click is tracked and an
                        // IllegalStateException is thrown, so showLoadingDialog is never reached.
                        // With the box checked, the loading dialog is shown before the SDK
                        // proceeds.
                        if (!privacyCheckBox.isChecked()) {
                            KToast.releaseToast(OneLoginActivity.this, "请阅读并勾选页面协议");
                            IllegalStateException exception = new IllegalStateException("请阅读并勾选页面协议");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            throw exception;
                        }
                        showLoadingDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        // Starts the one-tap login with the same 8000 argument used by ePreLogin; the success and
        // failure callbacks below drive the rest of the flow.
        GYManager.getInstance().eAccountLogin(eloginActivityParam, 8000, new GyCallBack() {

            @Override
            public void onSuccess(GYResponse gyResponse) {

                Log.i("kk", "eAccountLogin success");
                GTOneLoginBean gtOneLoginBean = JSON.parseObject(gyResponse.getMsg(), GTOneLoginBean.class);

                // The names are reversed from what they hold: setSessionId stores the SDK data
                // token and setToken stores the gyuid. The 1026 dialog reads them back under these
                // same names.
                BaseApplication.sInstance.setSessionId(gtOneLoginBean.data.token);
                BaseApplication.sInstance.setToken(gyResponse.getGyuid());

                // Sends the SDK token and gyuid to the server. A transport failure dismisses the
                // dialog, refreshes the number and toasts the error text.
                ApiClient.getInstance().loginDirect(OneLoginActivity.this, gtOneLoginBean.data.token, gyResponse.getGyuid(), new HttpServer.HttpResponse() {
                    @Override
                    public void onFailed(int what, String error) {

                        dismissLoadingDialog();
                        prefetchNumber();
                        KToast.releaseToast(OneLoginActivity.this, error);
                    }

                    @Override
                    public void onSucceed(int what, String json, int isVersionDiscord) {
                        // The server reply is parsed with "content" as the payload key; status 0
                        // means success and any other value is handled in the switch and ends with
                        // return.
                        final ParseResult result = JsonParser.parse(json, "content");
                        if (result.status != 0) {
                            // Every non-zero status first refreshes the number and dismisses the
                            // loading dialog, so no branch below needs to do it.
                            prefetchNumber();
                            dismissLoadingDialog();

                            switch (result.status) {
                                case 1018:
                                case 1019:
                                    // For 1018 and 1019 a second call, loginDirectMobile, is made
                                    // with the same token and gyuid. Its transport failure only
                                    // refreshes the number, and a non-zero status only toasts its
                                    // message.
                                    ApiClient.getInstance().loginDirectMobile(OneLoginActivity.this, gtOneLoginBean.data.token, gyResponse.getGyuid(), new HttpServer.HttpResponse() {
                                        @Override
                                        public void onFailed(int what, String error) {
                                            prefetchNumber();
                                        }

                                        @Override
                                        public void onSucceed(int what, String json, int isVersionDiscord) {
                                            ParseResult mobileResult = JsonParser.parse(json, "content");
                                            if (mobileResult.status != 0) {
                                                KToast.releaseToast(OneLoginActivity.this, mobileResult.msg);
                                                return;
                                            }

                                            final SSOBean bean = JSON.parseObject(mobileResult.json, SSOBean.class);
                                            // The dialog appears only when the reply holds a
                                            // non-empty loginMobil; otherwise nothing further is
                                            // shown.
                                            if (!TextUtils.isEmpty(bean.loginMobil)) {
                                                // The dialog text is the first reply's message
                                                // (result.msg), not the mobile reply's, because the
                                                // outer result is captured final.
                                                new HptDefaultDialog.Builder(OneLoginActivity.this).setContent(result.msg)
                                                        .setContentColor(R.color.c333333).setLeftDismissButton()
                                                        .setRightButton(R.string.t1609, new View.OnClickListener() {
                                                            @Override
                                                            @SensorsDataInstrumented
                                                            public void onClick(View view) {

                                                                // Opens the Flutter register page prefilled with the
                                                                // returned mobile, an empty password, isUpdate true
                                                                // and registerType 2.
                                                                HashMap<String, Object> params = new HashMap<>();
                                                                params.put("mobile", bean.loginMobil);
                                                                params.put("password", "");
                                                                params.put("isUpdate", true);
                                                                params.put("registerType", 2);
                                                                PageRouter.openFlutterPageByUrl("hpt://register_input", params);
                                                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                                            }
                                                        }).create().show();
                                            }
                                        }
                                    });
                                    break;
                                case 1017:
                                case 1015:
                                case 1035:
                                case 10080:
                                    // For 1017, 1015, 1035 and 10080 the dialog's right button
                                    // opens the phone dialer with the number in the tel: URI
                                    // without placing the call.
                                    new HptDefaultDialog.Builder(OneLoginActivity.this).setContent(result.msg)
                                            .setContentColor(R.color.c333333).setLeftDismissButton()
                                            .setRightButton(R.string.t1608, new View.OnClickListener() {
                                                @Override
                                                @SensorsDataInstrumented
                                                public void onClick(View v) {
                                                    Intent intent = new Intent();
                                                    intent.setAction("android.intent.action.DIAL");
                                                    intent.setData(Uri.parse("tel:4000-000-000"));
                                                    startActivity(intent);
                                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                }
                                            }).create().show();
                                    break;
                                case 1026:
                                    new HptDefaultDialog.Builder(OneLoginActivity.this).setContent(result.msg)
                                            .setContentColor(R.color.c333333).setLeftDismissButton()
                                            .setRightButton(R.string.t1607, new View.OnClickListener() {
                                                @Override
                                                @SensorsDataInstrumented
                                                public void onClick(View v) {
                                                    // Reads back what the SDK success path stored: the
                                                    // data token, the gyuid and the prefetched number.
                                                    // If the token or the gyuid is empty, the plain
                                                    // Flutter register page opens instead of the
                                                    // one-login register page.
                                                    String token = BaseApplication.sInstance.getSessionId();
                                                    String gyuid = BaseApplication.sInstance.getToken();
                                                    String number = BaseApplication.sInstance.getAppKey();
                                                    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(gyuid)) {
                                                        PageRouter.openFlutterPageByUrl("hpt://register");
                                                    } else {
                                                        HashMap<String, Object> params = new HashMap<>();
                                                        params.put("token", token);
                                                        params.put("gyuid", gyuid);
                                                        params.put("number", number);
                                                        PageRouter.openFlutterPageByUrl("hpt://onelogin_register", params);
                                                    }
                                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                }
                                            }).create().show();
                                    break;
                                default:
                                    // Any other non-zero status is only shown as a toast with the
                                    // server's message.
                                    KToast.releaseToast(OneLoginActivity.this, result.msg);
                                    break;
                            }
                            return;
                        }
                        // Success path: the reply's hmer value is saved to login storage and set
                        // as a cookie before the cart request is issued.
                        final SSOBean bean = JSON.parseObject(result.json, SSOBean.class);
                        LoginHelper.putLoginString(OneLoginActivity.this, "app_config_hmer", bean.hmer);
                        CookieHelper.setCookie("www.shop.example", "hmer=" + bean.hmer);
                        // Only a successful cart request yields the login info. An SSO failure
                        // first runs the base handler, then dismisses, refreshes the number and
                        // toasts.
                        ApiClient.getInstance().getShopCarList(OneLoginActivity.this, false, new AuthHttpResponse(OneLoginActivity.this) {
                            @Override
                            public void onFailedForSso(int what, String error) {
                                super.onFailedForSso(what, error);
                                dismissLoadingDialog();
                                prefetchNumber();
                                KToast.releaseToast(OneLoginActivity.this, error);

                            }

                            @Override
                            public void onSucceed(int what, String json, int isVersionDiscord) {
                                // The dialog is dismissed before the status check, so both the
                                // error and the success outcome leave it closed.
                                dismissLoadingDialog();
                                final ParseResult result = JsonParser.parse(json, "content");
                                if (result.status != 0) {
                                    prefetchNumber();
                                    KToast.releaseToast(OneLoginActivity.this, result.msg);
                                    return;
                                }
                                LoginInfoBean bean = JSON.parseObject(result.json, LoginInfoBean.class);
                                // Passes accountType "3", which saveLoginInfo maps to the one-tap
                                // login label; the user name argument is empty.
                                saveLoginInfo(bean, "", "3");
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(GYResponse gyResponse) {

                try {
                    // Example: an errorCode of "-20301", "-20302" or "-20303" skips both the
                    // number refresh and the toast. Any other code refreshes and shows errorDesc.
                    // A parse failure is only printed.
                    GTOneLoginBean bean = JSON.parseObject(gyResponse.getMsg(), GTOneLoginBean.class);
                    if (!("-20301".equals(bean.errorCode) || "-20302".equals(bean.errorCode) || "-20303".equals(bean.errorCode))) {
                        prefetchNumber();
                        KToast.releaseToast(OneLoginActivity.this, bean.errorDesc);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the dialog closes even when the failure message
                // cannot be parsed.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 设置协议部分文字
     */
    private void setupPrivacyText(TextView privacyTextView) {
        // LinkMovementMethod is what lets the ClickableSpans appended below receive taps in this
        // TextView.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        GyPreloginResult preLoginInfo = GYManager.getInstance().getPreLoginResult();
        privacyTextView.setText("我已阅读并同意");
        privacyTextView.append(createProtocolSpan("《客户服务条款》", AppConstants.REG_PROTOCOL_URL));
        privacyTextView.append(createProtocolSpan("《隐私政策》", AppConstants.PRIVATE_PROTOCOL_URL));
        privacyTextView.append("和");
        // The third agreement's name and URL come from the SDK's pre-login result, so its title is
        // wrapped in 《》 here, while the first two titles already contain them.
        privacyTextView.append(createProtocolSpan("《" + preLoginInfo.getPrivacyName() + "》", preLoginInfo.getPrivacyUrl()));

    }

    /**
     * Wraps the whole title in one clickable span that opens a web view titled with the same text
     * and loading the given URL.
     */
    private SpannableString createProtocolSpan(String title, String url) {
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                new WebViewLauncher(OneLoginActivity.this).setTitle(title).setUrl(url).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link text in #409EFF with no underline; any error from setting the
                // paint is caught and printed so drawing continues.
                try {
                    ds.setColor(Color.parseColor("#409EFF"));
                    ds.setUnderlineText(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Persists each login field under its own key, pushes the stored market, user type, store and
     * branch to UpdateManager, then initializes Boost, reports the login, notifies the home
     * screen, sends user info to Flutter and opens MainActivity.
     */
    private void saveLoginInfo(LoginInfoBean bean, String userName, String accountType) {
        LoginHelper.putLoginString(OneLoginActivity.this, "app_config_mobile", bean.mobile);
        LoginHelper.putLoginString(OneLoginActivity.this, "app_config_marketId", bean.marketId);
        LoginHelper.putLoginString(OneLoginActivity.this, "app_config_userId", bean.userId);
        LoginHelper.putLoginString(OneLoginActivity.this, "app_config_branchId", bean.branchId);
        LoginHelper.putLoginString(OneLoginActivity.this, "app_config_userType", bean.userType);
        LoginHelper.putLoginString(OneLoginActivity.this, "app_config_storeId", bean.storeId);
        LoginHelper.putLoginString(OneLoginActivity.this, "app_config_level", bean.level);
        // The member id is written under two keys, "app_config_member_id" and
        // "app_config_memberId", so readers of either key get the same value.
        LoginHelper.putLoginString(OneLoginActivity.this, "app_config_member_id", bean.memberId);
        LoginHelper.putLoginString(OneLoginActivity.this, "app_config_memberId", bean.memberId);
        LoginHelper.putLoginString(OneLoginActivity.this, "app_config_businessCityId", bean.businessCityId);
        LoginHelper.putLoginString(OneLoginActivity.this, "app_config_service_phone", bean.fourZeroZeroTelephone);
        LoginHelper.putLoginString(OneLoginActivity.this, "app_config_public_num", bean.publicNumberPic);
        LoginHelper.putLoginString(OneLoginActivity.this, "app_config_is_master", String.valueOf(bean.isMaster));
        // The salesman keys are written only when lines is present; otherwise any earlier values
        // under those keys are left untouched.
        if (bean.lines != null) {
            LoginHelper.putLoginString(OneLoginActivity.this, "app_config_salemanId", bean.lines.userId);
            LoginHelper.putLoginString(OneLoginActivity.this, "app_config_salemanName", bean.lines.userName);
        }

        // These values are read back from LoginHelper rather than taken from the bean, so the
        // writes above must come first.
        UpdateManager.getInstance().setUpdateInfo(
                LoginHelper.getLoginString(OneLoginActivity.this, "app_config_marketId"),
                LoginHelper.getLoginString(OneLoginActivity.this, "app_config_userType"),
                LoginHelper.getLoginString(OneLoginActivity.this, "app_config_storeId"),
                LoginHelper.getLoginString(OneLoginActivity.this, "app_config_branchId"));

        BoostInitializer.init(OneLoginActivity.this);
        SensorParamsBean sensorParamsBean = new SensorParamsBean();
        // Only "1", "2" and "3" set an event type; any other accountType leaves loginEvent_type
        // unset on the bean passed to Sensor.login.
        if ("1".equals(accountType)) {

            sensorParamsBean.loginEvent_type = "用户名登录";
        } else if ("2".equals(accountType)) {

            sensorParamsBean.loginEvent_type = "验证码登录";
        } else if ("3".equals(accountType)) {
            sensorParamsBean.loginEvent_type = "一键登录";
        }
        Sensor.login(OneLoginActivity.this, sensorParamsBean);
        EventBus.getDefault().post(new RefreshHomeDataEvent());
        HashMap<Object, Object> params = new HashMap<>();
        // Copies every entry of FlutterNetworkTool's default info into a new map, which is sent to
        // Flutter as the "userInfo" event.
        for (Map.Entry entry : FlutterNetworkTool.getInstance().getDefaultInfo().entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }

        FlutterBoost.instance().sendEventToFlutter("userInfo", params);
        // Opening MainActivity is the last step, after the stored login data, the home refresh
        // event and the Flutter event have all been sent.
        goIntent(MainActivity.class);
    }
}
