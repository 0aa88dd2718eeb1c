/*
 * Pairs the red-packet eligibility flag with the red-packet coupon details.
 */
package com.vallania.ordersystem.bean;

/**
 * @Description 红包
 */
public class HomeRandCoupon {

	public int isShow; // 是否可以领取红包。0：否；1：是
	public HomeRandCouponBean coupon;
}
