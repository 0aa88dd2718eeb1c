/*
 * A search result: one page of products with its current page and total, plus recommended products
 * and filter tags.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 搜索结果
 *
 */
public class SearchListResponse {

	public searchListBean searchList;
	public List<ProductInfo> recommendList;
	public List<SearchTagBean> searchTags;

	public static class searchListBean{
		public int currentPage;
		public int total;
		public List<ProductInfo> list;
	}
	
}
