package com.vallania.ordersystem.bean;

public class BrandSeckillApiGoodBean {
	public String PackageId;
	public String PackagePrice;
	public String PackageName;
	public String PackageXianPrice; // 套餐限购价格
	public String PackageXianNum; // 限购数量
	public String Bargin; // 1等於包郵
	public String Norms; // 规格
	public String Unit; // 单位
	public String PackageOldPrice; // 原价
	public String date;
	public String time;
	public String packImg;
	public String endTime;
	public String productId;
	public String bannerUrl;
	public int isBanner;
	public String startTime;
	/**
	 * Text code; compare against "1" to "5" as strings.
	 */
	public String restrictions_type;// 限购类型 1：每日   2：周   3：月  4：总共 5：不限购
	public double seckSumNum;// 已售数量
	/**
	 * Unset, this double reads 0.0, which the display rule treats as hidden.
	 */
	public double seckBuyNum;// 已购买数量 为0不用显示
	public String packcoupon; // 套餐下是否有优惠券 0为true
	public int activityStatu;//活动状态。1：已结束，2：今天，3今天已购买
	public String timeDesc;
	public String number;
}
