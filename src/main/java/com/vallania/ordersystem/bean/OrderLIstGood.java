package com.vallania.ordersystem.bean;

/**
 * @Description 订单详情
 */
public class OrderLIstGood {

	//订单详情
	/** query update new add */
	public String number;
	/** query update new add */
	public String classid;
	/** query update new add */
	public String count; // 商品数量
	/**
	 * Count, total and price fields are text; parse them before summing totals.
	 */
	public String countMoney; // 总价
	public String buyNum; // 数量
	public String img;
	/** query update new add */
	public String name; // 名称
	/** query update new add */
	public String num; // 规格
	/** query update new add */
	public String norms;
	public String price;
	public String unit;
	public String paidMoney;
}
