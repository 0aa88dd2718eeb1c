/*
 * CRM data with a tip, an identification time and the representative's name and id.
 */
package com.vallania.ordersystem.bean;

/**
 * * 描述：CRM
 */
public class CrmInfo {
    public String tipMsg;  //身份认证中显示消息
    public String identifyTime;
    public MarketLinesBo marketLinesBo;

    public static class MarketLinesBo{
        public String representativeName;
        public String representativeId;
    }



}
