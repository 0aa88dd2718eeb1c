/*
 * Original price, activity price and saved amount, all as strings.
 */
package com.vallania.ordersystem.bean;

public class GoodPriceBean {
	public String originalPrice; //原价
	public String price; //活动价
	public String saveAmount; // 节省
}
