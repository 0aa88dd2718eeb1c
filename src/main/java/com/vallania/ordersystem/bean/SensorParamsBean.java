/*
 * Holds the parameters that page JavaScript passes for analytics events, with one flat field per
 * event property. Each field name joins an event name and a property name with an underscore;
 * shopCarEvent_goodId, for example, is the goodId property of shopCarEvent. One instance can
 * therefore carry values for many events at once. Most values are text, while positions, counts,
 * star ratings, the dialog type and the scan result are ints, so they read 0 when never set.
 */
package com.vallania.ordersystem.bean;

/**
 * 神策展示用的js传递过来的参数
 */
public class SensorParamsBean {

	/**
	 * Fields are sorted by event prefix and then by property name, so keep a new field in that
	 * order to find it beside its event.
	 */
	public String activeClickEvent_activeId;
	public String activeClickEvent_activeName;
	public String activeClickEvent_title;
	public String activePopupEvent_goodId;
	public String activePopupEvent_goodName;
	public String activePopupEvent_title;
	public String bannerEvent_bid;
	public String bannerEvent_enter;
	public String bannerEvent_h5Url;
	public String bannerEvent_name;
	public String categoryCompositeClickEvent_id;
	public String categoryCompositeClickEvent_name;
	public String categoryEvent_brand;
	public String categoryEvent_category1;
	public String categoryEvent_category2;
	public String categoryEvent_item_name;
	public String categoryEvent_sort;
	public String commonCollectionItemEvent_itemName;
	public String coudanClickEvent_activity_class;
	public String coudanClickEvent_activity_id;
	public String coudanClickEvent_activity_name;
	public String coudanClickEvent_current_goods_id;
	public String coudanClickEvent_current_goods_name;
	public String coudanClickEvent_page;
	public String couponClickEvent_ticketId;
	public String couponClickEvent_ticketName;
	public String couponClickEvent_title;
	public String couponPopupEvent_title;
	public String couponUsedEvent_enter;
	/**
	 * An int, unlike its text neighbours, so an unset position reads 0 and can't be told apart
	 * from a real position 0.
	 */
	public int couponUsedEvent_position;
	public String couponUsedEvent_type;
	public String customerServiceEnterEvent_enter;
	/**
	 * Property parts keep each event's own spelling, so dialog_id, item_name and screen_trace_id
	 * are snake case while others are camel case; any lookup by name must match it exactly.
	 */
	public String dialogClick_dialog_id;
	public String dialogClick_dialog_title;
	public String dialogClick_element_content;
	public int dialogClick_type;
	public String dialogEvent_activeId;
	public String dialogEvent_activeTitle;
	public String dialogEvent_pageName;
	public String getCouponEvent_ticketId;
	public String getCouponEvent_ticketName;
	public String getCouponEvent_ticketPrice;
	public String getCouponEvent_title;
	public String goodDetailEvent_bargin;
	public String goodDetailEvent_enter;
	public String goodDetailEvent_goodId;
	public String goodDetailEvent_pageName;
	public String goodDetailEvent_position;
	public String goodDetailEvent_price;
	public String goodDetailEvent_promotionId;
	/**
	 * The TraceID suffix here is upper case, while shopCarEvent uses screen_trace_id, so the two
	 * are different keys.
	 */
	public String goodDetailEvent_queryTraceID;
	public String goodDetailEvent_screenTraceID;
	public String goodDetailSecondTitleEvent_goodId;
	public String goodDetailSecondTitleEvent_goodName;
	public String goodDetailSecondTitleEvent_id;
	public String goodDetailSecondTitleEvent_pageName;
	public String goodDetailSecondTitleEvent_title;
	public String goodsDetailsRecomItemClick_goods_id;
	public String goodsDetailsRecomItemClick_goods_name;
	public String goodsDetailsRecomItemClick_item;
	public String goodsDetailsRecomItemClick_page;
	public String intoShopBtnClick_enter;
	public String intoShopBtnClick_goods_id;
	public String intoShopBtnClick_goods_name;
	public String intoShopBtnClick_shop_id;
	public String intoShopBtnClick_shop_name;
	public String loginEvent_type;
	public String moreGiftBtnClick_activity_class;
	public String moreGiftBtnClick_activity_id;
	public String moreGiftBtnClick_activity_name;
	public String moreGiftBtnClick_current_goods_id;
	public String moreGiftBtnClick_current_goods_name;
	public String moreGiftBtnClick_page;
	public String orderEvalutionEvent_orderId;
	/**
	 * Star ratings, tags and titles come in three parallel sets numbered 1 to 3; the stars are
	 * ints and the tags and titles are text.
	 */
	public int orderEvalutionEvent_star_1;
	public int orderEvalutionEvent_star_2;
	public int orderEvalutionEvent_star_3;
	public String orderEvalutionEvent_suggest;
	public String orderEvalutionEvent_tag_1;
	public String orderEvalutionEvent_tag_2;
	public String orderEvalutionEvent_tag_3;
	public String orderEvalutionEvent_title_1;
	public String orderEvalutionEvent_title_2;
	public String orderEvalutionEvent_title_3;
	public String payOrderEvent_orderId;
	public String payOrderEvent_payType;
	public String recommendCellClickEvent_page;
	public int recommendCellClickEvent_position;
	public String remindEnterClickEvent_enter;
	public String scanResultEvent_barcode;
	/**
	 * An int result, while the barcode, skuIds and type of the same scan are text.
	 */
	public int scanResultEvent_result;
	public String scanResultEvent_skuIds;
	public String scanResultEvent_type;
	public String screenBtnClick_brand;
	public String screenBtnClick_item_name;
	public String screenBtnClick_keyword;
	public String screenBtnClick_page;
	public String screenBtnClick_sort;
	public String searchEvent_pName;
	public String searchEvent_pageName;
	public String searchEvent_searchType;
	public String searchEvent_sort;
	/**
	 * The only count here held as an int; shopCarEvent_num and shopCarEvent_operatorNum stay text.
	 */
	public int searchEvent_totalCount;
	public String searchOperationBtnClick_enter;
	public String searchOperationBtnClick_search_keyword;
	public String searchSwitchEvent_currentView;
	public String seckillBuyEvent_goodId;
	public String seckillBuyEvent_goodName;
	public String seckillBuyEvent_seckill_session;
	public String shopCarEvent_bargin;
	public String shopCarEvent_enter;
	public String shopCarEvent_goodId;
	public String shopCarEvent_inputType;
	public String shopCarEvent_num;
	public String shopCarEvent_operatorNum;
	public int shopCarEvent_position;
	public String shopCarEvent_promotionId;
	public String shopCarEvent_screen_trace_id;
	public String shopCarGetGiftEnterEvent_activeId;
	public String shopCarGetGiftEnterEvent_activeName;
	public String shopCarGetGiftEvent_activeId;
	public String shopCarGetGiftEvent_activeName;
	public String shopCarGetGiftEvent_giftId;
	public String shopCarGetGiftEvent_giftName;
	public String shopCarGetTabSwitchEvent_activeId;
	public String shopCarGetTabSwitchEvent_activeName;
	public String shopCarGetTabSwitchEvent_tabName;
	public String shopCarGiftMakeUpEvent_activeId;
	public String shopCarGiftMakeUpEvent_activeName;
	public String shopCarInputEvent_enter;
	public String subjectEvent_enter;
	public String subjectEvent_title;
	public String subjectTagEvent_subjectId;
	public String subjectTagEvent_subjectName;
	public String subjectTagEvent_tabId;
	public String subjectTagEvent_tabName;
	public String submitOrderEvent_orderId;
	public String submitOrderEvent_payType;

}
