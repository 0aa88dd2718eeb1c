/*
 * Serializable payment option with its status and remaining amount; isChecked is an int flag.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;

public class FinApiPay implements Serializable {

    public String payCode;
    public String payName;
    public String statusDesc;
    public String accountNumber;
    public String promotionName;
    public String remainAmount;
    public int promotionPlan;
    public int status;
    public int isChecked;//0否  1是

    /**
     * Prints payCode, an arrow, then payName, so code A and name B give "A->B"; null fields print
     * as "null".
     */
    @Override
    public String toString() {
        return this.payCode+"->"+this.payName;
    }
}
