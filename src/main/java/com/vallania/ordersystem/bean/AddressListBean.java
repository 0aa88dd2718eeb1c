/*
 * Response with a result code, a message, the list of shop addresses and several flags.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class AddressListBean {
    public int result;
    public String message;
    public List<ShopAddressbean> marketList;
    public boolean ishost;
    public boolean isAdd;
    public int isAuthSQ;

}
