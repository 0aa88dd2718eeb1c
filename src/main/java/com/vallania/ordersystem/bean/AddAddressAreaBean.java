/*
 * Province and city names with the list of areas under them.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class AddAddressAreaBean {


    public String cityName;       //市
    public String provinceName;   //省
    public List<RegisterAreaBean> areaList;

}
