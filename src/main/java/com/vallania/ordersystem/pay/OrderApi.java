package com.vallania.ordersystem.pay;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.bean.PayInfoBean;

/**
 * The older cashier's requests: a Huihua repayment of chosen bills, paying an order or a
 * repayment by the chosen pay methods (a bit mask), whether an order is paid, and the day's
 * lottery chance.
 */
public class OrderApi {

    public interface PayCallback {
        void onPayInfo(PayInfoBean payInfoBean);
    }

    public interface OrderCallback {
        void onResponse(String response);
    }

    public interface ResultCallback {
        void onSuccess(String response);

        void onFailure();
    }

    /** A repayment of the bills (ids joined by commas) of the period type; a refusal shows a toast. */
    public static void createPayment(final HmActivity activity, String orderIds, int type, final PayCallback callback) {
        ApiClient.getInstance().createPayment(activity, orderIds, type, new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int code, String json, int requestSource) {
                ParseResult result = JsonParser.parse(json, "content");
                if (result.status != 0) {
                    activity.showToast(result.msg);
                    return;
                }
                callback.onPayInfo(JSON.parseObject(result.json, PayInfoBean.class));
            }
        });
    }

    /** Pays an order by the pay methods of the mask, amountMoney of it from the balance. */
    public static void payOrder(HmActivity activity, int payType, String orderId, String amount, String amountMoney,
                                String companyIds, OrderCallback callback) {
        ApiClient.getInstance().payOrder(activity, payType, orderId, amount, amountMoney, companyIds, answer(activity, callback));
    }

    /** Pays a repayment by the pay methods of the mask. */
    public static void payWithAmount(HmActivity activity, String orderId, int payType, String amount, OrderCallback callback) {
        ApiClient.getInstance().payRepayment(activity, orderId, payType, amount, answer(activity, callback));
    }

    public static void checkOrderStatus(HmActivity activity, String orderId, ResultCallback callback) {
        ApiClient.getInstance().checkOrderStatus(activity, orderId, result(activity, callback));
    }

    public static void checkLotteryChance(HmActivity activity, ResultCallback callback) {
        ApiClient.getInstance().checkLotteryChance(activity, result(activity, callback));
    }

    private static AuthHttpResponse answer(HmActivity activity, final OrderCallback callback) {
        return new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int code, String json, int requestSource) {
                callback.onResponse(json);
            }
        };
    }

    private static AuthHttpResponse result(HmActivity activity, final ResultCallback callback) {
        return new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int code, String json, int requestSource) {
                callback.onSuccess(json);
            }

            @Override
            public void onFailedForSso(int code, String msg) {
                callback.onFailure();
            }
        };
    }
}
