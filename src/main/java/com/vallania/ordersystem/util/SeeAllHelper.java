package com.vallania.ordersystem.util;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.CommitOrderBean;
import com.vallania.ordersystem.factory.ItemPageFactory;

/**
 * The order screen's "see all": shows every good of the order, or again only the first four.
 */
public class SeeAllHelper {

    public static final int FOLDED_COUNT = 4;

    public static void toggle(Activity activity, CommitOrderBean order, LinearLayout container, ImageView arrow, TextView text) {
        boolean unfold = container.getChildCount() <= FOLDED_COUNT;
        ItemPageFactory.getInstance().fill(activity, container, order.shopcar, unfold ? Integer.MAX_VALUE : FOLDED_COUNT);
        text.setText(unfold ? R.string.t335 : R.string.t334);
        arrow.setRotation(unfold ? 180 : 0);
    }
}
