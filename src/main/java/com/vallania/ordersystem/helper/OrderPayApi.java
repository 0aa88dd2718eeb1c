/*
 * Static wrappers around ApiClient order and payment requests. Each request gets an
 * AuthHttpResponse whose onSucceed reads the response envelope with JsonParser. A nonzero status
 * shows the server message as a toast; otherwise the JSON is mapped with fastjson into a bean and
 * handed to the optional callback. Payment status polling is a loop: queryPayStatus calls
 * checkPayStatus, which sends getTradeSchema with a PayStatusPoller. The poller calls
 * checkPayStatus again through PollRetryTask or PollRetryTaskAlt until the trade succeeds or the
 * retry limit is reached.
 */
package com.vallania.ordersystem.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.bean.CommitOrderBean;
import com.vallania.ordersystem.bean.FinApiPay;
import com.vallania.ordersystem.bean.FinApiPayInfoBean;
import com.vallania.ordersystem.bean.PayResultBean;
import com.vallania.ordersystem.bean.RebuyBean;
import com.kz.android.util.KSPreference;
import common.util.money.MoneyFormatter;

import java.util.List;

public class OrderPayApi {

    public static final int PAGE_SIZE = 8;
    public static final int SOURCE_ORDER = 1;
    public static final int SOURCE_CART = 2;
    public static final int SOURCE_REBUY = 3;
    public static final int SOURCE_PREPAY = 4;

    /**
     * Limit checked by PayStatusPoller against the attempt index, which starts at 0; attempts 0 to
     * 5 each send a request, so at most six queries are made before onTimeout.
     */
    public static final int MAX_RETRY_COUNT = 5;

    public interface PayResultListener {
        void onPayResult(PayResultBean result);
    }

    public interface PayResultCallback {
        void onPaySuccess(PayResultBean result);
    }

    public interface CommitOrderCallback {
        void onOrderCommitted(CommitOrderBean result);
    }

    public interface RebuyCallback {
        void onRebuySuccess();
    }

    public interface FinApiPayInfoCallback {
        void onPayInfo(FinApiPayInfoBean result);
    }

    /**
     * One polling step: builds a poller that knows both its own attempt index and the next one, so
     * a retry can call back in with the incremented count.
     */
    static void checkPayStatus(final HmActivity activity, final boolean cancelOnExit, final int retryCount,
                               final String tradeNo, final PollCallback pollCallback) {
        final int newRetryCount = retryCount + 1;
        // Polling stops silently once the activity is finishing, with neither onResult nor
        // onTimeout called.
        if (activity.isFinishing()) {
            return;
        }
        // The activity is passed twice, once as the host of the HTTP response and once as the
        // source of the Handler used to schedule the next retry.
        ApiClient.getInstance().getTradeSchema(activity, cancelOnExit, tradeNo, new PayStatusPoller(
                activity, retryCount, pollCallback, activity, cancelOnExit, newRetryCount, tradeNo));
    }

    /**
     * Creates a trade for the given trade and sub-trade numbers, and passes the parsed "content"
     * object to the listener only on a zero status.
     */
    public static void requestPayment(final HmActivity activity, final String tradeNo,
                                      final String subTradeNos, final PayResultListener payResultListener) {
        ApiClient.getInstance().createTrade(activity, tradeNo, subTradeNos, new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int code, String result, int requestSource) {
                ParseResult parseResult = JsonParser.parse(result, "content");
                if (parseResult.status != 0) {
                    activity.showToast(parseResult.msg);
                    return;
                }
                final PayResultBean bean = JSON.parseObject(parseResult.json, PayResultBean.class);
                if (payResultListener != null) {
                    payResultListener.onPayResult(bean);
                }
            }
        });
    }

    /**
     * Like requestPayment, but the bean is read one level deeper, from "content>data".
     */
    public static void requestPaymentDetail(final HmActivity activity, final String payFormType, final String orderNo,
                                            final String orderAmount, final String orderList, final String orderInfo,
                                            final String tradeNo, final PayResultCallback payResultCallback) {
        ApiClient.getInstance().createMixTrade(activity, payFormType, orderNo, orderAmount, orderList, orderInfo,
                tradeNo, new AuthHttpResponse(activity) {
                    @Override
                    public void onSucceed(int code, String result, int requestSource) {
                        ParseResult parseResult = JsonParser.parse(result, "content>data");
                        if (parseResult.status != 0) {
                            activity.showToast(parseResult.msg);
                            return;
                        }
                        final PayResultBean bean = JSON.parseObject(parseResult.json, PayResultBean.class);
                        if (payResultCallback != null) {
                            payResultCallback.onPaySuccess(bean);
                        }
                    }
                });
    }

    /**
     * Fetches the available payment methods and normalises the money strings before handing them
     * over.
     */
    public static void requestPayInfo(final HmActivity activity, final String orderId, final String orderNoList,
                                      final FinApiPayInfoCallback payInfoCallback) {
        ApiClient.getInstance().getPayMethodList(activity, orderId, orderNoList, new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int code, String result, int requestSource) {
                ParseResult parseResult = JsonParser.parse(result, "content");
                if (parseResult.status != 0) {
                    activity.showToast(parseResult.msg);
                    return;
                }
                FinApiPayInfoBean bean = JSON.parseObject(parseResult.json, FinApiPayInfoBean.class);
                // Parsing and reformatting gives every amount the formatting MoneyFormatter
                // produces, whatever form the server sent.
                bean.receivableAmount = MoneyFormatter.format(MoneyFormatter.parse(bean.receivableAmount));
                List<FinApiPay> payments = bean.data;
                if (payments != null) {
                    for (FinApiPay payment : payments) {
                        // An empty or missing remaining amount becomes the literal "0" instead of
                        // being passed to the formatter.
                        payment.remainAmount = TextUtils.isEmpty(payment.remainAmount) ? "0" :
                                MoneyFormatter.format(MoneyFormatter.parse(payment.remainAmount));
                    }
                }
                if (payInfoCallback != null) {
                    payInfoCallback.onPayInfo(bean);
                }
            }
        });
    }

    /**
     * Calls requestPaymentDetail with its caller arguments placed positionally, empty strings for
     * two parameters and the fixed value "Z0".
     */
    public static void requestPaymentSimple(HmActivity context, String orderNo, String payFormType,
                                            String orderList, PayResultCallback payResultCallback) {
        requestPaymentDetail(context, orderNo, "", payFormType, "", "Z0", orderList, payResultCallback);
    }

    /**
     * Submits with an empty step, no selected address and coupon code "0".
     */
    public static void submitOrderDefault(HmActivity context, String cartItems, CommitOrderCallback callback) {
        submitOrder(context, cartItems, "", "", "0", callback);
    }

    /**
     * Unlike the other requests, a failed envelope still calls the callback, with null, so callers
     * must handle a null CommitOrderBean.
     */
    public static void submitOrder(final HmActivity activity, final String cartItems, final String step,
                                   final String selectedAddress, final String couponCode,
                                   final CommitOrderCallback commitOrderCallback) {
        ApiClient.getInstance().prepareOrder(activity, cartItems, step, selectedAddress, couponCode, new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int code, String result, int requestSource) {
                ParseResult parseResult = JsonParser.parse(result, "content");
                if (parseResult.status != 0) {
                    activity.showToast(parseResult.msg);
                    if (commitOrderCallback != null) {
                        commitOrderCallback.onOrderCommitted(null);
                    }
                    return;
                }
                CommitOrderBean bean = JSON.parseObject(parseResult.json, CommitOrderBean.class);
                if (commitOrderCallback != null) {
                    commitOrderCallback.onOrderCommitted(bean);
                }
            }
        });
    }

    /**
     * Asks the server to rebuild a cart from an existing order; the callback carries no data and
     * runs only on a zero status.
     */
    public static void requestRebuy(final HmActivity activity, String orderNo, final RebuyCallback rebuyCallback) {
        ApiClient.getInstance().buyAgain(activity, orderNo, new AuthHttpResponse(activity) {
            @Override
            public void onSucceed(int code, String result, int requestSource) {
                ParseResult parseResult = JsonParser.parse(result, "content");
                if (parseResult.status != 0) {
                    activity.showToast(parseResult.msg);
                    return;
                }
                RebuyBean bean = JSON.parseObject(parseResult.json, RebuyBean.class);
                // The cart type is written to the "HPT_Config" preferences only when the server
                // sent one, so an empty value keeps the earlier setting.
                if (!TextUtils.isEmpty(bean.shopcar_type)) {
                    KSPreference.putValue(activity, "HPT_Config", "shopcar_type", bean.shopcar_type);
                }
                if (rebuyCallback != null) {
                    rebuyCallback.onRebuySuccess();
                }
            }
        });
    }

    /**
     * Entry point for polling a trade's status, starting at attempt 0.
     */
    public static void queryPayStatus(HmActivity context, boolean cancelOnExit, String tradeNo,
                                      PollCallback pollCallback) {
        checkPayStatus(context, cancelOnExit, 0, tradeNo, pollCallback);
    }

    /**
     * onResult receives the full raw response string from the successful query; onTimeout fires
     * once the retry limit is reached.
     */
    public interface PollCallback {
        void onTimeout();

        void onResult(String status);
    }
}
