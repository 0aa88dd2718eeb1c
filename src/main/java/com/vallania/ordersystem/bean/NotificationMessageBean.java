/*
 * Wraps one notification item with an int type that, per its comment, selects a list.
 */
package com.vallania.ordersystem.bean;

public class NotificationMessageBean {
    public NotificationMessageItem item;
    public int type;  // 跳转到相应的列表
}
