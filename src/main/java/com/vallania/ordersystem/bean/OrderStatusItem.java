package com.vallania.ordersystem.bean;

public class OrderStatusItem {

	public String id; // 订单ID
	public String msg; // 订单状态
	/**
	 * Status is text; compare with strings, not int literals.
	 */
	public String status; //订单状态
	public String time; //订单时间
}
