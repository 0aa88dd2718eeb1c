/*
 * Cart activity record with its SKU list, name, description, tag and link data.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class ShopCarTickActive {

    public List<String> skuList;

    public String activityName;

    public String activity_id;

    public String description;

    public String is_have_link;

    public String tag;

    public HomePageColumnV3 link_content;
    public String link_content_url;

    /**
     * Returns only activity_id, so it returns null when that id is unset.
     */
    @Override
    public String toString() {
        return activity_id;
    }

}
