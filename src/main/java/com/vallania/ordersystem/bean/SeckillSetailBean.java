/*
 * BaseEntity subclass whose inner content holds one package's details: ids, prices, limits, times,
 * flags, tags and its PackProduct list, with isSeckill telling seckill from timed purchase.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * desc  : 秒杀 详情页面
 */

public class SeckillSetailBean extends BaseEntity {

    public SeckillDetialContent content;
    public class SeckillDetialContent {
        public String clientType;

        public String Bargin;
        public int PackageId;
        public int isSeckill; //是否秒杀活动 1为秒杀 0为限时购
        public String PackageName;
        /**
         * Both prices are boxed Doubles and stay null when unset, so unboxing them to double would
         * throw NullPointerException.
         */
        public Double PackagePrice;
        public Double PackageOldPrice;
        public String PackageXianPrice;
        public String PackageXianNum;
        public String PackageStartTime;
        public String PackageEndTime;
        public String PackageDetail;

        public String packImg;
        public String packcoupon; //打包销券 0为不可用 1为可用
        public boolean is_point;         //是否有套餐详情
        public String user_open_list;//用户是否可见梨晟标签  0：可见；1：不可见
        public int leftTimeSeck;
        public String timeType; // 区分限时购 是 异步加载的时候需要
        public SubjectListItemTag lisheng;

        public int ifLootAll; //是否卖光
        public String tag_val;//标签信息

        /**
         * These counts are ints here, unlike the double fields of the same names in
         * SecKillGoodBean.
         */
        public int seckBuyNum;
        public int seckSumNum;

        public String content;
        public String start;

        public List<PackProduct> packProduct;
    }

}
