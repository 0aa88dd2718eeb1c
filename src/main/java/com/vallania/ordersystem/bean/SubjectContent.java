/*
 * One page of GoodNewListBean goods with paging counts and a HomeBanner advert.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class SubjectContent {

    public List<GoodNewListBean> list;

    public String contentName;

    public int count;  //item 中的条码数量

    public int page;

    public int pageSize;

    public int pageTotal;   //商品总共页数


    public HomeBanner advert;
}
