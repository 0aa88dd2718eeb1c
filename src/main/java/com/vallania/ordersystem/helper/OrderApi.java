package com.vallania.ordersystem.helper;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;

/**
 * The Huihua confirmation screen's requests: paying the order on credit (the older cashier's pay
 * call with the Huihua bit) and whether the order is paid; onRetry when no answer came.
 */
public class OrderApi {

    public interface CreateCallback {
        void onResult(String response);
    }

    public interface ResultCallback {
        void onResult(String response);

        void onRetry();
    }

    public static void createPay(HmActivity activity, int payType, String orderId, String amount, String amountMoney,
                                 String companyIds, final CreateCallback callback) {
        ApiClient.getInstance().payOrder(activity, payType, orderId, amount, amountMoney, companyIds, new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int code, String json, int requestSource) {
                callback.onResult(json);
            }
        });
    }

    public static void checkOrder(HmActivity activity, String orderId, final ResultCallback callback) {
        ApiClient.getInstance().checkOrderStatus(activity, orderId, new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int code, String json, int requestSource) {
                callback.onResult(json);
            }

            @Override
            public void onFailedForSso(int code, String msg) {
                callback.onRetry();
            }
        });
    }
}
