package com.vallania.ordersystem.app;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.kz.android.core.HttpServer;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ParseUtils;
import com.vallania.ordersystem.util.ProductKeyBuilder;
import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.bean.BaseGoodData;
import com.vallania.ordersystem.bean.GoodItem;
import com.vallania.ordersystem.bean.MixBean;
import com.vallania.ordersystem.bean.PackageBean;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.vallania.ordersystem.cart.CartUpdater;
import com.vallania.ordersystem.helper.ShopCartHelper;

/**
 * Cart additions of the older list pages and the cart history, through ApiClient.updateCart.
 */
public class CartHelper {

    /**
     * Raises the good's cart quantity (item.num) by one buying step (buyStepNum, at least 1).
     * On success item.num, the good's count in the local store and the cart count are stored and the listener gets the new counts; a refusal shows
     * the server's message.
     */
    public static void addToCart(final HmActivity activity, final GoodItem item, final CartUpdater.CartUpdateListener listener) {
        int step = Math.max(1, ParseUtils.parseInt(item.buyStepNum));
        int num = ParseUtils.parseInt(item.num) + step;
        String productId = TextUtils.isEmpty(item.hmProductId) ? item.id : item.hmProductId;
        update(activity, productId, item.bargin, num, new CartUpdater.CartUpdateListener() {
            @Override
            public void onCartUpdated(UpdateShopCarBean.UpdateShopCarContent content) {
                item.num = String.valueOf(content.productNum);
                if (listener != null) {
                    listener.onCartUpdated(content);
                }
            }
        });
    }

    /**
     * Puts a good of the cart history (no longer in the cart) back with its smallest buy: the
     * larger of the minimum and one buying step, at least 1.
     */
    public static void addHistoryItemToCart(HmActivity activity, MixBean bean, CartUpdater.CartUpdateListener listener) {
        int num = Math.max(1, Math.max(ParseUtils.parseInt(bean.minChargeNum), ParseUtils.parseInt(bean.buyStepNum)));
        update(activity, bean.id, bean.bargin, num, listener);
    }

    private static void update(final HmActivity activity, String productId, String bargin, int num, final CartUpdater.CartUpdateListener listener) {
        ApiClient.getInstance().updateCart(activity, productId, bargin, num, "0", "", new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int what, String json) {
                UpdateShopCarBean bean = JSON.parseObject(json, UpdateShopCarBean.class);
                if (bean.status != 0) {
                    activity.showToast(bean.msg);
                    return;
                }
                IntegerStore.put(ProductKeyBuilder.buildKey(productId, "0", bargin), bean.content.productNum);
                ShopCartHelper.setShopCarNum(bean.content.allShopCartNum);
                if (listener != null) {
                    listener.onCartUpdated(bean.content);
                }
            }

            @Override
            public void onFailed(int what, String msg) {
                activity.showToast(msg);
            }
        });
    }

    /** Adds one more of a package (bargin "99") to the cart, from the count the local store holds for it. */
    public static void addToCart(HmActivity activity, PackageBean bean, CartUpdater.CartUpdateListener listener) {
        GoodItem item = new GoodItem();
        item.id = bean.id;
        item.bargin = "99";
        item.num = String.valueOf(IntegerStore.getInt(ProductKeyBuilder.buildKey(bean.id, "0", item.bargin)));
        addToCart(activity, item, listener);
    }

    /** Adds one more buying step of a listed good, from the count the local store holds for it. */
    public static void addToCart(HmActivity activity, BaseGoodData data, CartUpdater.CartUpdateListener listener) {
        GoodItem item = new GoodItem();
        item.id = data.productId;
        item.bargin = data.bargin;
        item.buyStepNum = data.buyStepNum;
        item.num = String.valueOf(IntegerStore.getInt(ProductKeyBuilder.buildKey(data.productId, "0", data.bargin)));
        addToCart(activity, item, listener);
    }
}
