/*
 * Plain holder for one product inside a package, with every value, price and count kept as a
 * String.
 */
package com.vallania.ordersystem.bean;

/**
 * 相关套餐内的商品
 */
public class PackProduct {
    public String Name;
    public String Id;
    public String SellUnit;
    public String SellNorms;
    public String ProductImg1;
    public String ProductNum;
    public String Price;
    public String branchPid;    //限时抢购用  当前打包商品主商品的分会长商品id
}
