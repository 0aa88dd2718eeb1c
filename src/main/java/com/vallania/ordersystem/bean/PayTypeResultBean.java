package com.vallania.ordersystem.bean;

import java.util.List;

public class PayTypeResultBean {

	/**
	 * orderNo : 90001287302001444
	 * allowMultiplePay : 1
	 * onlinePrice : 0.24
	 * hasPayPassword : 1
	 * accessNewSystem : 1
	 * hasPayTask : 0
	 * orderPrice : 1.44
	 * cashDeliveryPrice : 0.00
	 */

	public String orderNo;
	/**
	 * Flags such as allowMultiplePay, hasPayPassword and hasPayTask are ints that hold 1 or 0 in
	 * the sample; an absent flag reads as 0.
	 */
	public int allowMultiplePay;
	/**
	 * Prices are strings; parse them before arithmetic.
	 */
	public String onlinePrice;
	public int hasPayPassword;
	public int accessNewSystem;
	public int hasPayTask;
	public String orderPrice;
	public String cashDeliveryPrice;
	public String balanceAmount;
	public int fmsOrderType;
	public int isMaster;



	/**
	 * payCode : 001
	 * payName : 微信支付
	 * icon : www.xxx.com/static/index/merchant/2.png
	 * tag : 推荐
	 * selDefault : 1
	 * describe : 第一次使用需绑定银行卡，绑卡使用优惠券可罗列出来罗列出来大苏打撒
	 * isEnable : 1
	 * isHmPay : 0
	 */

	public List<PayItem> payList;



	/**
	 * One selectable payment method. Its payCode is compared with the constants below.
	 */
	public static class PayItem {
		// 支付方式 1.余额 2.货到付款 3.微信 4.支付宝 5.银联快捷 10 小程序微信支付
		public static final int BALANCE = 1;
		public static final int DELIVERY = 2;
		public static final int WE_CHAT = 3;
		public static final int ALI_PAY = 4;
		public static final int UNION = 5;
		public static final int CREDIT = 6;
		public static final int WE_CHAT_MiNI_PROGRAM = 10;

		public int payCode;
		public String payName;
		public String icon;
		public String tag;
		public int selDefault;
		public String describe;
		public int isEnable;
		public int isHmPay;
	}


}
