/*
 * Serializable market name, address and telephone shown after an order.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;

/**
 * * 描述：下单成功后的信息
 */
public class CommitOrderMarketInfo implements Serializable {
    public String marketName;
    public String addRess;
    public String telePhone;
}
