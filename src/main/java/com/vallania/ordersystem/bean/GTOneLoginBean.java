/*
 * Holds a login result: error code and description, operator and process fields, and a nested Data
 * with a token and its expiry time.
 */
package com.vallania.ordersystem.bean;

public class GTOneLoginBean {

    public Data data;
    public String errorCode;
    public String errorDesc;
    public String operatorType;
    public String process_id;
    public int verifyType;
    public String number;
    public String clienttype;

    public static class Data {

        public String token;
        public long expiredTime;
    }
}
