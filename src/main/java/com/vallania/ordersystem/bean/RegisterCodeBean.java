/*
 * Response to a store-registration code request. isregistered starts at -1 rather than 0, which
 * marks it as not yet set.
 */
package com.vallania.ordersystem.bean;

public class RegisterCodeBean {

    public String key;
    public String stream;
    public String result; //1 结果 0 超时
    public String address;
    public String telephone;
    public String name;
    public int isregistered = -1; // 判断是否填写过注册码
    public String supermarket; //门店名称
    public String message; //"您已经提交过门店注册，请联系服务人员审核",
}
