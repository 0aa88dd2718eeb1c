package com.vallania.ordersystem.view.category;

import java.util.List;

/**
 * A node of the older category tree: its level ("1", "2", ...), its parent, the brand and the
 * sale's limit time it carries, and its children.
 */
public class CategoryItem {
    public String id;
    public String name;
    public String level;
    public String parentId;
    public String brand;
    public String limitTime;
    public boolean selected;
    public List<CategoryItem> children;

    public CategoryItem getChild(int index) {
        return children.get(index);
    }
}
