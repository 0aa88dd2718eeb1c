package com.vallania.ordersystem.bean;

public class ContentPage {
    /**
     * The counts are ints and read 0 until assigned.
     */
    public int totalNum;//产品总条数
    public int currentPage;//当前页数
    public int totalPage;//总页数
}
