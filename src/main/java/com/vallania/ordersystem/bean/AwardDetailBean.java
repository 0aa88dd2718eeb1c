/*
 * Wraps reward cash-back details: one total plus day entries and month and year summaries that
 * share one item type.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class AwardDetailBean extends BaseEntity {
	public AwardDetailContent content; // 奖励返现明细数据
	
	public class AwardDetailContent{
		/**
		 * This is an int, so a fractional total cannot be held here, unlike the string amounts in
		 * the lists.
		 */
		public int totalnum;//奖励总金额
		public List<AwardDetailDay> day;//日实时返现
		public List<AwardDetailMonthAndYear> month;//月返现
		public List<AwardDetailMonthAndYear> year;//年返现
	}
}
