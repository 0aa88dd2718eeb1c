/*
 * Groups helper items under one name; the item list starts null.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class HomeHelperBean {

    public String groupName;
    public List<HomeHelperItemBean> items;
}
