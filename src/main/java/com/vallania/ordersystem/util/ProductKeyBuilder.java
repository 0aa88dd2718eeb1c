package com.vallania.ordersystem.util;

import android.text.TextUtils;

/**
 * 商品签名Key生成工具类
 *
 * <ul>
 *     <li>key 由 productId,promotionId,bargin 组成 ProductKey，空值以 0 代替</li>
 *     <li>productId 商品id</li>
 *     <li>promotionId 营销id</li>
 *     <li>bargin 砍价id</li>
 * </ul>
 */

public class ProductKeyBuilder {

    /**
     * Null and empty ids both become "0", e.g. ("12", null, "") gives "12_0_0".
     */
    public static String buildKey(String productId, String promotionId, String bargin) {
        return (TextUtils.isEmpty(productId) ? "0" : productId)
                + "_" + (TextUtils.isEmpty(promotionId) ? "0" : promotionId)
                + "_"
                + (TextUtils.isEmpty(bargin) ? "0" : bargin);
    }
}
