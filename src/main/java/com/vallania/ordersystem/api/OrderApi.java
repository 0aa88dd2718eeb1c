package com.vallania.ordersystem.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.activity.PayTypeActivityNew;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.bean.CommitOrderBean;
import com.vallania.ordersystem.bean.CommitOrderFirm;
import com.vallania.ordersystem.bean.OrderLIstBean;
import com.vallania.ordersystem.helper.OrderPayApi;
import com.vallania.ordersystem.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The order list of the order tabs: the same request as the status list's, by tab type; the order
 * of the confirmation screen: loaded as the cart's checkout prepares it, and submitted.
 */
public class OrderApi {

    /** The order list hears onResult, the confirmation screen onSuccess. */
    public interface OrderCallback {
        default void onResult(OrderLIstBean bean) {
        }

        default void onSuccess(CommitOrderBean bean) {
        }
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

    /** The order of the cart's chosen goods; nothing is heard when it can't be made (the reason is shown). */
    public static void loadCommitOrder(HmActivity activity, final OrderCallback callback) {
        OrderPayApi.submitOrderDefault(activity, "", new OrderPayApi.CommitOrderCallback() {
            @Override
            public void onOrderCommitted(CommitOrderBean result) {
                if (result != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Submits the order with the coupons chosen of each kind, its notes and payable price, paid as
     * the order's default pay type; the cashier then takes the order and this screen closes. A
     * refused order leaves the screen open with the reason.
     */
    public static void submitOrder(final HmActivity activity, CommitOrderBean bean) {
        String deliveryFlag = "";
        if (bean.payType != null) {
            for (CommitOrderBean.PayTypeBean type : bean.payType) {
                if (type.selDefault == 1) {
                    deliveryFlag = type.deliveryFlag;
                }
            }
        }
        List<String> codes = new ArrayList<>();
        for (String kind : new String[]{bean.couponGood, bean.couponBrandCash, bean.couponWechat, bean.couponCash}) {
            if (!TextUtils.isEmpty(kind)) {
                codes.add(kind);
            }
        }
        String idemKey = System.currentTimeMillis() + "_" + LoginHelper.getLoginString(activity, "app_config_marketId");
        ApiClient.getInstance().commitOrder(activity, idemKey, String.valueOf(bean.realPrice), TextUtils.join("|", codes),
                deliveryFlag, bean.shopNote, "", "", new AuthHttpResponse(activity) {
                    @Override
                    public void onSucceed(int code, String response, int requestSource) {
                        ParseResult parseResult = JsonParser.parse(response, "content");
                        if (parseResult.status != 0) {
                            activity.showToast(parseResult.msg);
                            return;
                        }
                        CommitOrderFirm firm = JSON.parseObject(parseResult.json, CommitOrderFirm.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderNo", firm.orderNumber);
                        activity.goIntent(PayTypeActivityNew.class, bundle);
                        activity.noAnimFinish();
                    }
                });
    }
}
