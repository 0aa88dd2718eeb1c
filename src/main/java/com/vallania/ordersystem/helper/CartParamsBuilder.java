package com.vallania.ordersystem.helper;

import com.vallania.ordersystem.bean.GoodItem;
import com.vallania.ordersystem.bean.GoodNewListBean;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ProductKeyBuilder;

/**
 * Turns a listed good into the cart line that CartHelper adds to: its id, bargin, buying step and
 * the quantity the local count store holds for it.
 */
public class CartParamsBuilder {

    /** A plain good (bargin "0"), carted under its product id. */
    public static GoodItem fromGood(GoodNewListBean bean) {
        return build(bean.hmProductId, bean);
    }

    /** A package (bargin "99"), carted under its own id. */
    public static GoodItem fromPackageGood(GoodNewListBean bean) {
        return build(bean.id, bean);
    }

    private static GoodItem build(String productId, GoodNewListBean bean) {
        GoodItem item = new GoodItem();
        item.id = productId;
        item.hmProductId = productId;
        item.bargin = bean.bargin;
        item.buyStepNum = bean.buyStepNum;
        item.num = String.valueOf(IntegerStore.getInt(ProductKeyBuilder.buildKey(productId, "0", bean.bargin)));
        return item;
    }
}
