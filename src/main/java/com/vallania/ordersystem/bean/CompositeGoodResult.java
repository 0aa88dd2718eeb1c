package com.vallania.ordersystem.bean;

import java.util.List;

public class CompositeGoodResult extends BaseEntity {
	/**
	 * Fields sit directly on this class rather than under a content field as in the other
	 * BaseEntity beans here.
	 */
	public String PackageId;//套餐ID
	public String PackageName;//套餐名称
	public String packImg;//套餐图片URL地址
	public String PackagePrice;//套餐价格
	public String PackageXianPrice;//套餐限购价格 
	public String PackageEndTime;//活动结束时间
	public String PackageStartTime;//活动开始时间
	public String PackageOldPrice;//套餐原价
	public String PackageXianNum;//限购数量
	public String cateid;//第三方分类id
	public String brandid;//品牌id
	public String bargin;//0为包邮
	public String packcoupon;//领券规则 1：单一规格领券 2：组合价格领券
	public String packtype;//1=后台接口，2=GT接口，3=快到库存
	public List<SubjectListItemTag> tag_val;
	public SubjectListItemTag lisheng;
	public String clientType;//优惠标识

	public String PackageDetail;//套餐详情
	public String KeyPoint;//产品卖点
}
