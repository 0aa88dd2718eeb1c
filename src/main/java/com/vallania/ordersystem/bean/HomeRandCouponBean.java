package com.vallania.ordersystem.bean;

/**
 * @Description 红包
 */
public class HomeRandCouponBean {
	/**
	 * Dates and value are text; parse before comparing or adding.
	 */
	public String expireDateEnd;  //过期时间结束
	public String expireDateStart; //开始日期
	public String name;//名称
	public String value; //金额
}
