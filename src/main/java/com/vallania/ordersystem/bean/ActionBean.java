/*
 * Serializable click action: an int type code plus a router, its parameters and a target, which
 * start as empty strings instead of null.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;

public class ActionBean implements Serializable {

    /**
     * 类型 1：跳H5，2：商品组，3：单个商品，4：店铺，5：分享，6：品牌，7：推荐列表，8，免费的商品列表， 9：apk外链，10：分享，11：一键联系
     */
    public int type = 0;

    public String routerParms = "";

    public String router = "";

    public String target="";

}
