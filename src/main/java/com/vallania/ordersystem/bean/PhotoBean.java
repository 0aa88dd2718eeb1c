package com.vallania.ordersystem.bean;

/**
 * One picture of the media store: its row id and its file path.
 */
public class PhotoBean {

    public String id;
    public String url;

    public PhotoBean(String id, String url) {
        this.id = id;
        this.url = url;
    }
}
