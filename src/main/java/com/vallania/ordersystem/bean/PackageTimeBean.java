/*
 * Like PackageLeftTime but day is an int; hour, minute and second stay Strings.
 */
package com.vallania.ordersystem.bean;

public class PackageTimeBean {
    public int day;
    public String hour;
    public String minute;
    public String second;
}
