/*
 * Scheduled retry used after a response that did not confirm payment; it starts the next polling
 * step.
 */
package com.vallania.ordersystem.helper;

class PollRetryTask implements Runnable {
    final PayStatusPoller poller;

    PollRetryTask(PayStatusPoller poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        OrderPayApi.checkPayStatus(poller.activity, poller.flag, poller.nextAttempt, poller.tradeId, poller.callback);
    }
}
