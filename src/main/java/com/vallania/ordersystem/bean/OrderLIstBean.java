/*
 * Order list response: the BaseEntity fields plus one OrderLIstContent payload.
 */
package com.vallania.ordersystem.bean;

public class OrderLIstBean extends BaseEntity {
	public OrderLIstContent content;
}
