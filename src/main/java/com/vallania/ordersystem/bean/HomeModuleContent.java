/*
 * Describes one home module's content: mode and type values, name, image, related id, links and
 * its product list.
 */
package com.vallania.ordersystem.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeModuleContent {

    public String comment;
    public int contentMode;
    public String contentModeValue;
    public String contentName;
    public int contentType;
    public int displayId;
    public String image;
    public int productNum;
    public String relateId;
    public int type;
    /**
     * Starts as an empty ArrayList, unlike the other fields, so it is non-null until reassigned.
     */
    public List<GoodNewListBean> products=new ArrayList<>();

    public String h5url;
    public String hmpage;
}
