package com.vallania.ordersystem.factory;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.PayListBean;

/**
 * Rows of the order detail's pay summary.
 */
public class ItemPageFactory {

    private static final ItemPageFactory INSTANCE = new ItemPageFactory();

    public static ItemPageFactory getInstance() {
        return INSTANCE;
    }

    /** One line: the pay item's name on the left, its amount on the right. */
    public View createPayView(Activity activity, PayListBean pay) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(activity);
        name.setText(pay.name);
        row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView price = new TextView(activity);
        price.setGravity(Gravity.END);
        price.setText(activity.getString(R.string.t380, pay.price));
        row.addView(price);
        return row;
    }
}
