/*
 * Holds the backend result code that means success, 0.
 */
package com.vallania.ordersystem.app;

/**
 * 后台状态码
 */
public class StatusCodes {
    public static final int SUCCESS_CODE = 0;
}
