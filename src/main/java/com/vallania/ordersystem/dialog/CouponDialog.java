package com.vallania.ordersystem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.CommitOrderCoupon;
import com.vallania.ordersystem.util.DecimalCalc;

import java.util.List;

/**
 * The order screen's chooser of one kind of coupon: a box for each, ticked as the coupon's isCheck.
 * The wechat and cash coupons (types 3 and 4) ticked may come to no more than the amount set; a box
 * that would pass it stays unticked. Each change is told to the listener.
 */
public class CouponDialog extends Dialog {

    private Listener listener;
    private double maxAmount;
    private List<CommitOrderCoupon> coupons;
    private int type;
    private LinearLayout rows;

    public CouponDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(getContext());
        rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        setContentView(scroll);
    }

    @Override
    protected void onStart() {
        super.onStart();
        rows.removeAllViews();
        for (final CommitOrderCoupon coupon : coupons) {
            final CheckBox box = new CheckBox(getContext());
            box.setText(coupon.ticketName + "  " + getContext().getString(R.string.t418, coupon.price));
            box.setChecked(coupon.isCheck);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (box.isChecked() && (type == 3 || type == 4) && DecimalCalc.add(coupon.price, String.valueOf(checkedTotal())) > maxAmount) {
                        box.setChecked(false);
                        return;
                    }
                    coupon.isCheck = box.isChecked();
                    if (listener != null) {
                        listener.onCouponChanged(type, !coupon.isCheck);
                    }
                }
            });
            rows.addView(box);
        }
    }

    private double checkedTotal() {
        double total = 0;
        for (CommitOrderCoupon coupon : coupons) {
            if (coupon.isCheck) {
                total = DecimalCalc.add(coupon.price, String.valueOf(total));
            }
        }
        return total;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setCoupons(List<CommitOrderCoupon> coupons, int type) {
        this.coupons = coupons;
        this.type = type;
    }

    public interface Listener {
        /** isMoved: a coupon was taken out. */
        void onCouponChanged(int type, boolean isMoved);
    }
}
