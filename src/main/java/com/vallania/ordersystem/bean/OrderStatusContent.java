/*
 * Order status summary with code, time, evaluation, status text, number and cancel status, all as
 * strings, plus the list of status steps.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class OrderStatusContent {
	
	public String orderCode;// 确认码
	public String orderTime;
	public String evaluation; // 评论状态
	public String orderStatus; // 订单状态
	public String orderMsg; // 订单状态
	public String orderNo;
	public String cancelStatus;
	public List<OrderStatusItem> list;
}
