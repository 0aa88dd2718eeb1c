/*
 * A single string field, the order number, with no other data.
 */
package com.vallania.ordersystem.bean;

/**
 * 描述：创建订单返回
 */
public class CreateOrderBean {
    public String orderNo;
}
