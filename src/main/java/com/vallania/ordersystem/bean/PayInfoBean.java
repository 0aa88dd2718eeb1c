/*
 * Serializable payment summary for one order, with balance and showPrice as doubles, other amounts
 * as Strings, pay types, a UserHuihuaBean and CommitOrderCoupon entries.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;
import java.util.List;

public class PayInfoBean implements Serializable {

	public String orderId;
	public double balance;
	public String amount;
	public String amount_money;
	public String couponPrice;
	public List<String> paytype;
	public UserHuihuaBean huihua;
	public double showPrice;    // 总共可以抵扣额度
	public List<CommitOrderCoupon> amount_company;
	public int lastActivity;

}
