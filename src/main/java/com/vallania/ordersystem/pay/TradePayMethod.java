/*
 * Runs an Alipay payment for the trade code of the pay result set beforehand, and reports the
 * order as paid through the base class's callback only when Alipay answers with status 9000.
 */
package com.vallania.ordersystem.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.bean.PayInfoBean;
import com.vallania.ordersystem.bean.PayResultBean;
import com.vallania.ordersystem.helper.PayLauncher;

/** Alipay: the trade's pay string goes to the Alipay app; its "9000" means paid. */
public class TradePayMethod extends PayExecutor {

    private PayResultBean payResult;

    public TradePayMethod(HmActivity activity, PayInfoBean payInfo) {
        super(activity, payInfo);
    }

    public void setPayResult(PayResultBean payResult) {
        this.payResult = payResult;
    }

    @Override
    public void operate() {
        // setPayResult has to be called first, since the trade code is read here.
        PayLauncher.payWithAlipay(activity, payResult.tradeCode, new PayLauncher.AlipayResultCallback() {
            @Override
            public void onAlipayResult(Activity activity, String status) {
                // TextUtils.equals also takes a null status, which counts as not paid; any other
                // code leaves the callback silent.
                if (TextUtils.equals(status, "9000")) {
                    paid();
                }
            }
        });
    }
}
