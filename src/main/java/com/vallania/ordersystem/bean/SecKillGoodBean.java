package com.vallania.ordersystem.bean;

/**
 * desc  : 秒杀列表 商品信息类
 */

public class SecKillGoodBean extends BaseGoodData {

    // 秒杀 独有字段
    public String PackageId;
    public String PackagePrice;
    public String Bargin;
    public String packImg;
    /**
     * Both counts are doubles here, while SeckillSetailBean holds the same names as ints.
     */
    public double seckBuyNum; // 最大购买数量
    public double seckSumNum; // 秒杀品数量

    public String Norms; // 为了 使用统一的规格字段
    public String Unit;     // 为了 使用统一的单位字段

    public String PackageName;
    public String PackageOldPrice;
    public String PackageXianPrice;
    public String PackageXianNum;
    public String packcoupon;
}
