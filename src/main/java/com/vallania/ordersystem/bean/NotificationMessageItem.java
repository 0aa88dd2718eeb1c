/*
 * One notification message: id, content, two JSON router parameter strings, a router key, child id
 * and client type.
 */
package com.vallania.ordersystem.bean;

public class NotificationMessageItem {
    public String msgId; //消息id
    public String content; //消息内容
    public String routerParams; //路由参数(json)
    public String routerParamsNew; //新路由参数(json)
    public String router; //跳转路由标识
    public String childId;
    public int clientType;
}
