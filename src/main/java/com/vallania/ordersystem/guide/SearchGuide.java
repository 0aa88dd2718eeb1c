package com.vallania.ordersystem.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.binioter.guideview.d;
import com.vallania.ordersystem.R;

/**
 * 商品查询
 */
public class SearchGuide implements d {
    /**
     * xOffset is 2 here, against 4 in the other guides. a() and b() return these fields.
     */
    public int xOffset = 2, yOffset = 32;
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
        return inflater.inflate(R.layout.guide_search_view, null);
    }
}
