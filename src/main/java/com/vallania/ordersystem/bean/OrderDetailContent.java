package com.vallania.ordersystem.bean;

import java.util.List;

public class OrderDetailContent {
	
	public String orderId; // 订单详情的时候使用
	public String orderNo;
	/**
	 * Unset reads 0, which means not commented.
	 */
	public int orderEvaluat; // 1表示已评论 0表示未评论 
	/**
	 * dkPrice below is an int, so it holds whole numbers only, unlike the text prices.
	 */
	public String orderPrice; // 订单总价格
	public String orderNum; // 订单数量
	public String orderMsg;
	/** 优惠 */
	public int dkPrice;	
	/** 现金券额度和折扣 */
	public String yhPrice;
	/** 品牌券*/
	public String thPrice;
	/** 套餐券额度和折扣 */
	public String qhPrice;
	public String sfPrice; // 运费
	/** 优惠券 */
	public CouponRepay coupon;
	
	public String orderTime;
	public int orderStatus;
	

	/** 支付信息 */
	public List<PayListBean> payList1;
	/** 退款信息 */
	public List<PayListBean> payList2;

	/** 配送地址 */
	public String userAddress;
	public String userName;
	public String userRelationPeople;
	public String userTelephone;

	/**
	 * Unset reads 0, which means cancelling is not allowed.
	 */
	public int cancelStatus; // 0不允许取消 1允许取消
	public List<OrderLIstGood> orderImg;
	public String orderPayMethod; // 支付方式

	public String classid; // 订单分类 如果等于8 的话，隐藏评论按钮 或者评论星级
	
}
