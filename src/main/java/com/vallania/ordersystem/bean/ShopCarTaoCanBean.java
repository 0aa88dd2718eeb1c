/*
 * One product row in a cart package: an int product_type with ids, name, unit, norms, image, price
 * and count values all kept as Strings.
 */
package com.vallania.ordersystem.bean;

public class ShopCarTaoCanBean {

    public int product_type;
    public String isJoinMangou;
    public String ProductImg1;
    public String ProductNum;
    public String Price;
    public String PurchaseNum;
    public String ProMinNum;
    public String oldPrice;
    public String Id;
    public String branchPid;
    public String SellUnit;
    public String SellNorms;
    public String Name;
    public String buyStepNum;

}
