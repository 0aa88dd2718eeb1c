/*
 * Holds a loan balance response: the inherited BaseEntity fields plus one content object whose
 * amounts and interest all arrive as strings.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;

/**
 * @Description 小贷余额
 */
public class AccountBalanceBean extends BaseEntity{
	public BalanceContent content;
	/**
	 * This is a non-static inner class, so new instances in code need an enclosing
	 * AccountBalanceBean.
	 */
	public class BalanceContent implements Serializable{
		public String amount_total;//总额度
		public String amount_usable;//可用额度
		public String online;
		public String money;//所有费用
		public String forzon;//冻结额度
		public String yinterest;//昨日利息
		public String username;
		public String flag;
	}
}
