/*
 * Says whether a limit applies, with its reason, type, conditions and a button.
 */
package com.vallania.ordersystem.bean;

public class LimitBean {

    public boolean limitFlag;
    public String limitReason;
    public String limitReasonType;
    public String limitConditions;
    public BtnBean btn;


}
