/*
 * Handles the market-info response that follows a password or SMS login. On status 0 it parses a
 * LoginInfoBean, saves the password for user-name logins, and passes the account and type code to
 * LoginActivity.saveLoginInfo. Any other status shows the server message instead.
 */
package com.vallania.ordersystem.activity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.bean.LoginInfoBean;
import com.vallania.ordersystem.util.LoginHelper;

import com.kz.android.util.KToast;

class LoginInfoCallback extends AuthHttpResponse {

    final LoginResponseHandler parent;

    LoginInfoCallback(LoginResponseHandler parent, HmActivity hmActivity) {
        super(hmActivity);
        this.parent = parent;
    }

    /**
     * The base SSO failure handling runs first, then the error message is shown over the login
     * screen.
     */
    public void onFailedForSso(int statusCode, String errorMsg) {
        super.onFailedForSso(statusCode, errorMsg);
        KToast.releaseToast(parent.activity, errorMsg);
    }

    @Override
    public void onSucceed(int statusCode, String content, int extraId) {
        ParseResult result = JsonParser.parse(content, "content");

        if (result.status != 0) {
            KToast.releaseToast(parent.activity, result.msg);
            return;
        }
        LoginInfoBean loginInfoBean = (LoginInfoBean) JSON.parseObject(result.json, LoginInfoBean.class);

        // 记住密码
        if (TextUtils.equals(parent.typeCode, "1")) {
            // Only type "1" stores the password, which switchLoginType later restores into the
            // password field.
            LoginHelper.putLoginString(parent.activity, "hm_login_inputPwd", parent.secret);
        }

        parent.activity.saveLoginInfo(loginInfoBean, parent.account, parent.typeCode);
    }
}
