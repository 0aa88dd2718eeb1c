package com.vallania.ordersystem.bean;

/**
 * An option of the category views' drop-down grid: a category, a brand or a sort order.
 */
public class TagBean {
    public String id;
    public String name;
    public boolean isSelect;
    /** The category level, for a category option. */
    public String level;

    public TagBean(String id, String name, boolean isSelect) {
        this.id = id;
        this.name = name;
        this.isSelect = isSelect;
    }
}
