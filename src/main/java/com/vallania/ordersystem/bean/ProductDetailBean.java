/*
 * Gathers a product detail page: the product, its owner, the coupons that apply, and service
 * entries made of an icon URL and text.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class ProductDetailBean {

	public List<CouponBean> listCoupon;
	public ProductInfo productInfo;
	public OwnerInfoBean ownerInfo;
	
	public List<AggregateService> listAggregateService;
	
	public static class AggregateService{
		public String iconUrl;
		public String text;
	}
	
	
}
