/*
 * One day's cash-back entry, with update time, amount and source as strings.
 */
package com.vallania.ordersystem.bean;

public class AwardDetailDay {
	public String createtime; // 更新时间
	public String dinterest; // 金额
	public String source; // 来源
}
