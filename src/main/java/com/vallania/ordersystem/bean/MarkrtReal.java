/*
 * Holds a status with a user name, address, opening time and market name.
 */
package com.vallania.ordersystem.bean;

public class MarkrtReal {

    public int status;
    public String username;
    public String address;
    public String opentime;
    public String superMarketname;

}
