/*
 * Holds an image upload result as a url string and a path string.
 */
package com.vallania.ordersystem.bean;

/**
 * 图片上传
 */
public class UploadBean {
    public String url;
    public String path;
}
