package com.vallania.ordersystem.pay;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.bean.PayInfoBean;

/** Balance or cash on delivery: the server settled it with the order, nothing is left to pay. */
public class OnlinePayMethod extends PayExecutor {

    public OnlinePayMethod(HmActivity activity, PayInfoBean payInfo) {
        super(activity, payInfo);
    }

    @Override
    public void operate() {
        paid();
    }
}
