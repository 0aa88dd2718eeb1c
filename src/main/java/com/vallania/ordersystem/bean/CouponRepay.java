/*
 * Groups coupons into four kinds, and each list entry gives a count and a price as strings.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class CouponRepay {
	public List<CouponBean> shiwu; // 实物券，10
	public List<CouponBean> xianjin; // 现金券，11
	public List<CouponBean> taoquan; // 套餐券，12
	public List<CouponBean> pinpai; // 品牌券 13
	
	public class CouponBean{
		public String num;
		public String price;
	}
}
