/*
 * Serializable award limits for an order: total, maximum and minimum, plus remarks and explanation
 * text.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;

public class CommitOrderAwardBean implements Serializable {

    public String totalAwardLimit;
    public String maxAwardLimit;
    public String minAwardLimit;
    public String remarks;
    public String explain;
}
