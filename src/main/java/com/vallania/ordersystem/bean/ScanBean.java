package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 扫描识别结果
 */
public class ScanBean {
    /**
     * 识别状态 1：未识别到 2：识别到 4:识别到但该商圈下不存在这个商品 5:待识别
     */
    public int status;
    public String statusTips;
    public List<ScanGoods> findGoodsList;
    public int recodeTotalNum; // 八选一返回的商品总数

    /**
     * goodsId and skuId are ints and read as 0 when absent; ProductInfo.productId is a string.
     */
    public static class ScanGoods {
        /**
         * 商品id
         */
        public int goodsId;
        /**
         * 商品skuid
         */
        public int skuId;
    }
}
