/*
 * Product row nested in a column's products list. pId and pid are separate fields, and price,
 * oldPrice, xianPrice and productPrice are four separate values. Most fields are strings; bargin
 * and minStroeNum are the only ints, and lisheng reuses the tag type.
 */
package com.vallania.coupon.bean;

import java.util.List;

public class HomePageProduct {
    public String pId;
    public String packid;
    public String pid;
    public String location;
    public String name;
    public String disCount;
    public String minnum;
    public String price;
    public String oldPrice;//原价
    public List<SubjectListItemTag> tag_val;
    public String xianPrice;
    public String productPrice;
    public String branchPid;
    public String img1;
    public String isReturn;//是否无理由退货
    public int bargin;
    public SubjectListItemTag lisheng;
    public String ProMinNum;//商品起购量
    public String packLisheng;
    public String unit;

    public int minStroeNum;
    public String packCount;
    public String norm;
    public String PackageXianNum;
    public String PackageXianPrice;
    public String PurchaseNum;
    public String PcakDynamic;
    public String BoxNum;
}
