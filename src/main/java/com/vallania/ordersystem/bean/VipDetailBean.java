/*
 * One page of VipDetailItem records with total count and page count.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class VipDetailBean {

    public int totalNum;
    public int totalPage;
    public List<VipDetailItem> list;
 
}
