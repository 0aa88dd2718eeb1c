package com.vallania.ordersystem.request;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.activity.PayTypeActivityNew;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.CancelOrderBean;
import com.vallania.ordersystem.bean.CommitOrderFirm;
import com.vallania.ordersystem.bean.OrderLIstBean;
import com.vallania.ordersystem.helper.OrderPayApi;
import com.kz.android.core.HttpServer;

/**
 * The order requests of the order status list and the order detail: each parses its answer and
 * hands the bean on, or null (a toast shows the server's message) when the order can't be had.
 */
public class OrderApi {

    public interface OrderCallback {
        void onResult(OrderLIstBean bean);
    }

    public interface RepayCallback {
        void onResult(CommitOrderFirm result);
    }

    public interface CancelCallback {
        void onResult(CancelOrderBean bean);
    }

    public interface BuyAgainCallback {
        void onResult();
    }

    /** One page of the orders in one status (8 unpaid, 1 to ship, 2 to receive, 3 to review, 4 returns). */
    public static void fetchOrders(final HmActivity activity, boolean showProgress, int status, int page, final OrderCallback callback) {
        ApiClient.getInstance().getOrdersByStatus(activity, showProgress, status, page, new Answer(activity) {
            @Override
            void onContent(ParseResult result, String json) {
                callback.onResult(result == null ? null : JSON.parseObject(json, OrderLIstBean.class));
            }
        });
    }

    /** Pays an unpaid order again: the cashier opens with it. */
    public static void repayOrder(final HmActivity activity, String orderNo, final RepayCallback callback) {
        ApiClient.getInstance().repayOrder(activity, orderNo, new Answer(activity) {
            @Override
            void onContent(ParseResult result, String json) {
                CommitOrderFirm firm = result == null ? null : JSON.parseObject(result.json, CommitOrderFirm.class);
                if (firm != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", firm.orderNo);
                    activity.goIntent(PayTypeActivityNew.class, bundle);
                }
                callback.onResult(firm);
            }
        });
    }

    public static void cancelOrder(final HmActivity activity, String orderId, final CancelCallback callback) {
        ApiClient.getInstance().cancelOrder(activity, orderId, new Answer(activity) {
            @Override
            void onContent(ParseResult result, String json) {
                if (result != null) {
                    callback.onResult(JSON.parseObject(result.json, CancelOrderBean.class));
                }
            }
        });
    }

    /** Puts the order's goods into the cart again (OrderPayApi's rebuy). */
    public static void buyAgainOrder(HmActivity activity, String orderNo, final BuyAgainCallback callback) {
        OrderPayApi.requestRebuy(activity, orderNo, new OrderPayApi.RebuyCallback() {
            @Override
            public void onRebuySuccess() {
                callback.onResult();
            }
        });
    }

    /** Parses the envelope: status 0 gives the result, any other status a toast and null. */
    abstract static class Answer implements HttpServer.HttpResponse {
        private final HmActivity activity;

        Answer(HmActivity activity) {
            this.activity = activity;
        }

        abstract void onContent(ParseResult result, String json);

        @Override
        public void onSucceed(int which, String json) {
            ParseResult result = JsonParser.parse(json, "content");
            if (result.status != 0) {
                activity.showToast(result.msg);
                result = null;
            }
            onContent(result, json);
        }

        @Override
        public void onFailed(int which, String message) {
            activity.showToast(message);
        }
    }
}
