/*
 * Home page payload with banners, dialogs, modules, a reward flag, and new-user and random coupon
 * popups.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class HomeBean{
		public List<HomeBanner> banner;
		public boolean orderReward;
		public List<HomeDialogBean> dialog;
		public List<HomeModule> module;
		public HomePageCouponPop couponPop; //新人优惠券
		public HomeRandCoupon randCoupon;
}
