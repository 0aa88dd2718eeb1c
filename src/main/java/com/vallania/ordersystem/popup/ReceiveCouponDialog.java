/*
 * Shows a coupon activity's coupons in a dialog with a close button. Each coupon gets an inflated
 * row with its value formatted by string t380, its name, its amount limit and the receive result
 * text canGetStr.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.ReceiveCouponInfo;

import java.util.List;

/**
 * The coupons of a cart's coupon activity, each with its value, condition and what receiving it
 * gave (canGetStr).
 */
public class ReceiveCouponDialog extends Dialog {

    private final ViewGroup couponContainer;

    public ReceiveCouponDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_receive_coupon);
        couponContainer = findViewById(R.id.receive_coupon_list);
        findViewById(R.id.receive_coupon_close).setOnClickListener(v -> dismiss());
    }

    public void setCoupons(List<ReceiveCouponInfo> coupons) {
        // The previous rows are removed first, so each call shows only the given coupons, and an
        // empty list leaves the container empty.
        couponContainer.removeAllViews();
        for (ReceiveCouponInfo coupon : coupons) {
            View row = View.inflate(getContext(), R.layout.item_receive_coupon, null);
            ((TextView) row.findViewById(R.id.receive_coupon_value)).setText(getContext().getString(R.string.t380, coupon.value));
            ((TextView) row.findViewById(R.id.receive_coupon_name)).setText(coupon.name);
            ((TextView) row.findViewById(R.id.receive_coupon_limit)).setText(coupon.amount_limit);
            ((TextView) row.findViewById(R.id.receive_coupon_result)).setText(coupon.canGetStr);
            couponContainer.addView(row);
        }
    }
}
