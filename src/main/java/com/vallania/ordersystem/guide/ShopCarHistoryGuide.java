package com.vallania.ordersystem.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.binioter.guideview.d;
import com.vallania.ordersystem.R;

/**
 * 历史订单
 */
public class ShopCarHistoryGuide implements d {
    /**
     * yOffset is 48 here, against 32 in the other shop car guides. a() and b() return these
     * fields.
     */
    public int xOffset = 4, yOffset = 48;
    public int anchorMargin = 0;

    @Override
    public int a() {
        return xOffset;
    }

    @Override
    public int b() {
        return yOffset;
    }

    @Override
    public int c() {
        return 0;
    }

    @Override
    public int d() {
        return 0;
    }

    @Override
    public View a(LayoutInflater inflater) {
        return inflater.inflate(R.layout.guide_shop_car_history_layout, null);
    }
}
