/*
 * Lists brand balances per company, each entry a company name and a money string.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * @Description 品牌余额
 */
public class BrandBalance extends BaseEntity {
	public List<BrandContentItem> content;

	public class BrandContentItem {
		public String companyName;
		public String money;
	}

}
