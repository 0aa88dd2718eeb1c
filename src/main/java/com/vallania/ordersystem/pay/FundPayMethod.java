package com.vallania.ordersystem.pay;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.bean.PayInfoBean;

/** The fund account: the server settled it with the order, nothing is left to pay. */
public class FundPayMethod extends PayExecutor {

    public FundPayMethod(HmActivity activity, PayInfoBean payInfo) {
        super(activity, payInfo);
    }

    @Override
    public void operate() {
        paid();
    }
}
