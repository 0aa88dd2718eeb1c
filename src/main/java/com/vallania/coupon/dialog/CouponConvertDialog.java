/*
 * Shows the result text of a coupon exchange and closes on its single button. Dismissing it lets
 * CouponListFragment's dismiss listener decide whether to reload.
 */
package com.vallania.coupon.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallania.coupon.R;

public class CouponConvertDialog extends HmDialog implements View.OnClickListener {

    /**
     * These fields must stay without initializers. exec assigns them during HmDialog's
     * constructor, which runs before this class's field initializers, so an initializer would
     * overwrite them.
     */
    private TextView mBtn1;

    private TextView mText;

    public CouponConvertDialog(Context context) {
        super(context);
    }

    /**
     * Works as soon as the constructor returns, because exec has already bound mText.
     */
    public CouponConvertDialog text(String content) {
        mText.setText(content);
        return this;
    }

    @Override
    public int setView() {
        return R.layout.coupon_convert_dialog;
    }

    @Override
    public void exec() {
        mBtn1 = (TextView) findViewById(R.id.dialog_btn1);
        mText = (TextView) findViewById(R.id.convert_coupon_text);

        mBtn1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

}
