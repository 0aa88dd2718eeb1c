/*
 * Serializable credit state: the remaining amount and account number as strings, with the credit
 * type and user status as int codes.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;

/**
 * * 描述：授信信息
 */
public class CreditInfoBean implements Serializable {
    public String remainAmount;
    public String accountNumber;
    public int creditType;  //	1代表信用全额;2代表信用半额
    public int userStatus; //	是否获得授信额度  1代表已开启,2代表未授权,3代表未获得授信额度,4代表ERP未开户, 5正常可以重新申请额度
}
