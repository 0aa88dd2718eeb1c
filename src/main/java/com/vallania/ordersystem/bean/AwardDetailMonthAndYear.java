package com.vallania.ordersystem.bean;

/**
 * Used for both the monthly and yearly lists in AwardDetailContent; amounts are text.
 */
public class AwardDetailMonthAndYear {
	public String month; //月份
	public String year;  //年份
	public String money; //金额
	public String pay;   // 成本
	public String income; //利润 
}
