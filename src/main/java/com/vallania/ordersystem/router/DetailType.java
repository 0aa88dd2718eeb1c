/*
 * String constants naming goods detail kinds and the two ways a page can be opened, a native
 * screen or an H5 web page.
 */
package com.vallania.ordersystem.router;

/**
 * 商品类型
 */
public class DetailType {
    //商品类型: 单品
    public static final String singleDetails = "singledetails";
    //商品类型: 单品折扣
    public static final String discountDetails = "discountdetails";
    public static final String mealDetail = "mealdetail";
    public static final String limitDetail = "limitdetail";

    //打开方式
    public static final String nativeType = "Native";
    public static final String h5Type = "H5";

}
