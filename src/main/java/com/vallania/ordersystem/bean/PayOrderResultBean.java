/*
 * Holds a pay channel code, an order info string and wxUserName.
 */
package com.vallania.ordersystem.bean;

public class PayOrderResultBean {

    public int payChannel;
    public String orderInfo;
    public String wxUserName;

}
