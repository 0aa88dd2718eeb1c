/*
 * Describes a guide step as a guideview Component with a plain inflated layout and no buttons or
 * listener. The anchor and fit values are fixed at 0, and the offset getters return the public
 * fields.
 */
package com.vallania.ordersystem.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.binioter.guideview.Component;
import com.vallania.ordersystem.R;

/**
 * 商品查询
 */
public class SearchGuide implements Component {
    /**
     * xOffset is 2 here, against 4 in the other guides. The offset getters return these fields.
     */
    public int xOffset = 2, yOffset = 32;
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
        return inflater.inflate(R.layout.guide_search_view, null);
    }
}
