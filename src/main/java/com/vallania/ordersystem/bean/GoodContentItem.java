package com.vallania.ordersystem.bean;

public class GoodContentItem extends BaseGoodData {

	public String num;// 总数量包含已下架数量
	public String ProNum;// 可用数量
	/**
	 * Reads 0 until assigned; num and ProNum are text and need parsing.
	 */
	public int purchaseCount; // 真正要购买的数量 （可用数量与数量）
	public boolean isSelect=false;// boolean 是否选中
}
