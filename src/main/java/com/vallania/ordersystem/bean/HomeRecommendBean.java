/*
 * One feed entry holding either a product or an ad; itemType, per its comment, tells which of
 * productInfo and adInfo to read.
 */
package com.vallania.ordersystem.bean;

public class HomeRecommendBean {
    public int itemType; // 1商品 2广告
    public ProductInfo productInfo;
    public RecommendAdInfo adInfo;

    public static class RecommendAdInfo {
        public String title;
        public String subTitle;
        public String image;
        public int background;
        public ActionBean action;
    }
}
