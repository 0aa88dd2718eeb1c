// Stand-in for Getui one-click login (com.g.gysdk, not served). Sign-in through the SIM card's
// operator is a service and is not rebuilt: this device has no SIM card, so pre-login and login
// fail, unless a test's own call hands one to simCard. What the app handed it is kept in
// loginPages.
package com.g.gysdk;

import android.content.Context;

import com.g.gysdk.cta.AuthPageListener;
import com.g.gysdk.cta.ELoginThemeConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();

    /** The SIM card's operator; null, since this device has none. */
    public GyPreloginResult simCard;
    /** Each login page the app handed over: an EloginActivityParam or an ELoginThemeConfig. */
    public final List<Object> loginPages = new ArrayList<>();

    private final String gyuid = UUID.randomUUID().toString();
    private GyPreloginResult preLoginResult;
    private AuthPageListener authPageListener;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, GyCallBack callBack) {
        callBack.onSuccess(new GYResponse(gyuid, "{}"));
    }

    public void ePreLogin(int timeout, GyCallBack callBack) {
        if (simCard == null) {
            callBack.onFailed(noSimCard());
            return;
        }
        preLoginResult = simCard;
        callBack.onSuccess(answer(Map.of("number", simCard.number)));
    }

    public boolean isPreLoginResultValid() {
        return preLoginResult != null;
    }

    public GyPreloginResult getPreLoginResult() {
        return preLoginResult;
    }

    /**
     * Shows the number on the app's own page; its login button then runs the app's click listener
     * and, unless that throws, logs in.
     */
    public void eAccountLogin(EloginActivityParam param, int timeout, GyCallBack callBack) {
        loginPages.add(param);
        if (preLoginResult == null) {
            callBack.onFailed(noSimCard());
            return;
        }
        param.numberTextview.setText(preLoginResult.number);
        param.loginButton.setOnClickListener(v -> {
            try {
                if (param.loginOnClickListener != null) {
                    param.loginOnClickListener.onClick(v);
                }
            } catch (RuntimeException e) {
                if (param.uiErrorListener != null) {
                    param.uiErrorListener.onError(e.getMessage());
                }
                return;
            }
            callBack.onSuccess(token());
        });
    }

    /** The SDK's own login page is not drawn: with a pre-login its button counts as pressed. */
    public void eAccountLogin(ELoginThemeConfig config, GyCallBack callBack) {
        loginPages.add(config);
        if (preLoginResult == null) {
            callBack.onFailed(noSimCard());
            return;
        }
        if (authPageListener != null) {
            authPageListener.onLoginButtonClick();
        }
        callBack.onSuccess(token());
    }

    public void setAuthPageListener(AuthPageListener authPageListener) {
        this.authPageListener = authPageListener;
    }

    /** No SDK login page is open, so there is nothing to close or stop. */
    public void cancelELogin() {
    }

    public void finishAuthActivity() {
    }

    public void stopLoading() {
    }

    private GYResponse noSimCard() {
        return answer(Map.of("errorCode", "-1", "errorDesc", "未检测到SIM卡"));
    }

    /** The operator's token for the number, which the app hands to its own server. */
    private GYResponse token() {
        return answer(Map.of("data", Map.of("token", UUID.randomUUID().toString())));
    }

    private GYResponse answer(Map<String, ?> msg) {
        return new GYResponse(gyuid, new JSONObject(msg).toString());
    }
}
