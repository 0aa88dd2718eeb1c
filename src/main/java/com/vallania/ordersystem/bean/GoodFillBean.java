/*
 * Adds no members; it is a GoodItem under its own type name.
 */
package com.vallania.ordersystem.bean;

public class GoodFillBean extends GoodItem {
}
