/*
 * Order-submit limit: a price String and an int sku count.
 */
package com.vallania.ordersystem.bean;

/**
 * 提交订单的 金额限制
 */

public class SubmitOrderLimitBean {

    public String price;
    public int sku;
}
