/*
 * Pairs one PackageBean with a separate list of GoodItem entries for the package edit page.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * desc  : 编辑套餐页面
 */

public class PackageAmendBean {
    public PackageBean packageBean;
    public List<GoodItem> goodItems;

}
