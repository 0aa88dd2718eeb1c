// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter), which no registry
// serves, in the form this app uses (with a list footer): a RecyclerView adapter over groups,
// each shown as an optional header, its children and an optional footer. A subclass counts the
// groups and children, names each row's layout by view type and binds the rows. With no groups
// the empty view shows; the footer view added, when shown, comes last.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    // A row's view type is the subclass's type times 8 plus its kind.
    private static final int KIND_HEADER = 1;
    private static final int KIND_CHILD = 2;
    private static final int KIND_FOOTER = 3;
    private static final int KIND_EMPTY = 4;
    private static final int KIND_LIST_FOOTER = 5;

    protected Context mContext;
    private View footerView;
    private boolean showFooter;

    public GroupedRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public int getHeaderViewType(int groupPosition) {
        return 0;
    }

    public int getFooterViewType(int groupPosition) {
        return 0;
    }

    public int getChildViewType(int groupPosition, int childPosition) {
        return 0;
    }

    /** The view shown while there are no groups. */
    public abstract View getEmptyView(ViewGroup parent);

    public void addFooterView(View view) {
        this.footerView = view;
        notifyDataChanged();
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refreshAll() {
        notifyDataChanged();
    }

    public void refreshGroup(int groupPosition) {
        notifyItemRangeChanged(getPositionForGroupHeader(groupPosition), countGroupItems(groupPosition));
    }

    private int countGroupItems(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition) + (hasFooter(groupPosition) ? 1 : 0);
    }

    /** The position of the group's first row. */
    public int getPositionForGroupHeader(int groupPosition) {
        int position = 0;
        for (int i = 0; i < groupPosition; i++) position += countGroupItems(i);
        return position;
    }

    private boolean showsEmpty() {
        return getGroupCount() == 0;
    }

    private boolean showsListFooter() {
        return showFooter && footerView != null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) count += countGroupItems(i);
        return count + (showsEmpty() ? 1 : 0) + (showsListFooter() ? 1 : 0);
    }

    /** The group of the row at the position, or -1 for the empty and footer rows. */
    public int getGroupPositionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            start += countGroupItems(i);
            if (position < start) return i;
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        int group = getGroupPositionForPosition(position);
        if (group < 0) {
            return showsEmpty() && position == getItemCount() - (showsListFooter() ? 2 : 1) ? KIND_EMPTY : KIND_LIST_FOOTER;
        }
        int index = position - getPositionForGroupHeader(group);
        if (hasHeader(group)) {
            if (index == 0) return getHeaderViewType(group) * 8 + KIND_HEADER;
            index--;
        }
        if (index < getChildrenCount(group)) return getChildViewType(group, index) * 8 + KIND_CHILD;
        return getFooterViewType(group) * 8 + KIND_FOOTER;
    }

    /** Whether rows of the view type are group headers. */
    public boolean isHeaderViewType(int viewType) {
        return viewType % 8 == KIND_HEADER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int type = viewType / 8;
        View view;
        switch (viewType % 8) {
            case KIND_HEADER:
                view = inflate(getHeaderLayout(type), parent);
                break;
            case KIND_CHILD:
                view = inflate(getChildLayout(type), parent);
                break;
            case KIND_FOOTER:
                view = inflate(getFooterLayout(type), parent);
                break;
            case KIND_EMPTY:
                view = getEmptyView(parent);
                break;
            default:
                view = footerView;
                ViewParent oldParent = view.getParent();
                if (oldParent instanceof ViewGroup) ((ViewGroup) oldParent).removeView(view);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new BaseViewHolder(view);
    }

    private View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int group = getGroupPositionForPosition(position);
        if (group < 0) return;
        int index = position - getPositionForGroupHeader(group) - (hasHeader(group) ? 1 : 0);
        switch (holder.getItemViewType() % 8) {
            case KIND_HEADER:
                onBindHeaderViewHolder(holder, group);
                break;
            case KIND_CHILD:
                onBindChildViewHolder(holder, group, index);
                break;
            default:
                onBindFooterViewHolder(holder, group);
        }
    }
}
