package com.vallania.ordersystem.bean;

/**
 * viewType defaults to 0, which its comment gives as the "none" value.
 */
public class DoubleActivityBean extends HomeModuleProductsBean {

    //	0=无 1=双十一 2= 双12
    public int viewType;

    //	结束时间
    public long endTime;

    //	抢购文案
    public String name;

    //	定时文字
    public String text;

    //	状态
    public String statusHint;

}
