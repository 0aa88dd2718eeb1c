/*
 * Fixed Chinese page titles kept as string constants for display, with no behavior of their own.
 */
package com.vallania.ordersystem.app;

public class TitleStrings {
    public static final String HOME = "首页";
    public static final String SHOP_CART = "购物车";
    public static final String COUPON_CENTER = "领券中心";
    public static final String FREQUENT_LIST = "常购清单";
    public static final String ORDER_REWARD = "订货奖励";
    public static final String MY_ORDERS = "我的订单";
    public static final String SIGN_IN_REWARD = "签到奖励";
    public static final String GOODS_DETAIL = "商品详情";
    /**
     * The only title written in Latin letters rather than Chinese.
     */
    public static final String WEB_VIEW = "WebView";
    public static final String DISCOUNT_DETAIL = "折扣详情";
    public static final String PRODUCT_DETAIL = "商品详情";
    public static final String PACKAGE_DETAIL = "套餐详情";
    public static final String FLASH_SALE_DETAIL = "抢购详情";
    public static final String COMBO_PACKAGE = "组合套餐";
    public static final String BRAND_SECKILL_PAGE = "品牌馆活动秒杀页面";
    public static final String SHOP_CART_LIST = "购物车列表";
    /**
     * Same value as SHOP_CART, just as HOME_PAGE equals HOME and PRODUCT_DETAIL equals
     * GOODS_DETAIL. Comparing titles by value cannot tell these pairs apart.
     */
    public static final String CART = "购物车";
    public static final String DELIVERY_RATING = "物流配送评价";
    public static final String QUALITY_RATING = "商品质量评价";
    public static final String SERVICE_RATING = "服务态度评价";
    public static final String GIFT_PACK = "福利礼包";
    public static final String HOME_PAGE = "首页";
    public static final String RANDOM_COUPON = "随机发券";

}
