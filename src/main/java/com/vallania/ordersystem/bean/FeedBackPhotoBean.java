package com.vallania.ordersystem.bean;

public class FeedBackPhotoBean {
    /**
     * How path is read depends on type: a URL for 1, an image identifier for 2.
     */
    public String path;
    public int type;  // 1:url  2:图片标识
    /**
     * The server's path of the photo once its upload ended, which the feedback sends.
     */
    public String uploadedPath;
}
