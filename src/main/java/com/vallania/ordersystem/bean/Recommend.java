/*
 * Recommended-product record whose twenty fields are all Strings, covering ids, name, unit, prices
 * and stock and purchase counts; it is built empty or copied from another instance.
 */
package com.vallania.ordersystem.bean;

/**
 * desc: 推荐商品
 */

public class Recommend {

    /**
     * Kept because declaring the copy constructor removes Java's implicit no-argument constructor.
     */
    public Recommend() {

    }

    /**
     * Copies each field one to one; a field added later must be copied here too, or copies leave
     * it null. A null other throws NullPointerException.
     */
    public Recommend(Recommend other) {
        this.branchPid = other.branchPid;
        this.pId = other.pId;
        this.Name = other.Name;
        this.unit = other.unit;
        this.norm = other.norm;
        this.disCount = other.disCount;
        this.Convert = other.Convert;
        this.IsWhole = other.IsWhole;
        this.is_coupon = other.is_coupon;
        this.is_return = other.is_return;
        this.boxNum = other.boxNum;
        this.img1 = other.img1;
        this.BP_StockNum = other.BP_StockNum;
        this.price = other.price;
        this.ProMinNum = other.ProMinNum;
        this.PurchaseNum = other.PurchaseNum;
        this.bargin = other.bargin;
        this.productPrice = other.productPrice;
        this.minStroeNum = other.minStroeNum;
        this.num = other.num;
    }

    public String branchPid;
    public String pId;
    public String Name;
    public String unit;
    public String norm;
    public String disCount;
    public String Convert;
    public String IsWhole;
    public String is_coupon;
    public String is_return;
    public String boxNum;
    public String img1;
    public String BP_StockNum;
    public String price;
    public String ProMinNum;
    public String PurchaseNum;
    public String bargin;
    public String productPrice;
    public String minStroeNum;
    public String num;    //1 关注  0非关注

}
