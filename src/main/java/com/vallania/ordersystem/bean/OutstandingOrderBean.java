/*
 * Holds a single order number string.
 */
package com.vallania.ordersystem.bean;

public class OutstandingOrderBean {
    public String orderNo;
}
