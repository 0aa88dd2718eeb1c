/*
 * Evaluation tag with a string id and a display name.
 */
package com.vallania.ordersystem.bean;

public class EvaluateTagBean {
    public String id;
    public String name;
}
