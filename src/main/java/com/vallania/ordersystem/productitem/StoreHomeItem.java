/*
 * Product item for the store home page. The short constructor supplies a default way label; the
 * longer one takes any label.
 */
package com.vallania.ordersystem.productitem;

import android.content.Context;

import com.vallania.ordersystem.bean.ProductInfo;

/**
 * <pre>
 * desc   : 店铺首页
 * </pre>
 */
public class StoreHomeItem extends ProductItemPresenter {
    public StoreHomeItem(Context context, ProductInfo productInfo,int index) {
        // Delegates to the four-argument constructor, so both paths share one parent call.
        this(context, productInfo, "店铺首页",index);
    }
    public StoreHomeItem(Context context, ProductInfo productInfo, String way,int index) {
        super(context, productInfo, way,index);
    }
}
