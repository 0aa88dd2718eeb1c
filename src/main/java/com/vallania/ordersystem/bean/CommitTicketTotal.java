/*
 * Serializable totals, as doubles, for goods, category and brand coupons.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;

public class CommitTicketTotal implements Serializable {

    public double goods;

    public double category;

    public double brandCash;

}
