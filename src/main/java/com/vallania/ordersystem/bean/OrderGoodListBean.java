/*
 * Order goods response: the BaseEntity fields plus one OrderGoodContent payload.
 */
package com.vallania.ordersystem.bean;

public class OrderGoodListBean extends BaseEntity {
	public OrderGoodContent content;
}
