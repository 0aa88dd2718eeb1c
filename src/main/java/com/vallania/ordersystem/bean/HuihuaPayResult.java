/*
 * Payment result holding a datetime string and the paid price string.
 */
package com.vallania.ordersystem.bean;

public class HuihuaPayResult {

	public String datetime;
	public String payPrice;

}
