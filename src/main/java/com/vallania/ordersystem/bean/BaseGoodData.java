/*
 * Serializable product record shared by goods lists, with up to six images, several price
 * variants, sale-window times and tags, mostly kept as strings that must be parsed before any
 * arithmetic.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;
import java.util.List;

public class BaseGoodData implements Serializable {
    public String img1;
    public String img2;
    public String img3;
    public String img4;
    public String img5;
    public String img6;
    /**
     * Name and name are distinct fields because Java names are case-sensitive, so each is filled
     * on its own.
     */
    public String Name;
    public String name;
    public String bargin;  //1：爆款 2：优品
    public String productId;
    public String InnerCode;
    public String cateId;
    public String classid;
    public String ProMinNum;

    public String xianPrice;  //指定物流
    public String BP_SalePrice;
    public String branchPid;
    public String brandName;
    public String cateName;
    public String className;
    public String collect;

    public String minStroeNum;

    public String num;
    public String norm;
    public String pId;
    /**
     * price, oldPrice and productPrice are separate strings; pick the one the screen needs rather
     * than assuming they match.
     */
    public String price;  //这个是加多少零头后的价格
    public String oldPrice;  //这个是原价
    public String productPrice;  //这个是结算价
    public String unit;
    public String PurchaseNum;

    public String buyStepNum;
    public String expDays;   //有效期
    public String endTime; //下架时间   1512964929000
    public String startTime; //上架时间 1512964929000
    public String purchasePrice; //代采进价
    public String disCount ;//折扣(百分制)
    public String isOutTime;//是否显示下架时间
    public String cateTime; //上架时间
    public int is_coupon;//是否支持券0-不支持
    public int is_return;//是否支持历史回溯0-否
    /**
     * liSheng holds a single tag, while tag_val holds a list of the same SubjectListItemTag type.
     */
    public SubjectListItemTag liSheng;


    /**
     * Test for -1 before using position as an index.
     */
    public int position = -1;   //自行添加，如果值为  -1，即表示没有位置信息

    public String boxNum;

    public List<SubjectListItemTag> tag_val;


    public String pcoupon;
    public String user_open_list;
    public List<String> tagList;
    public String IsWhole;  //true 未开卡
    public String restrictions_type;
}
