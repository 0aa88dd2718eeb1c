/*
 * Dialog data: a title, an int dialogType and an action, plus wait-pay, coupon and advert content
 * objects.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class DialogBean {
    public String title;// dialog标题
    public int dialogType;
    public ContentWaitPay contentWaitPay;
    public ContentCoupon contentCoupon;
    public ContentCmsAdvert contentCmsAdvert;
    public ActionBean action;//功能实现

    public static class ContentCmsAdvert{
        public String imageUrl;
    }

    /**
     * Coupon content with its coupon list and a style image.
     */
    public static class ContentCoupon {
        public List<CouponBean> listCoupon;
        public String styleImage;
    }

    /**
     * Pending-payment content: a product count, a price total, the products and secondLeft as an
     * int.
     */
    public static class ContentWaitPay {
        public int productTotal;//商品总数量
        public String priceTotal;//费用总计
        public List<ProductInfo> listProductInfo;
        public int secondLeft;
    }

}
