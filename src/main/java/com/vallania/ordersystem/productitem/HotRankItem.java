/*
 * Product item for the hot ranking list. The short constructor supplies a default way label, while
 * the longer one lets callers pass their own.
 */
package com.vallania.ordersystem.productitem;

import android.content.Context;

import com.vallania.ordersystem.bean.ProductInfo;

/**
 * <pre>
 * desc   : 订货排行
 * </pre>
 */
public class HotRankItem extends ProductItemPresenter {

    /**
     * Delegates to the four-argument constructor with the default label.
     */
    public HotRankItem(Context context, ProductInfo productInfo,int index) {
        this(context, productInfo, "订货分类热销排行",index);
    }

    public HotRankItem(Context context, ProductInfo productInfo, String way,int index) {
        super(context,productInfo,way,index);
    }
}
