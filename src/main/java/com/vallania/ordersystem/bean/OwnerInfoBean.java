/*
 * Describes an owner: int id and type, plus name, description and image.
 */
package com.vallania.ordersystem.bean;

public class OwnerInfoBean {
    public int ownerId;
    public String ownerName;
    public String ownerDesc;
    public int ownerType;
    public String ownerImage;
}
