package com.vallania.ordersystem.bean;

/**
 * A pushed message, filled from the push payload.
 */
public class GeTuiMsgInfo {

    public String infotype;
    public String action;
    public String title;
    public String content;
    public String url;
    public String uid;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
