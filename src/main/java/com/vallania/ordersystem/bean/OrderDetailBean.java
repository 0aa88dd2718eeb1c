/*
 * Holds a single int field, secondLeft.
 */
package com.vallania.ordersystem.bean;

public class OrderDetailBean {
    public int secondLeft;

}
