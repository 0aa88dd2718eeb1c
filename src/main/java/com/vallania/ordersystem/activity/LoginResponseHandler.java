/*
 * Receives the result of ApiClient.loginByPassword for both forms. On status 0 it stores the hmer
 * value from the SSOBean in login storage and as a cookie, then requests market info with a
 * LoginInfoCallback. That callback reads account, typeCode and secret from this object. Status
 * 1018 opens a LoginTipsDialog instead, and any other non-zero status is shown as a toast.
 */
package com.vallania.ordersystem.activity;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.agreement.LoginTipsDialog;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.CookieHelper;
import com.vallania.ordersystem.bean.SSOBean;
import com.vallania.ordersystem.util.LoginHelper;
import com.kz.android.core.HttpServer;

import com.kz.android.util.KToast;

class LoginResponseHandler implements HttpServer.HttpResponse {

    /**
     * Package-private so LoginInfoCallback can reach the activity and the entered values.
     */
    final LoginActivity activity;
    final String account;
    final String typeCode;
    final String secret;

    LoginResponseHandler(LoginActivity activity, String account, String code, String inputPwd) {
        this.activity = activity;
        this.account = account;
        this.typeCode = code;
        this.secret = inputPwd;
    }

    public void onFailed(int statusCode, String errorMsg) {
        KToast.releaseToast(this.activity, errorMsg);
    }

    public void onSucceed(int statusCode, String content, int extraId) {
        ParseResult result = JsonParser.parse(content, "content");
        int status = result.status;
        if (status != 0) {
            // For status 1018 the dialog shows the t1482 message and carries the entered account
            // as its phone number.
            if (status != 1018) {
                KToast.releaseToast(this.activity, result.msg);
            } else {
                LoginTipsDialog dialog = new LoginTipsDialog(this.activity);
                dialog.setMessage(this.activity.getString(R.string.t1482));
                dialog.setPhoneNumber(this.account);
                dialog.show();
            }
            return;
        }
        SSOBean sso = (SSOBean) JSON.parseObject(result.json, SSOBean.class);
        LoginHelper.putLoginString(this.activity, "app_config_hmer", sso.hmer);
        CookieHelper.setCookie("www.orders.example", "hmer=" + sso.hmer);
        ApiClient.getInstance().getMarketInfo(this.activity, true, new LoginInfoCallback(this, this.activity));
    }
}
