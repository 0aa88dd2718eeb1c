/*
 * Serializable credit summary: an int status plus amount, user type, used amount, message, weekly
 * payment, remaining amount and date Strings.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;

public class UserHuihuaBean implements Serializable {
	public int status; // 状态1正常
	public String amount; // 授信金额
	public String userType; // 用户ab账户类型
    public String rateAmount; // 已使用的金额周API
    public String msg;

    public String tWeekPaymentMny;
    public String remainingAmount;
    public String date; //维护日期
}
