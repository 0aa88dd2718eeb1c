/*
 * Feedback type with an id, a title and an isselect selection flag.
 */
package com.vallania.ordersystem.bean;

public class Feedbacklist {
    public String id;
    public String title;
    public boolean isselect;
}
