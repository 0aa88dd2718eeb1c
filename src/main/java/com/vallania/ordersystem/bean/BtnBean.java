/*
 * Button with a display name, an id and the action to run.
 */
package com.vallania.ordersystem.bean;

public class BtnBean {

    //按钮名字
    public String btnName;

    //按钮id
    public String btnId;

    //跳转动作

    public ActionBean action;


}
