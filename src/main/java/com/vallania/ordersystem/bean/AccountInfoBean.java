/*
 * Account details in public fields; the status and flag values are ints whose meanings are not
 * defined here.
 */
package com.vallania.ordersystem.bean;

public class AccountInfoBean {
    public String marketId;
    public String telephone;
    public int isMaster;
    public int companyAuthStatus;
    public int personAuthStatus;
    public int accessNewSystem;
    public String openBusinessTime;
    public String openBusinessList;
    public String businessManagerName;
    public String businessManagerTelephone;

}
