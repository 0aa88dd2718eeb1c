package com.vallania.ordersystem.bean;

import java.util.List;

public class HomePageContentV3 {
	public List<HomePageBanner> banner;// 轮播图
	public List<HomePageModulesV3> modules;// 商品
	public boolean orderReward;//购物车的 奖励弹出框 判断是否弹出来
	public HomePagePopupBean popWindow;//点击购物车里面的 奖励按钮的内容
	/**
	 * Held as a double, so a count of 3 prints as "3.0" unless converted.
	 */
	public double taotalNum; // 购物车的数量
	public boolean brandFlag; // true是显示品牌支付
	public boolean balanceFlag;//余额支付
	public boolean weChatFlag;//微信支付
	
	public HomeCnyBean cnyPop; // 过次利用里面的新春活动入口和广告图
	public HomePageCouponPop couponPop; //新人优惠券
	public HomeRandCoupon randCoupon;
}
