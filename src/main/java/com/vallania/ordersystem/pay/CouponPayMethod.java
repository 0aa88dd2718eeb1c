package com.vallania.ordersystem.pay;

import android.content.Context;

import com.vallania.ordersystem.bean.CommitOrderCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons of one shop of the order (key "companyId_companyName"), shown with displayText and
 * its tag; checked, its coupons count against the amount to pay.
 */
public class CouponPayMethod extends PayMethod {

    public String displayText;

    public CouponPayMethod(Context context, String key, int tagDrawable, String tagText, boolean checked, boolean disabled) {
        super(context, key.split("_")[0], key);
        setActive(tagDrawable, tagText, null);
        setCheck(checked);
        if (disabled) {
            disallow();
        }
    }

    @Override
    public void setHost(PayTypeHost host) {
        super.setHost(host);
        setPayName(displayText);
    }

    /** Offered whatever the order's pay types. */
    @Override
    public void setPayTypes(List<String> payTypes) {
    }

    /** The shop's coupons when the row is checked, else none. */
    public List<CommitOrderCoupon> getSelectedCoupons() {
        List<CommitOrderCoupon> coupons = new ArrayList<CommitOrderCoupon>();
        if (getCheckBox().isChecked()) {
            for (CommitOrderCoupon coupon : host.getPayInfo().amount_company) {
                if (code.equals(coupon.companyid)) {
                    coupons.add(coupon);
                }
            }
        }
        return coupons;
    }
}
