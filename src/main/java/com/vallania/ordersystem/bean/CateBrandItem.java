/*
 * Brand entry for category filtering; isSelect starts false with either constructor.
 */
package com.vallania.ordersystem.bean;

/**
 * 描述：商品分类品牌item
 */
public class CateBrandItem {
    public String bid;
    public String bname;
    public boolean isSelect;//是否被选中
    public CateBrandItem(){}
    public CateBrandItem(String bid,String bname){
        this.bid = bid;
        this.bname = bname;
    }
}
