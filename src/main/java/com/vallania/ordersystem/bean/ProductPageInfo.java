package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 一页商品信息
 *
 */
public class ProductPageInfo{
	/**
	 * 当前页
	 */
	public int page;
	/**
	 * 当前页的商品信息
	 */
	public List<ProductInfo> productInfos;

}
