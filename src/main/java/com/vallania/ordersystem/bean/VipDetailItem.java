/*
 * One detail record of String ids, description, score and time; issue starts at -1 until assigned.
 */
package com.vallania.ordersystem.bean;

public class VipDetailItem {

    public String mmarketId;
    public String morderId;
    public String mdes;
    public String mscore;
    public String createtime;

    public int issue = -1;

}
