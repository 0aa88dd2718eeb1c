package com.vallania.ordersystem.helper;

import com.alibaba.fastjson.JSON;
import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.kz.android.core.HttpServer;

/**
 * Cart edits asked for by a web page: the product's cart line is set to the given quantity, and
 * the cart's new counts go to the callback; a refusal is shown as a toast.
 */
public class ActivityNavigator {

    public interface EditCartCallback {
        void onCartUpdated(UpdateShopCarBean.UpdateShopCarContent content);
    }

    /**
     * type is the page's action (1 or more); promotionId 0 or less means none.
     */
    public static void editShopCar(final HmActivity activity, int type, int num, String bargin, String productId,
                                   int promotionId, final EditCartCallback callback) {
        ApiClient.getInstance().updateCart(activity, productId, bargin, num, "0",
                promotionId > 0 ? String.valueOf(promotionId) : "", new HttpServer.HttpResponse() {
                    @Override
                    public void onSucceed(int code, String json) {
                        UpdateShopCarBean bean = JSON.parseObject(json, UpdateShopCarBean.class);
                        if (bean.status != 0) {
                            activity.showToast(bean.msg);
                            return;
                        }
                        callback.onCartUpdated(bean.content);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        activity.showToast(message);
                    }
                });
    }
}
