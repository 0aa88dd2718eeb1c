/*
 * Opens the bank pay web page for the trade code of the pay result. setPayResult has to come
 * before operate, which reads that result's trade code; unlike the Alipay executor, this one never
 * calls paid() itself.
 */
package com.vallania.ordersystem.pay;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.bean.PayInfoBean;
import com.vallania.ordersystem.bean.PayResultBean;
import com.vallania.ordersystem.helper.PayLauncher;

/** UnionPay: the trade's pay page opens in the web view. */
public class ScanPayMethod extends PayExecutor {

    private PayResultBean payResult;

    public ScanPayMethod(HmActivity activity, PayInfoBean payInfo) {
        super(activity, payInfo);
    }

    public void setPayResult(PayResultBean payResult) {
        this.payResult = payResult;
    }

    @Override
    public void operate() {
        PayLauncher.openBankPayWeb(activity, payResult.tradeCode);
    }
}
