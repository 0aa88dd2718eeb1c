/*
 * BaseEntity subclass carrying a single TaoCanDetailContent payload in content.
 */
package com.vallania.ordersystem.bean;

/**
 * desc: 套餐详情页面
 */

public class TaoCanDetailBean extends BaseEntity {

    public TaoCanDetailContent content;
}
