package com.vallania.ordersystem.bean;

/**
 * Content of the SSO login calls: the session token, or the mobile number a one-login token
 * belongs to.
 */
public class SSOBean {

    public String hmer;
    public String loginMobil;
}
