/*
 * Pairs the hmer string with a LoginInfoBean of market details.
 */
package com.vallania.ordersystem.bean;

public class OneLoginBean {

    public String hmer;
    public LoginInfoBean marketInfo;

}
