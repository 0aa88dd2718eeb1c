/*
 * WeChat Pay callback event; payFlag stays -1 when the event is built with the no-argument
 * constructor.
 */
package com.vallania.ordersystem.bean.event;

/**
 * 微信支付回调
 */

public class WXPayEvent {
    public int payFlag = -1;
    public WXPayEvent() {

    }

    public WXPayEvent(int payFlag) {
        this.payFlag = payFlag;
    }
}
