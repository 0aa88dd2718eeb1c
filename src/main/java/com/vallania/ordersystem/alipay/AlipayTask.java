package com.vallania.ordersystem.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Pays a recharge order through the Alipay SDK: the order's number, subject, amount and the
 * server's notify address go to PayTask.pay on a worker thread, and its answer comes back to the
 * handler as message 1 (the text that AlipayResult.parse reads).
 */
public class AlipayTask {

    public static final int MSG_PAY_RESULT = 1;

    private final String subject;
    private final Activity activity;
    private final Handler handler;
    private final String orderId;
    private final String amount;
    private final String notifyUrl;

    public AlipayTask(String subject, Activity activity, Handler handler, String orderId, String amount, String notifyUrl) {
        this.subject = subject;
        this.activity = activity;
        this.handler = handler;
        this.orderId = orderId;
        this.amount = amount;
        this.notifyUrl = notifyUrl;
    }

    public void pay() {
        final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&total_fee=\"" + amount
                + "\"&notify_url=\"" + notifyUrl + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                Message msg = handler.obtainMessage(MSG_PAY_RESULT, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
