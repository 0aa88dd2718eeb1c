package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * @Description 商品详情
 */
public class GoodDetailBean {
	/**
	 * An int, so it reads 0 when unset.
	 */
	public int collectStatu;
	public String user_open_list;//为空视为用户无权限查看该类商品
	public List<String> images;
	public String hmProductId;
	public String threeCateId;
	public String name;
	public String brandName;
	public String norm;
	public String unit;
	public String orgPrice;
	public String salePrice;
	public GoodDetailActive promotion; //关联活动 
	public String cateName2;
	public String classId;
	public String catetime;
	public String retailUnit;
	public String innerCode;
	public String curPrice; // 单个商品最终价格
	
	/** 0为包郵 1為不包郵 */
	public String bargin;
	/** 1為整件 2為拼件 */
	public String isWhole;
	public String lv1Unit; // 整件单位
	public String lv3Unit; // 零件单位
	public String lv3Convert; //拼件数量
	/**
	 * These quantities are text; "10" sorts before "9" as strings, so parse before comparing.
	 */
	public String minChargeNum; // 自定义 拼件阶梯数
	public String buyStepNum; // 起购量
	public String maxLimitNum; //下单的最大限制
	public String expiryDay; // 有效期
	public String detail; //  商品详情
	public List<GoodDetailCouponBean> couponList;//优惠券列表
	/**
	 * Here "0" means coupons exist, so do not treat it as false.
	 */
	public String isCoupon;   //是否有优惠券  0-有，1-无优惠券
	public String isJoinMangou; //(是否参与满9元包邮)  1 参与满9元包邮活动， 0 不参与活动
	public String frontStockNum;
	public GoodDetailTitle subhead;//商品标题
}
