/*
 * Serializable base for responses; code, status and result start at -1, so a value left unset
 * reads as -1.
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    public int code = -1;
    public int status = -1;
    public int result = -1;
    public String msg;
    public String message;



}
