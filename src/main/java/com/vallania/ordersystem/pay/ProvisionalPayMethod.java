package com.vallania.ordersystem.pay;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.bean.PayInfoBean;
import com.vallania.ordersystem.helper.PayLauncher;

/**
 * WeChat Pay with the order's prepay id; the cashier reads WeChat's answer when it is back
 * (BaseApplication.payType "3").
 */
public class ProvisionalPayMethod extends PayExecutor {

    private String prepayId;

    public ProvisionalPayMethod(HmActivity activity, PayInfoBean payInfo) {
        super(activity, payInfo);
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    @Override
    public void operate() {
        BaseApplication.payType = "3";
        PayLauncher.payWithWeChat(activity, prepayId);
    }
}
