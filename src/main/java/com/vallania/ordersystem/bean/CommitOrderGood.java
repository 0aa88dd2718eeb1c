/*
 * Order good that adds totals and a goods list to the shared product data, with a type for a
 * multi-item list adapter.
 */
package com.vallania.ordersystem.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * * 描述：订单中商品信息
 */
public class CommitOrderGood extends BaseGoodData implements MultiItemEntity {

    public static final int TYPE_SINGLE = 1;   // 商品信息展示分组/档口
    public static final int TYPE_MULTI = 2;   // 商品信息展示
    // 是否组合商品
    public int isZengpin;
    public int productTotal;
    public String priceTotalProduct;
    public String serviceTime;
    public String img;
    public String originPrice;
    public String ownerName;
    public List<Goods> goodsList;
    /**
     * datas nests further CommitOrderGood entries.
     */
    public List<CommitOrderGood> datas;


    /**
     * Returns TYPE_MULTI only when goodsList holds two or more goods; a null, empty or one-item
     * list gives TYPE_SINGLE, so size 1 returns 1 and size 3 returns 2.
     */
    @Override
    public int getItemType() {
        return goodsList!=null&&goodsList.size()>1?TYPE_MULTI:TYPE_SINGLE;
    }

    public static class Goods {
        public String name;
        public String price;
        public String originPrice;
        public String img;
        public String norm;
        public String unit;
        public int num;

    }
}
