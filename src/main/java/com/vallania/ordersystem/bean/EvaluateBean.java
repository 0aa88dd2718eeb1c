/*
 * Named group of rating details, each holding stars and tags.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 描述：评价信息
 */
public class EvaluateBean {
    public String name;
    public List<EvaluateDetailBean> list;
}
