/*
 * Activity block with a name, text, an action and a list of module images.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class EightActivityBean {
    public String name;
    public String text;
    public ActionBean action;
    public List<HomeModuleImage> items;
}
