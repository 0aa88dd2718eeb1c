/*
 * Serializable order payment info: time, id, two amounts and the available payment options.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;
import java.util.List;

public class FinApiPayInfoBean implements Serializable {
    public String orderTime;
    public String orderId;
    public String painAmount;
    public String receivableAmount;
    public List<FinApiPay> data;
}
