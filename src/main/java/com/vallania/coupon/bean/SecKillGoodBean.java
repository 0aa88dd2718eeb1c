/*
 * Flash-sale item inside a column. Its values are strings except seckBuyNum and seckSumNum, which
 * are doubles.
 */
package com.vallania.coupon.bean;

public class SecKillGoodBean {
    public String PackagePrice;//打包价格
    public String PackageOldPrice;//原价
    public String PackageName;//商品名称
    public String Bargin;
    public String PackageId;//打包id
    public String packImg;//秒杀商品图片
    public String Norms;//规格
    public double seckBuyNum;//已抢购活动数量
    public double seckSumNum;//活动的总数量

    public String Unit;//单位

    public String PackageXianNum;
    public String PackageXianPrice;
    public String packcoupon;
}
