/*
 * A page of recommended products with its paging info, such as the current page, the page size and
 * the totals.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 推荐商品返回实体
 */
public class RecommendBean {

	/**
	 * page : {"currentPage":1,"pageSize":20,"total":185457,"totalPage":9273}
	 */
	public PageBean page;
	public List<HomeRecommendBean> recommendList;
}
