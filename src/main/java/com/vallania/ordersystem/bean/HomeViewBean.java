/*
 * Empty class with no fields or methods; it only supplies a type.
 */
package com.vallania.ordersystem.bean;

public class HomeViewBean {
}
