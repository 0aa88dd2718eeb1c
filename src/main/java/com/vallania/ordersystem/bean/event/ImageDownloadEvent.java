/*
 * Event carrying the URL of an image download.
 */
package com.vallania.ordersystem.bean.event;

/**
 * image download
 */
public class ImageDownloadEvent {
    public String url;

    public ImageDownloadEvent(String url) {
        this.url = url;
    }
}
