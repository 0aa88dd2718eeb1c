package com.vallania.ordersystem.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.binioter.guideview.Component;
import com.vallania.ordersystem.R;

/**
 * 历史订单
 */
public class ShopCarHistoryGuide implements Component {
    /**
     * yOffset is 48 here, against 32 in the other shop car guides. The offset getters return these
     * fields.
     */
    public int xOffset = 4, yOffset = 48;
    public int anchorMargin = 0;

    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }

    @Override
    public int getAnchor() {
        return 0;
    }

    @Override
    public int getFitPosition() {
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.guide_shop_car_history_layout, null);
    }
}
