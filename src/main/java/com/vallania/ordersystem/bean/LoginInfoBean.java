package com.vallania.ordersystem.bean;

/**
 * The logged-in user's market, as /market/v1/info and the login calls send it in "content".
 */
public class LoginInfoBean {

    public String mobile;
    public String marketId;
    public String userId;
    public String branchId;
    public String userType;
    public String storeId;
    public String level;
    public String memberId;
    public String businessCityId;
    public String fourZeroZeroTelephone;
    public String publicNumberPic;
    public int isMaster;
    public String security;
    /** The market's salesman. */
    public Lines lines;

    public static class Lines {
        public String userId;
        public String userName;
    }
}
