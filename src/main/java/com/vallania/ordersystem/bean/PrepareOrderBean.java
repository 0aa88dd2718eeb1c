/*
 * Describes an order being prepared for checkout. It holds the original, promotion, payable,
 * coupon and award totals as text, the cart contents, the market's contact data, and the coupons
 * and award wallet that can be used. CouponDescribe groups coupons of one type and carries four
 * 0/1 switches, each with named constants: a limit flag, whether the group can change, whether
 * several coupons can be chosen, and whether a choice can be undone.
 */
package com.vallania.ordersystem.bean;

import java.util.ArrayList;
import java.util.List;

public class PrepareOrderBean {
	public String serviceTime;

	public String originTotalPrice;
	public String promotionTotalPrice;

	/**
	 * 打包后实际应付金额
	 */
	public String payTotalPrice;

	public String payOriginTotalPrice;
	public String couponTotalPrice;
	public String awardTotalPrice;
	/**
	 * 全场最大算术优惠力度，用于展示如满减最多46%优惠
	 */
	public String maxPreferentialPrice;

	public ShopCarInfo shopCarInfo;

	public static class ShopCarInfo {
		public int totalNum;
		public List<ProductInfo> productList;
	}

	public MarketInfo marketInfo;

	public CouponInfo couponInfo;

	public AwardInfo awardInfo;




	public static class MarketInfo {
		public String address;
		public String marketName;
		public String telephone;
	}


	public static class CouponInfo {




		/**
		 * 不可用的理券总金额，单位元
		 */
		public String unavailableAmount;
		public List<CouponDescribe> couponDescribes;
	}




	public static class AwardInfo {

		//可用的奖励钱包总金额，单位元
		public String total;
		//单笔交易单笔可用的最大金额,单位元
		public String max;
		//1分
		public String min;
		public String informationDetail;
		public String information;


	}

	public static class CouponDescribe {
		public static final int HAS_LIMIT = 1;
		public static final int NOT_LIMIT = 0;
		public static final int CAN_CHANGE = 1;
		public static final int NOT_CHANGE = 0;
		public static final int CAN_MULTIPLE_CHOOSE = 1;
		public static final int NOT_MULTIPLE_CHOOSE = 0;
		public static final int CAN_CANCEL_SELECT = 1;
		public static final int NOT_CANCEL_SELECT = 0;
		//8 手信分销券，其他为普通优惠券或者普通转手信分销券
		public int couponType = -1;
		//该组券的可用总金额，单位元
		public String usageAmount;
		public String couponTypeName;
		/**
		 * Starts as an empty list, so reading coupons before any data is set gives no items rather
		 * than null.
		 */
		public List<CouponBeanNew> coupons = new ArrayList<CouponBeanNew>();
		public int hasLimit;
		public int canChange;
		public int canMultipleChoose;
		public int canCancelSelect;

	}


}
