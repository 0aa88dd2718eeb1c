/*
 * Scheduled retry used after a failed request; like PollRetryTask, it starts the next polling
 * step.
 */
package com.vallania.ordersystem.helper;

class PollRetryTaskAlt implements Runnable {
    final PayStatusPoller poller;

    PollRetryTaskAlt(PayStatusPoller poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        OrderPayApi.checkPayStatus(poller.activity, poller.flag, poller.nextAttempt, poller.tradeId, poller.callback);
    }
}
