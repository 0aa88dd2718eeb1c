/*
 * Holds a url, a version string, an int force-update flag and its message.
 */
package com.vallania.ordersystem.bean;

public class H5VersionBean {

    public String url;
    public String updateversion;
    public int forceupdate;
    public String forcemsg;
}
