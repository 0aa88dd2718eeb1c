package com.vallania.ordersystem.bean;

import java.util.List;

public class HomePageProduct {
	public String packid; // 商品id
	/**
	 * An int, so unset reads as zero stock.
	 */
	public int minStroeNum;// 最小库存量
	/**
	 * An int here, unlike the text bargin fields in other beans; unset reads 0, free shipping.
	 */
	public int bargin;// 0为包郵，1为不包郵
	public String minnum;// 最小起购数量
	public String img1; // 图片地址
	public String price; // 价格
	public String oldPrice;// 原价
	public SubjectListItemTag lisheng;//利升
	public String norm; // 规格
	public String unit; // 规格的单位
	public String name; // 名称
	public String location; // 商品排序
	public String BoxNum;
	public String PackageXianNum;//限购数量
	public String PackageXianPrice;// 限购价格
	public String parentColumn;// 父ID
	public String packCount;// 是否包含套餐  0 无  其他数量
	public String PcakDynamic;// 1动态数据
	public String pid;
	public String pId;
	public String buyStepNum; // 起购量
	public String xianPrice;// 测试使用 没有用处
	public String branchPid; // 分公司储量id
	public List<SubjectListItemTag> tag_val;// 标签
	
	/**
	 * Explicitly starts at 0, the listed state, until set otherwise.
	 */
	public int invalidGood =0; // 0  是上架商品， 1下架商品
	
	public String PurchaseNum;// 起购量
	public String ProMinNum;// 拼件数量
	public String productPrice;// 市场价
	public String packLisheng;//套餐利升标签
	public String isReturn; // 是否可退货
	public String disCount; // 折扣
}
