package com.vallania.ordersystem.bean;

public class GiftBean {

	public String id; // 购物车的id
	public String productId;// 商品id
	public String img; // 图片
	public String name;// 名称
	public String norms;//规格
	public String num; // 购物车里面的数量
	public String price;// 单价
	/**
	 * Unset it reads 0, which matches none of the three listed states.
	 */
	public int giveStatus; // 赠品的状态 1为满赠，2为超出上限，3为不可选或者不满赠
	public String giveStatusTxt; // 赠品的状态中文
	public String fullGiveId; //满赠产品的fullGive_id
	public int canGiveTimes; //赠品可选的次数
	public int alreadyGiveTimes; //已选的赠品的次数
	public String sotreNum; // 赠品库存
}
