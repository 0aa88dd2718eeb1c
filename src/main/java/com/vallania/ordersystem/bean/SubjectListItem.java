package com.vallania.ordersystem.bean;

import java.io.Serializable;

/**
 * desc: 专题页面item
 */

public class SubjectListItem extends BaseGoodData implements Serializable{

    public String pid;
    public String location;

    public String BoxNum; //起批量 最小购买量
    public String isReturn; // isReturn 为1的时候显示退货标签

    public String packid;
    /**
     * Counts here are strings; parse before arithmetic.
     */
    public String packCount; //打包数量
    public String PcakDynamic; //打包方案Id
    public String leftTime; //打包方案活动时间

    public String minnum; //是否减库存
    public String packLisheng;
    /**
     * Starts true rather than Java's default false, so only an explicit false changes it.
     */
    public boolean is_point = true;    //此下架状态
    public int invalidBean;  //冻结当前条目中间价格

    /* 打包销 特殊字段 */
    public String PackageXianPrice;
    public String PackageXianNum;
    public String oldprice;
}
