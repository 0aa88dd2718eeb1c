package com.vallania.ordersystem.api;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.bean.OrderLIstBean;

/**
 * The order list of the order tabs: the same request as the status list's, by tab type.
 */
public class OrderApi {

    public interface OrderCallback {
        void onResult(OrderLIstBean bean);
    }

    public interface ResultCallback {
        void onResponse(String json);

        void onError();
    }

    /** The result of a credit repayment by its order id; onError when no answer came. */
    public static void queryRepaymentResult(HmActivity activity, String orderId, final ResultCallback callback) {
        ApiClient.getInstance().getRepaymentResult(activity, orderId, new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int code, String json, int requestSource) {
                callback.onResponse(json);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError();
            }
        });
    }

    /** One page of the orders of a tab type (5 all, 6 done, 7 cancelled). */
    public static void getOrderList(HmActivity activity, boolean showProgress, int orderType, int page, final OrderCallback callback) {
        com.vallania.ordersystem.request.OrderApi.fetchOrders(activity, showProgress, orderType, page,
                new com.vallania.ordersystem.request.OrderApi.OrderCallback() {
                    @Override
                    public void onResult(OrderLIstBean bean) {
                        callback.onResult(bean);
                    }
                });
    }
}
