/*
 * Order status progress response: the BaseEntity fields plus its OrderStatusContent.
 */
package com.vallania.ordersystem.bean;

/**
 * @Description 订单状态进度
 */
public class OrderStatusBean extends BaseEntity {

	public OrderStatusContent content;
}
