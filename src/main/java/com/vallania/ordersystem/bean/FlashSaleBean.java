package com.vallania.ordersystem.bean;

import java.util.List;

public class FlashSaleBean {
	public String wenan; // 描述字段，如：限时秒杀
	public String changciDescribe;// 秒杀时间描述字段，如：20:00-24:00
	public String startTime;//活动开始时间
	public String endTime;//活动结束时间
	/**
	 * Unset it reads 0, matching neither listed state.
	 */
	public int timeStatus;//秒杀状态 1 未开始 2进行中
	public String timeStatusChinese;//timeStatus对应的中文字
	public int changciType;//秒杀偏爱次 0:不显示秒杀场次栏 1:只有一个秒杀场次，即有多个不同的秒杀场次
	/**
	 * Whole seconds; for example 3725 is 1 h 2 min 5 s.
	 */
	public int secendLeft;//剩余多少秒
	public List<PackageBean> list;
	public PackageBean packageBean;
	public List<GoodItem> goodItems;
}
