/*
 * Serializable order group for a multi-item list: a group id and name with totals, goods given
 * either as a flat list or by owner, and choices of expected arrival time.
 */
package com.vallania.ordersystem.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * * 描述：订单中商品信息
 */
public class CommitOrderProduct implements MultiItemEntity ,Serializable{
    public int groupId;
    public String groupName;
    public int productTotal;
    public String priceTotalProduct;
    public String serviceTime;

    public static final int TYPE_SINGLE = 1;   // 商品信息展示分组/档口
    public static final int TYPE_MULTI = 2;   // 商品信息展示

    /**
     * productList reuses the owner goods type, so the flat and per-owner lists share one item
     * layout.
     */
    public List<OwnerInfoListBean.GoodsListBean> productList;//单商品展示


    public List<OwnerInfoListBean> ownerInfoList;// 多档口



    /**
     * Checks only productList, not ownerInfoList: a null, empty or one-product list gives
     * TYPE_SINGLE and two or more give TYPE_MULTI, so three products return 2.
     */
    @Override
    public int getItemType() {
        if (productList == null || productList.size() <= 1) {
            return TYPE_SINGLE;
        }else{
            return TYPE_MULTI;
        }
    }

    /**
     * Expected arrival time choices, each with a description, a value and a select flag for the
     * chosen one.
     */
    public List<ExceptArriveTimeBean> exceptArriveTimes;

    public static class ExceptArriveTimeBean implements Serializable{
        public String exceptArriveTimeDesc;
        public String exceptArriveTime;
        public boolean select;
    }

    public static class OwnerInfoListBean implements Serializable{
        public int ownerId;
        public String ownerName;
        public int productTotal;
        public List<GoodsListBean> goodsList;

        public static class GoodsListBean implements Serializable{
            public String name;
            public String price;
            public String originPrice;
            public String norm;
            public String unit;
            public int num;
            public String img;
            public int brandId;
            public int cateId;
            public int cateIdLevel1;
            public int cateIdLevel2;
            public int ownerId;
            public int productId;
            /**
             * packType, packRank, pickUpId and goodsId are typed Object, so their runtime type
             * depends on the data received and must be checked before any cast.
             */
            public Object packType;
            public Object packRank;
            public RefundInfoBean refundInfo;
            public Object pickUpId;
            public int convert;
            public int canHistoryReturn;
            public int disCount;
            public Object goodsId;
            public String bargin;
            public int isZengpin;
            public int isCoupon;

            /**
             * Refund state as an int status with its info text.
             */
            public static class RefundInfoBean implements Serializable{
                public int status;
                public String info;

            }
        }
    }
}
