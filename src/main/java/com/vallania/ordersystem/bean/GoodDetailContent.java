package com.vallania.ordersystem.bean;

/**
 * @Description 商品详情
 */
public class GoodDetailContent {
	
	public String branch_Id; //branchId
	public String img1;
	/**
	 * images and tagList stay null until assigned; check before indexing.
	 */
	public String[] images;
	public String Id;
	public String pId;
	public String price;  //单个商品最终价格
	public String productPrice;//市场价
	public String pDetail;
	public GoodFtitle productTitle;
	public String PurchaseNum; //起购数量
	/**
	 * Unset it reads 0, which means not returnable.
	 */
	public int is_return; //是否可以退货 0不可以 1可以 下单会判断 如果有一款商品不可以整笔订单不能退
	public String is_coupon; // 7优惠券
	public String boxNum;
	public String Bargin;
	public String ProMinNum;
	public String Name;
	
	/**
	 * collect and isbuy read 0 when unset, which means not collected and no purchase right.
	 */
	public int collect; // 1收藏 0未收藏
	public int isbuy; //0.无购买权限；1.有购买权限
	
	public String expDays; //有效期
	public String InnerCode;
	public String unit; //整件
	public String minUnit; //零件
	public String Convert; //拼件数量
	public String HMP_ProMinNum; // 最小的拼件数量
	public String minStroeNum; //最小库存
	public String classid; //第三方分类
	public String catetime; //更新时间
	public String cateName;//分类名称
	public String HMP_CateId; //二级分类 在上面一级分类的下面有
	public String BP_IsReturn; // 0代表不可退
	public String BP_IsWhole; // 0非整件 1整件
	public String BP_SalePrice; // 现价
	public String BP_retailUnit; // 单位
	public String user_open_list;
	public String brandName;
	
	public String HMP_Import; // 是否是进口商品
	
	public String[] tagList;
	public String norm;
	public String disCount; // 折扣
}
