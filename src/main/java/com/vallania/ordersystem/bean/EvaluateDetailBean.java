/*
 * Star rating, kept as a string, with its list of tags.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class EvaluateDetailBean {
    public String stars;
    public List<EvaluateTagBean> info;
}
