package com.vallania.ordersystem.pay;

import com.vallania.core.IStrategy;
import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.bean.PayInfoBean;

/**
 * The pay step after the order was accepted for the chosen pay methods, run through
 * StrategyContext; it tells the callback when the order is paid.
 */
public abstract class PayExecutor implements IStrategy {

    public interface PayExecutorCallback {
        void onPayStateChanged(PayInfoBean payInfo);
    }

    protected final HmActivity activity;
    protected final PayInfoBean payInfo;
    private PayExecutorCallback callback;

    protected PayExecutor(HmActivity activity, PayInfoBean payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    public void setCallback(PayExecutorCallback callback) {
        this.callback = callback;
    }

    protected void paid() {
        if (callback != null) {
            callback.onPayStateChanged(payInfo);
        }
    }
}
