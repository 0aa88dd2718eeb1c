/*
 * Holds the parameters of a shared product link: product, promotion and activity ids, source
 * market and representative, source, opening page, share channel and share time. All fields are
 * private text, reached through plain getters and setters that neither check nor convert. The
 * class comment maps the sample keys promotion_id4 to promotionId and fromMarketID to
 * fromMarketId.
 */
package com.vallania.ordersystem.bean;

public class ShareJsonBean {
	/**
	 * 普通商品：
	 * productId:产品ID
	 * fromMarketID：商圈ID
	 * openType：来源:1、微信朋友圈   2、微信好友    3、邮箱   4、短信
	 * openPage ： 开通页面
	 * identifyTime：分享时间
	 * <p>
	 * 促销商品：
	 * promotion_id4：活动ID
	 * product_id：购买的商品
	 */

	//promotion—id4   productId
	private String productId;
	private String promotionId;
	private String activityId; //？这个是服务器上的活动表id？

	//fromMarketID
	private String fromMarketId;
	private String representativeId; //经营主体,即业务员id
	//openType
	private String source; //“0”代表精圈  “1”代表点击率
	private String bargin;

	//openPage
	private String openPage; //开通页面

	//	1、微信朋友圈   2、微信好友    3、邮箱   4、短信
	private String  openType;

	//identifyTime
	private String identifyTime; //分享时间

	public String getActivityId() {
		return activityId;
	}

	public String getBargin() {
		return bargin;
	}

	public String getFromMarketId() {
		return fromMarketId;
	}

	public String getIdentifyTime() {
		return identifyTime;
	}

	public String getOpenPage() {
		return openPage;
	}

	public String getOpenType() {
		return openType;
	}

	public String getProductId() {
		return productId;
	}

	public String getPromotionId() {
		return promotionId;
	}

	public String getRepresentativeId() {
		return representativeId;
	}

	public String getSource() {
		return source;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setBargin(String bargin) {
		this.bargin = bargin;
	}

	public void setFromMarketId(String fromMarketId) {
		this.fromMarketId = fromMarketId;
	}

	public void setIdentifyTime(String identifyTime) {
		this.identifyTime = identifyTime;
	}

	public void setOpenPage(String openPage) {
		this.openPage = openPage;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public void setRepresentativeId(String representativeId) {
		this.representativeId = representativeId;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
