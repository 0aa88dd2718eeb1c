/*
 * Copies cart quantities onto product objects, matching products by the key from
 * ProductKeyBuilder.buildKey. That key joins productId, promotionId and bargin with underscores
 * and puts "0" for any empty part. syncCartNums takes quantities from a server response list,
 * while refreshCartNums reads them from IntegerStore under the same key and reports whether any
 * product changed. Both paths therefore agree only while they use the same key format.
 */
package com.vallania.ordersystem.util;

import com.vallania.ordersystem.bean.HomeRecommendBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.SyncShopCarNumResponse;

import java.util.List;

/**
 * 购物车数量同步
 * 
 * 用于对不同数据源的购物车数量进行统一更新
 * <ul>
 * <li>支持 HomeRecommendBean 类型{@link HomeRecommendBean}和 ProductInfo{@link ProductInfo}
 * </ul>
 */

public class CartNumSyncHelper {

    /**
     * 同步购物车商品数量到商品信息列表
     *
     * @param productInfoList     商品信息列表
     * @param shopCarNumItemList 购物车商品数量列表
     */
    public static void syncCartNums(List<ProductInfo> productInfoList, List<SyncShopCarNumResponse.ShopCarNumItem> shopCarNumItemList) {
        // A null or empty list on either side leaves every product untouched.
        if (productInfoList == null || productInfoList.size() == 0) return;
        if (shopCarNumItemList == null || shopCarNumItemList.size() == 0) return;

        for (int i = 0; i < productInfoList.size(); i++) {
            ProductInfo productInfo = productInfoList.get(i);
            // Nested scan of products against items; the first item whose key matches wins through
            // break, and products with no match keep their old shopCarNum. Example: productId
            // "12", promotionId null and bargin "" give "12_0_0", which matches an item with "12",
            // "" and null.
            for (SyncShopCarNumResponse.ShopCarNumItem shopCarNumItem : shopCarNumItemList) {
                if (ProductKeyBuilder.buildKey(shopCarNumItem.productId, shopCarNumItem.promotionId, shopCarNumItem.bargin)
                        .equals(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin))) {
                    productInfo.shopCarNum = shopCarNumItem.num;
                    break;
                }
            }
        }
    }

    /**
     * 重新计算商品数量
     * @param infoList 需要更新的商品列表，包含{@link HomeRecommendBean}或{@link ProductInfo}类型对象
     * @return true:有更新 false：无更新
     */
    public static <T> boolean refreshCartNums(List<T> infoList) {
        if(infoList == null || infoList.size() == 0) return false;
        boolean hasChanged = false;
        for (int i = 0; i < infoList.size(); i++) {
            Object item = infoList.get(i);
            if (item instanceof HomeRecommendBean) {
                HomeRecommendBean recommendItem = (HomeRecommendBean) infoList.get(i);
                // Only recommend entries with itemType 1 are updated; other item types, and
                // elements that are neither class, are skipped.
                if (recommendItem.itemType == 1) {
                    ProductInfo productInfo = recommendItem.productInfo;
                    hasChanged = updateShopCarNum(hasChanged, productInfo);
                }
            } else if(item instanceof ProductInfo) {
                ProductInfo productInfo = (ProductInfo) infoList.get(i);
                hasChanged = updateShopCarNum(hasChanged, productInfo);
            }
        }
        return hasChanged;
    }

    private static boolean updateShopCarNum(boolean hasChanged, ProductInfo productInfo) {
        // hasChanged is passed in and returned, so one change earlier in the list keeps the
        // overall result true even when later products are already current.
        if (productInfo.shopCarNum != IntegerStore.getInt(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin))) {
            hasChanged = true;
            productInfo.shopCarNum = IntegerStore.getInt(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin));
        }
        return hasChanged;
    }

}
