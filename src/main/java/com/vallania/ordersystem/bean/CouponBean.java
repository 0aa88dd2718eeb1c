package com.vallania.ordersystem.bean;

import java.io.Serializable;
import java.util.List;

/**
 * * 描述：通用券
 */
public class CouponBean implements Serializable {
    /**
     * COUPON_NEW through COUPON_USED match iconType values 1 to 4. 0 is COUPON_NORMAL.
     */
    public static final int COUPON_NORMAL = 0; //正常
    public static final int COUPON_NEW = 1;  // 新获取的优惠券
    public static final int COUPON_QUICKLY_OVERDUE = 2; //即将过期
    public static final int COUPON_OVERDUE = 3; //已过期
    public static final int COUPON_USED = 4; //已使用

    /**
     * The type codes skip 1 and 4. GOODS (0) and PRODUCT (7) are distinct codes.
     */
    public static final int GOODS = 0; // 商品
    public static final int CASH = 2;//现金
    public static final int ACTIVITY = 3;//活动
    public static final int BRAND = 5;//品牌
    public static final int CATEGORY = 6;//种类
    public static final int PRODUCT = 7;//商品


    public String couponCode;//券码
    public String couponName;//券名字
    public String couponPrice;//券额度
    public String couponRule;//使用规则
    public String couponTime;//展示时间
    public String couponLimitTitle;//刷卡实付提示
    /**
     * couponId is an int here but a String in CouponBeanNew.
     */
    public int couponId;//券id
    public String couponTypeName;//券class名称UNKNOWN_TYPE(0, "其他"),MARKET(1, "商用卡"),BRAND(2, "品牌券"),CLASSES(3, "种类券"),PRODUCT(4, "商品券");
    public String couponImage;//券图片
    public int couponType;//券类型
    public int couponNum;//券数量
    public int iconType;// 券new图标   1:显示new 2：显示即将过期 3:显示已过期 4:显示已使用
    public int activeId;// 无用
    public boolean isExpand;//是否展开
    public ActionBean action;

    public List<CouponDetailBean> couponDetail;

    public static class CouponDetailBean implements Serializable {
        public String detailType;
        public String detailDesc;
    }
}
