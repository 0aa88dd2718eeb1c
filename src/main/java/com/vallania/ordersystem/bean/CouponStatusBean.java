package com.vallania.ordersystem.bean;

/**
 * @Description 判断开关
 */
public class CouponStatusBean {
	/**
	 * Booleans default to false, so an unset flag reads as false.
	 */
	public boolean balanceFlag;//是否显示余额
	public boolean weChatFlag;//是否微信支付
	public boolean brandFlag;//品牌余额支付是否隐藏
}
