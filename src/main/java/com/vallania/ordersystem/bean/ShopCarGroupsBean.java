/*
 * Group model whose isSettle, isGroup and isSelected flags are int, with isEdit and isEditSelected
 * booleans, owners, a limit and products.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class ShopCarGroupsBean {

    public String carId;
    public int groupId;
    public String groupName;
    public int isSettle;
    public int isGroup;
    public int isSelected;
    public int type;
    public String totalRealPrice;
    public List<ShopCarOwnerBean> owners;
    public LimitBean limit;
    public boolean isEdit;
    public boolean isEditSelected;
    public List<ProductsBean> productsBeanList;
}
