package com.vallania.ordersystem.bean;

/**
 * 描述：组合商品
 */
public class CompositeGoodItem {

    public int location;
    public String packid;
    public String pid;
    public String minnum; //包的最小起批量
    /**
     * For example, a display price of 10.00 plus a remainder of 0.50 gives a price of 10.50, and
     * at a 90% discount oldprice is 9.45. All of these are strings, so parse them first.
     */
    public String price; //原价 =  显示价格+显示零头
    public String oldprice; //折扣价  = 原价*折扣
    public String PackageXianPrice; //指定物流 = 显示价格
    public String PackageXianNum; //显示零头
    public String Id;
    public String isReturn; //历史回溯
    public String packPrice;
    public String BoxNum;
    public String BP_SellNorms;

    //对应商品的属性
    public String img1;
    public String name; //商品名称
    public String norm; //规格
    public String unit; //单位

}
