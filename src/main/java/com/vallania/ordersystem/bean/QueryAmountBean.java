package com.vallania.ordersystem.bean;

/**
 * 查询线上金额返回信息
 */
public class QueryAmountBean {

	/**
	 * totalAmount : 0
	 * creditAmount : 0
	 * creditStatus : 0
	 * accessNewSystem : 0
	 */
	public String totalAmount; // 可用金额
	/**
	 * Amounts are strings; even a 0 must be parsed before arithmetic.
	 */
	public String creditAmount; // 信用还款额度
	public int creditStatus; // 信用转账状态
	public int accessNewSystem; //访问新系统状态 1：支持访问新系统，0：不支持访问新系统


}
