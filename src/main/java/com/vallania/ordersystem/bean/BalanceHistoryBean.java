/*
 * Lists balance account changes, each entry holding the business amount, status, order id, time
 * and account totals as strings.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * @Description 余额账户变动的历史记录
 */
public class BalanceHistoryBean extends BaseEntity {
	public List<BalanceHistoryContent> content;

	/**
	 * This is a non-static inner class, so new entries in code need an enclosing bean.
	 */
	public class BalanceHistoryContent {
		/** 描述 */
		public String pay_type;
		public String amount;// 	业务类金额
		public String bcode;
		public String orderid;
		public String time;
		public String total;
		public String state;// 	状态改变
		public String total_a; // 账户总额
	}

}
