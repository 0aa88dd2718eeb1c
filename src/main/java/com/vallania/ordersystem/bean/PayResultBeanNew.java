/*
 * Carries the result of a finished payment for one order. It holds the user, order and real
 * prices, the coupon and award-wallet deductions, and the list of trades that paid it, each a
 * PayResultTradeListBean. Prices are text except couponPrice, which is a double. Two flags,
 * isPaySuccess and isCancel, hold the outcome of polling for the payment, and totalPay is an int
 * with no sample key.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 支付完成返回结果
 */

public class PayResultBeanNew {


	/**
	 * userid : 5551398526
	 * orderPriceNew : 17.4
	 */
	public String userid;
	/**
	 * orderPriceNew and realPrice are both text, and in the sample payload both hold 17.4.
	 */
	public String orderPriceNew;
	//优惠券使用金额
	public double couponPrice;
	//奖励钱包使用金额
	public String awardReduceMoney;
	/**
	 * realPrice : 17.4
	 */

	public String realPrice;
	/**
	 * tradeList : [{"tradeid":"trade20180404010835201504","tradeType":"余额","payCode":"001","channelCode":"0000","confirmTime":"20180404172139","confirmAmount":"0.04","payName":"用户余额","submitTime":""},{"tradeid":"trade20180404017736636389","tradeType":"在线支付","payCode":"014","channelCode":"0000","confirmTime":"20180404142820","confirmAmount":"25.13","payName":"微信","submitTime":"20180404142814"},{"tradeid":"trade20180404014949780242","tradeType":"余额","payCode":"001","channelCode":"0000","confirmTime":"20180404170438","confirmAmount":"0.04","payName":"用户余额","submitTime":""},{"tradeid":"trade20180404012322829647","tradeType":"余额","payCode":"001","channelCode":"0000","confirmTime":"20180404174209","confirmAmount":"0.04","payName":"用户余额","submitTime":""},{"tradeid":"trade20180404018967588905","tradeType":"余额","payCode":"001","channelCode":"0000","confirmTime":"20180404115649","confirmAmount":"0.19","payName":"用户余额","submitTime":""},{"tradeid":"trade20180404014830129229","tradeType":"余额","payCode":"001","channelCode":"0000","confirmTime":"20180404141520","confirmAmount":"4.17","payName":"用户余额","submitTime":""},{"tradeid":"trade20180404015843981054","tradeType":"余额","payCode":"001","channelCode":"0000","confirmTime":"20180404141406","confirmAmount":"0.03","payName":"用户余额","submitTime":""}]
	 * marketid : 1
	 * tradeStatus : 0
	 */

	public List<PayResultTradeListBean> tradeList;
	public String marketid;
	/**
	 * A boxed Integer, so it stays null until it is set, unlike the int and boolean fields below,
	 * which start at 0 and false.
	 */
	public Integer tradeStatus;
	//是否轮询支付成功  true表示支付成功
	public boolean isPaySuccess;
	//是否轮询取消看  true表示支付取消（没有轮询时间）
	public boolean isCancel;
	public int totalPay;

}
