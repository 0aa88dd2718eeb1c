package com.vallania.ordersystem.helper;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.CompositeGoodDetailActivity;
import com.vallania.ordersystem.app.CartHelper;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.vallania.ordersystem.cart.CartUpdater;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ParseUtils;
import com.vallania.ordersystem.util.ProductKeyBuilder;

/**
 * The buy limit of the composite package screen. Once the server has priced the goods chosen,
 * refresh() puts one more package in the cart while the count the local store holds for it is
 * below the package's limit (none when 0 or blank), and the cart badge shows the cart's new count;
 * at the limit it tells the limit and adds nothing.
 */
public class BuyConditionHelper {

    private final CompositeGoodDetailActivity activity;
    private int maxBuyNum;

    public BuyConditionHelper(CompositeGoodDetailActivity activity) {
        this.activity = activity;
    }

    public void setMaxBuyNum(String maxBuyNum) {
        this.maxBuyNum = ParseUtils.parseInt(maxBuyNum);
    }

    public void refresh() {
        int inCart = IntegerStore.getInt(ProductKeyBuilder.buildKey(activity.packageBean.id, "0", "99"));
        if (maxBuyNum > 0 && inCart >= maxBuyNum) {
            activity.showToast(activity.getString(R.string.t28, maxBuyNum));
            return;
        }
        CartHelper.addToCart(activity, activity.packageBean, new CartUpdater.CartUpdateListener() {
            @Override
            public void onCartUpdated(UpdateShopCarBean.UpdateShopCarContent data) {
                activity.setCartBadge(data.allShopCartNum);
            }
        });
    }
}
