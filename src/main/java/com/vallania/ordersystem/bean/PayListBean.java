/*
 * One name and price pair, both kept as Strings, for a pay list row.
 */
package com.vallania.ordersystem.bean;

/**
 * 我的--支付并确认 --支付列表
 */

public class PayListBean {
	
	public String name;
	public String price;
}
