/*
 * Holds the category tree for an expandable list: first-level items are groups, and their children
 * are the rows below. Every row shows the item's name in one of two colours, picked by its
 * selected flag. The selection lives on the items themselves, so the reset methods change the list
 * the caller passed in. Callers must call notifyDataSetChanged afterwards to redraw.
 */
package com.vallania.ordersystem.view.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.vallania.ordersystem.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The category tree of CategoryViewNew: first-level categories as groups, their children below;
 * a selected group or child is shown in red.
 */
public class CategoryAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Never null: setCategoryList turns null into an empty list.
     */
    private List<CategoryItem> categoryList = new ArrayList<>();

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public List<CategoryItem> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CategoryItem> list) {
        // The given list is kept as is, so later changes to it show here once the view is
        // notified.
        categoryList = list == null ? new ArrayList<CategoryItem>() : list;
    }

    public CategoryItem getGroupItem(int groupPosition) {
        return categoryList.get(groupPosition);
    }

    public CategoryItem getChildItem(int groupPosition, int childPosition) {
        return getGroupItem(groupPosition).getChild(childPosition);
    }

    /** Clears the selection of every group. */
    public void resetGroupSelection(int groupPosition) {
        for (CategoryItem item : categoryList) {
            item.selected = false;
        }
    }

    /** Clears the selection of the group's children. */
    public void resetChildSelection(int groupPosition) {
        for (int i = 0; i < getChildrenCount(groupPosition); i++) {
            getChildItem(groupPosition, i).selected = false;
        }
    }

    /**
     * Clears the children of every group first, then every group's own flag; the 0 passed does not
     * limit which groups are cleared.
     */
    public void resetSelection() {
        for (int i = 0; i < getGroupCount(); i++) {
            resetChildSelection(i);
        }
        resetGroupSelection(0);
    }

    @Override
    public int getGroupCount() {
        return categoryList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<CategoryItem> children = getGroupItem(groupPosition).children;
        // A group with no children list counts as having none.
        return children == null ? 0 : children.size();
    }

    @Override
    public CategoryItem getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public CategoryItem getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are positions and are not stable, so they change when the list changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bindName(convertView, R.layout.item_category, getGroupItem(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bindName(convertView, R.layout.item_category_child, getChildItem(groupPosition, childPosition));
    }

    private View bindName(View convertView, int layout, CategoryItem item) {
        // A recycled row is reused as is. Both layouts must hold an itemCategoryName text view.
        View view = convertView != null ? convertView : View.inflate(context, layout, null);
        TextView nameText = view.findViewById(R.id.itemCategoryName);
        nameText.setText(item.name);
        nameText.setTextColor(context.getResources().getColor(item.selected ? R.color.cF23030 : R.color.c333333));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
