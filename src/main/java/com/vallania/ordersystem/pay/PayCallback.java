package com.vallania.ordersystem.pay;

import com.vallania.ordersystem.bean.PayInfoBean;

/** What the Huihua confirmation screen hears from the presenter. */
public interface PayCallback {

    interface PayExecutorCallback {
        void pay(PayInfoBean payInfo);
    }
}
