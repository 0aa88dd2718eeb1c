package com.vallania.ordersystem.bean;

import java.util.List;

/**
 *desc: 套餐详情页面内容类
 */

public class TaoCanDetailContent {

    public String PackageId;                //套餐Id
    public String PackageName;              //套餐名称
    public String PackagePrice;             //套餐价格
    public String PackageOldPrice;          //套餐原来价格
    public String PackageXianPrice;         //套餐限制使用金额
    public String PackageXianNum;           //套餐限制使用数量
    public String PackageStartTime;         //套餐开始时间
    public String PackageEndTime;           //套餐结束时间
    public String PackageDetail;            //套餐详情
    public String packImg;                  //套餐大图
    public String user_open_list;           //套餐商品开放标签
    /**
     * Defaults to false here, whereas SubjectListItem.is_point starts true.
     */
    public boolean is_point;                 //套餐商品是否下架

    /**
     * Compare with "1" using equals; == on strings compares references, not text.
     */
    public String packcoupon; //打包销券 0为不可用 1为可用
    public String restrictions_type; //打包销商品枚举type 0未秒杀未打包销 1秒杀

    public SubjectListItemTag liSheng;

    /**
     * packProduct and tag_val stay null when unset; check before iterating.
     */
    public List<TaoCanDetailGoodItem> packProduct;
    public List<SubjectListItemTag> tag_val;//标签信息
}
