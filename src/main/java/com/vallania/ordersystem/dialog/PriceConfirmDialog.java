/*
 * The constructor inflates dialog_price_confirm, and each setter fills one of its views and
 * returns this, so the calls can be chained before show.
 */
package com.vallania.ordersystem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;

/** What was paid and how, after paying: the pay method, the amount and the coupons used. */
public class PriceConfirmDialog extends Dialog {

    public PriceConfirmDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_price_confirm);
    }

    /**
     * Both amounts go through the t380 format with the raw price string, the same way setPayPrice
     * does.
     */
    public PriceConfirmDialog setCouponPrice(String price) {
        ((TextView) findViewById(R.id.price_confirm_coupon)).setText(getContext().getString(R.string.t380, price));
        return this;
    }

    public PriceConfirmDialog setPayPrice(String price) {
        ((TextView) findViewById(R.id.price_confirm_price)).setText(getContext().getString(R.string.t380, price));
        return this;
    }

    public PriceConfirmDialog setPayTitle(String title) {
        ((TextView) findViewById(R.id.price_confirm_title)).setText(title);
        return this;
    }

    /** The confirm button closes the dialog, then runs the listener. */
    public PriceConfirmDialog setOnConfirmClickListener(final View.OnClickListener listener) {
        // Until this is called the confirm button has no handler, and a tap on it does nothing.
        findViewById(R.id.price_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is called without a null check, so a null listener fails on the
                // first tap.
                listener.onClick(v);
            }
        });
        return this;
    }
}
