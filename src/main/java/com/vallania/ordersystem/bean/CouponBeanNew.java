package com.vallania.ordersystem.bean;

public class CouponBeanNew {

    /**
     * The same codes as CouponBean, without PRODUCT (7).
     */
    public static final int GOODS = 0; // 商品
    public static final int CASH = 2;//现金
    public static final int ACTIVITY = 3;//活动
    public static final int BRAND = 5;//品牌
    public static final int CATEGORY = 6;//种类



    /**
     * couponId and activeId are strings here, unlike the int fields of the same names in
     * CouponBean.
     */
    public String couponId; //券ID
    public String couponName; //券名字
    public int couponType; //	券的分类,
    // 0=商品券
//	1=档口券--为了梳理显示逻辑，订单使用不改动，对于后台该类型暂未启用了
    // 2-现金券
    //3=活动券
    public String couponImage; //券背景图
    public String couponRule; //使用规则
    public String couponPrice; //券金额
    public String couponTime; //有效时间
    public String couponCode; //券码
    public boolean isGet;//是否领取
    public String couponSource; // 优惠券来源
//    空值：默认来源
//    newuser:新用户奖励
    public String activeId;// 活动id  11:新用户奖励
    public boolean isSelect;//是否选中
    public int couponNum;//券数量

}
