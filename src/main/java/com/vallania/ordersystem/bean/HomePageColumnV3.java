package com.vallania.ordersystem.bean;

import java.util.List;

public class HomePageColumnV3 {
	public String id;
	public String branchColumnId;//栏位id
	public String columnImg;//商品栏位背景
	public String columnId;//模板化后的栏位编号
	/**
	 * Text code; compare with strings such as "701", not int literals.
	 */
	public String columnType;//栏位类型：101-热门单品，201-套系推荐，301-品牌推荐，401-导航，501-品类，601-专题 701-秒杀
	public String contentId;//对应的内容ID，如商品ID，品类ID,专题ＩＤ等
	public int start;//开始排序
	public List<HomePageProduct> products;// 商品
	public String url;//热门搜索图片地址
	/**
	 * Unset it reads 0, the same as no time left.
	 */
	public int rush_leftTime; // 剩余时间
	public String rush_message; // 秒杀提示
	public String contentSeqId;
	public SecKillGoodBean productList;// 过期秒杀商品对象
	public String timeType;// 1：表示今日秒杀 OR 2： 过期秒杀
	public String type;//1 表示js页面
	public String urltype;//专题入口图片 1：1:1 2：1:2
	public int preSale; // 是否为预售 0 为否
}
