/*
 * Models another cart response with public fields and no logic: commit status, price strings, a
 * cart-wide activity, tabs, discount lines, cart sections, out-of-stock gifts and recommended
 * products.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class ShopCarContentBean {


    public ShopCarCommit commitStatus;
    public String totalPrice;
    public String preferentialPrice;
    public String payPrice;
    public ShopCarActiveBean fullActivityInfo;
    public String shopCarHistoryInfo;
    public int shopCarTotalNum;
    public List<ShopCarColumnBean> shopCarTypes;
    public List<PreferentialBean> preferentialList;
    /**
     * Elements are the nested ShopCarListBean below, which shadows the top-level class of that
     * name inside this file.
     */
    public List<ShopCarListBean> shopCarList;
    public List<NoStockGift> noStockGiftList;
    public List<ProductInfo> recommendList;

    public static class ShopCarCommit {
        public int status;
        public String reason;
    }

    public static class NoStockGift {
        public String promotionName;
        public List<ProductInfo> noStockGiftGoodList;
    }


    public static class PreferentialBean {
        public String name;
        public String price;
    }

    public static class ShopCarColumnBean {
        public boolean isSelect;
        public String shopCarType;
        public String shopCarTypeName;
    }

    /**
     * One cart section: remaining time, a child-visibility flag, int promotion and section types,
     * its activity and its products.
     */
    public static class ShopCarListBean {
        public int surplusTime;
        public boolean showChild;
        public int promotionType;
        public ShopCarActiveBean activityInfo;
        public List<ProductInfo> productList;
        public int shopCarType;
    }

    public static class ShopCarListBeanAction {
        public int type;
        public String target;
    }

    public static class ShopCarListBeanBtn {
        public int status;
        public String text;
    }
}
