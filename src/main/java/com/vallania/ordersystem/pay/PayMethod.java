package com.vallania.ordersystem.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.vallania.ordersystem.view.pay.PayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One pay method of the older cashier: a pay row (name, status, check box) keyed by its name,
 * offered when the order's pay types hold its code. A tap checks or unchecks it and hands the
 * checked rows to the host.
 */
public abstract class PayMethod extends PayItem {

    protected final String code;
    private String key;
    protected PayTypeHost host;

    protected PayMethod(Context context, String code, String key) {
        super(context);
        this.code = code;
        this.key = key;
        setPayName(key);
    }

    public String getKey() {
        return key;
    }

    public CheckBox getCheckBox() {
        return mPayBtn;
    }

    /** This row when its key is the one asked for, else null. */
    public PayMethod findByKey(String key) {
        return TextUtils.equals(this.key, key) ? this : null;
    }

    /** Puts the row into the host's container. */
    public void setHost(PayTypeHost host) {
        this.host = host;
        host.getContainer().addView(this);
    }

    /** The row can be checked only when the order offers its code. */
    public void setPayTypes(List<String> payTypes) {
        if (payTypes.contains(code)) {
            allow();
        } else {
            disallow();
        }
    }

    @Override
    public void onClick(View v) {
        if (!getChildAt(0).isEnabled()) {
            getCheckBox().setChecked(false);
            return;
        }
        if (!(v instanceof CheckBox)) {
            getCheckBox().setChecked(!getCheckBox().isChecked());
        }
        List<PayMethod> checked = new ArrayList<PayMethod>();
        for (PayMethod method : host.getPayMethods()) {
            if (method.getCheckBox().isChecked()) {
                checked.add(method);
            }
        }
        host.onPayMethodsChanged(checked);
    }
}
