/*
 * Brand lists keyed by a string group; LinkedHashMap keeps the keys in insertion order.
 */
package com.vallania.ordersystem.bean;

import java.util.LinkedHashMap;
import java.util.List;

public class BrandContentBean {
    public static class BrandItemBean {
        public String brandId;
        public String brandName;
    }


    public LinkedHashMap<String, List<BrandItemBean>> brandList;
}
