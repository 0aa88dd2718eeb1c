/*
 * Holds secondLeft, text content, double total and bought quantities, and an int remaining count.
 */
package com.vallania.ordersystem.bean;

public class PackageTimePurchase {
    public int secondLeft;
    public String content;
    public double totalQuantity;
    public double alreadyBuyedQuantity;
    public int remainingQuantity;  //剩余件数
}
