/*
 * Search word correction with an int flag and the current and original keys.
 */
package com.vallania.ordersystem.bean;

public class CorrectWord {
    public int flag;
    public String curKey;
    public String origKey;
}
