package com.vallania.ordersystem.helper;

import com.alibaba.fastjson.JSON;
import com.kz.android.core.ActivityServer;
import com.kz.android.app.FrameContext;
import com.kz.android.core.HttpServer;
import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.activity.ShopCarActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.bean.AbsShopCarGood;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ProductKeyBuilder;

/**
 * Cart edits of the older campaign pages, through ApiClient.updateCart.
 */
public class ActivityNavigator {

    public interface EditCartCallback {
        void onCartEdited(UpdateShopCarBean.UpdateShopCarContent content);
    }

    /** Closes every screen above the given one. */
    public static void finishOthers(HmActivity activity) {
        ((ActivityServer) FrameContext.getServer(activity, "app_activity_server")).finishActivityWithOut(activity.getClass());
    }

    /** The whole cart's count, as last synced. */
    public static int getCartCount() {
        return ShopCartHelper.getShopCarNum();
    }

    /**
     * The goods another page hands on for the composite package screen to price when it comes up,
     * comma-joined. No page hands any on, so it is empty and the screen prices only what is chosen on it.
     */
    public static String getProductIds() {
        return "";
    }

    /** The product's cart entry as the local count store holds it: goodNum "0" when none. */
    public static AbsShopCarGood findCartGood(HmActivity activity, String productId, String bargin) {
        return new AbsShopCarGood(productId, String.valueOf(IntegerStore.getInt(ProductKeyBuilder.buildKey(productId, "0", bargin))), bargin);
    }

    /**
     * Adds num to the product's cart quantity as the local count store holds it. Type 1 (buy now)
     * then opens the cart. On success the stored counts and the callback get the new counts; a
     * refusal shows the server's message. position is the item's place in its list, -1 for none.
     */
    public static void editCart(final HmActivity activity, final int type, int num, String bargin, String productId, int position, final EditCartCallback callback) {
        final String key = ProductKeyBuilder.buildKey(productId, "0", bargin);
        ApiClient.getInstance().updateCart(activity, productId, bargin, IntegerStore.getInt(key) + num, "0", "", new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int what, String json) {
                UpdateShopCarBean bean = JSON.parseObject(json, UpdateShopCarBean.class);
                if (bean.status != 0) {
                    activity.showToast(bean.msg);
                    return;
                }
                IntegerStore.put(key, bean.content.productNum);
                ShopCartHelper.setShopCarNum(bean.content.allShopCartNum);
                callback.onCartEdited(bean.content);
                if (type == 1) {
                    activity.goIntent(ShopCarActivity.class);
                }
            }

            @Override
            public void onFailed(int what, String msg) {
                activity.showToast(msg);
            }
        });
    }

    /**
     * Sets the product's cart line to num, as a web page asks; type is the page's action (1 or
     * more); promotionId 0 or less means none. The cart's new counts go to the callback; a refusal
     * shows the server's message.
     */
    public static void editShopCar(final HmActivity activity, int type, int num, String bargin, String productId,
                                   int promotionId, final EditCartCallback callback) {
        ApiClient.getInstance().updateCart(activity, productId, bargin, num, "0",
                promotionId > 0 ? String.valueOf(promotionId) : "", cartEdited(activity, callback));
    }

    /** The product's page, from the older cart. */
    public static void openProductDetail(HmActivity activity, String productId) {
        ProductDetailRouter.openProductDetail(activity, productId, "0", "购物车", "");
    }

    /**
     * Takes num of a gift of the cart's gift activity giftSeqId; the cart's new counts go to the
     * callback, a refusal shows the server's message.
     */
    public static void openEditCart(final HmActivity activity, String productId, String giftSeqId, int num, final EditCartCallback callback) {
        ApiClient.getInstance().receiveGifts(activity, giftSeqId, "[{\"productId\":\"" + productId + "\",\"num\":" + num + "}]", cartEdited(activity, callback));
    }

    /** The cart's new counts to the callback; a refusal shows the server's message. */
    private static HttpServer.HttpResponse cartEdited(final HmActivity activity, final EditCartCallback callback) {
        return new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int code, String json) {
                UpdateShopCarBean bean = JSON.parseObject(json, UpdateShopCarBean.class);
                if (bean.status != 0) {
                    activity.showToast(bean.msg);
                    return;
                }
                callback.onCartEdited(bean.content);
            }

            @Override
            public void onFailed(int code, String message) {
                activity.showToast(message);
            }
        };
    }
}
