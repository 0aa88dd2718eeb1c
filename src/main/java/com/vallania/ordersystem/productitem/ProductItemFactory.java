/*
 * Static factory that builds the product item for each screen and returns it as ProductItemView,
 * so callers never depend on the concrete class. Each method only forwards its arguments to one
 * constructor. The short variants rely on the subclass to fill in its own default way label.
 */
package com.vallania.ordersystem.productitem;

import android.content.Context;

import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.product.activity.ProductInfoView;

/**
 *
 * 通用产品单元工厂类
 */
public class ProductItemFactory {

    public static ProductItemView createOrderCategoryItem(Context context, ProductInfo productInfo,int index) {
        return new OrderCategoryItem(context, productInfo,index);
    }
    public static ProductItemView createHotRankItemWithTitle(Context context, ProductInfo productInfo,String way,int index) {
        return new HotRankItem(context, productInfo,way,index);
    }
    /**
     * Unlike createHotRankItemWithTitle, this one leaves the way label to HotRankItem's default.
     */
    public static ProductItemView createHotRankItem(Context context, ProductInfo productInfo,int index) {
        return new HotRankItem(context, productInfo,index);
    }
    public static ProductItemView createSearchItem(Context context, ProductInfo productInfo,int index) {
        return new SearchItem(context, productInfo,index);
    }
    public static ProductItemView createStoreHomeItem(Context context, ProductInfo productInfo,int index) {
        return new StoreHomeItem(context, productInfo,index);
    }

    /**
     * The favourable argument is passed through as the item's way label.
     */
    public static ProductItemView createGoneToInvisibleItem(Context context, ProductInfo productInfo, String favourable,int index) {
        return new GoneToInvisibleItem(context, productInfo, favourable,index);
    }

    public static ProductItemView createHomeRecommendItem(Context context, ProductInfo productInfo,int index) {
        return new HomeRecommendItem(context, productInfo,index);
    }
    /**
     * Returns a ProductInfoView from the product activity package, with remark passed in the
     * position the other items use for the way label.
     */
    public static ProductItemView createProductActivityItem(Context context, ProductInfo productInfo, String remark, int index){
        return new ProductInfoView(context,productInfo,remark,index);
    }
}
