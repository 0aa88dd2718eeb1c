/*
 * Title text for a goods detail, with the id it links to.
 */
package com.vallania.ordersystem.bean;

public class GoodDetailTitle {

	public String name; // 标题
	public String relatedId; //关联
}
