/*
 * Holds a list of markets, null until set; each nested MarketAddressItem carries a name, contact,
 * an address split into province, city, area and street, a status and an int isCurrentUser.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class MarketListBean {

    public List<MarketAddressItem> markets;


    public static class MarketAddressItem {
        public String marketId;
        public String marketName;
        public String userName;
        public String provinceName;
        public String cityName;
        public String areaName;
        public String streetName;
        public String address;
        public String telephone;
        public String status;
        public int isCurrentUser;
    }
}
