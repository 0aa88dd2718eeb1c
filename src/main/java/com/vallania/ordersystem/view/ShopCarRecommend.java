/*
 * A ViewGroup that holds a KBaseAdapter of ProductInfo items and requests a new layout when an
 * adapter is set. Its onLayout positions no children.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.vallania.ordersystem.bean.ProductInfo;
import com.kz.android.base.KBaseAdapter;

public class ShopCarRecommend extends ViewGroup {

    private KBaseAdapter<ProductInfo> mAdapter;

    public ShopCarRecommend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopCarRecommend(Context context) {
        super(context);
    }

    public ShopCarRecommend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * Stores the adapter and then schedules a measure and layout pass.
     */
    public void setAdapter(KBaseAdapter<ProductInfo> adapter) {
        this.mAdapter = adapter;
        requestLayout();
    }


}
