/*
 * Product item for search results. The short constructor supplies a default way label; the longer
 * one lets callers pass their own.
 */
package com.vallania.ordersystem.productitem;

import android.content.Context;

import com.vallania.ordersystem.bean.ProductInfo;

/**
 * <pre>
 * desc   : 搜索
 * </pre>
 */
public class SearchItem extends ProductItemPresenter {

    public SearchItem(Context context, ProductInfo productInfo,int index) {
        // Delegates to the four-argument constructor, so both paths share one parent call.
        this(context, productInfo, "搜索",index);
    }

    public SearchItem(Context context, ProductInfo productInfo, String way, int index) {
        super(context, productInfo, way,index);
    }
}
