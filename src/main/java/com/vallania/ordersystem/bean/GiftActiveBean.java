package com.vallania.ordersystem.bean;

/**
 * @Description 满赠活动
 */
public class GiftActiveBean {
	/**
	 * Start and end dates are text; parse before comparing them.
	 */
	public String endTime; //截至日期
	public String fullGiveName; // 活动名称
	public String productId; //产品id
	public String startTime; //开始日期
	public String tips; //提示
}
