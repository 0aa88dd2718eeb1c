package com.vallania.ordersystem.activity;

import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.BaseEntity;
import com.vallania.ordersystem.app.AuthHttpResponse;

/**
 * Handles the commitRealName result. A non-zero status shows the server message and keeps the
 * form open. Status 0 opens AuthStatusActivity and closes the form.
 */
class AuthSubmitCallback extends AuthHttpResponse {
    final AuthTableActivity activity;

    AuthSubmitCallback(AuthTableActivity activity, HmActivity m) {
        super(m);
        this.activity = activity;
    }

    @Override
    public void onSucceed(int what, String response, int out) {
        BaseEntity entity = JsonParser.parse(response,"content");
        if (entity.status != 0) {
            activity.showToast(entity.msg);
            return;
        }
        activity.goIntent(AuthStatusActivity.class);
        activity.finish();
    }
}
