package com.vallania.ordersystem.pay;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.bean.PayInfoBean;

/**
 * Huihua credit: the server settled the order on credit when it accepted it; the presenter tells
 * the cashier, or the Huihua confirmation screen, which then checks the order.
 */
public class PayPresenter extends PayExecutor {

    private PayCallback.PayExecutorCallback huihuaCallback;

    public PayPresenter(HmActivity activity, PayInfoBean payInfo) {
        super(activity, payInfo);
    }

    public void setCallback(PayCallback.PayExecutorCallback callback) {
        this.huihuaCallback = callback;
    }

    @Override
    public void operate() {
        if (huihuaCallback != null) {
            huihuaCallback.pay(payInfo);
        }
        paid();
    }
}
