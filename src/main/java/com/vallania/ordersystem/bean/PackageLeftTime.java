/*
 * Remaining time split into day, hour, minute and second strings.
 */
package com.vallania.ordersystem.bean;

public class PackageLeftTime {
    public String day;
    public String hour;
    public String minute;
    public String secend;
}
