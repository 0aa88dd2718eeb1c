package com.vallania.ordersystem.pay;

import android.app.Activity;

import com.kz.android.util.KToast;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.helper.PayLauncher;

/** Before WeChat Pay: WeChat must be installed, else a toast says so. */
public class PayChecker {

    private final Activity activity;

    public PayChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean canPay() {
        if (!PayLauncher.isWeChatInstalled(activity)) {
            KToast.releaseToast(activity, activity.getString(R.string.t383));
            return false;
        }
        return true;
    }
}
