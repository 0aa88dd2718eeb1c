/*
 * Backs a multi-select tag filter. Each label shows a tag's key and selected state, taps reach the
 * owner as child clicks, and the owner reads the current choice back as comma-joined keys or
 * values. One width mode applies to every row on its next bind.
 */
package com.vallania.ordersystem.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.SearchTagBean;

public class FilterAdapter extends BaseQuickAdapter<SearchTagBean, BaseViewHolder> {
    /**
     * Holds MODE_MATCH_PARENT or MODE_WRAP_CONTENT. Any other value is treated as match parent.
     */
    private int itemWidthType = MODE_MATCH_PARENT;
    public final static int MODE_MATCH_PARENT = 0;
    public final static int MODE_WRAP_CONTENT = 1;

    public FilterAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void clearItems() {
        getData().clear();
        notifyDataSetChanged();
    }

    /**
     * Joins the values of selected tags in list order with commas and drops the trailing comma.
     * For example, selected values "a" and "b" give "a,b", and no selection gives "".
     */
    public String getSelectedValues() {
        StringBuilder results = new StringBuilder();
        for (int i = 0; i < getData().size(); i++) {
            SearchTagBean bean = getData().get(i);
            if (bean.isSelected) {
                results.append(bean.value).append(",");
            }
        }
        return TextUtils.isEmpty(results) ? "" : results.substring(0, results.length() - 1);
    }

    /**
     * Works like getSelectedValues but collects keys, which are the strings the labels display.
     */
    public String getSelectedKeys() {
        StringBuilder results = new StringBuilder();
        for (int i = 0; i < getData().size(); i++) {
            SearchTagBean bean = getData().get(i);
            if (bean.isSelected) {
                results.append(bean.key).append(",");
            }
        }
        return TextUtils.isEmpty(results) ? "" : results.substring(0, results.length() - 1);
    }

    /**
     * Affects only rows bound after the call, so existing rows change only once the caller
     * refreshes the list.
     */
    public void setItemWidthType(int itemWidthType) {
        this.itemWidthType = itemWidthType;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SearchTagBean item) {
        // The layout params are rewritten on every bind because a recycled item view still carries
        // the width from its earlier mode.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (itemWidthType == FilterAdapter.MODE_WRAP_CONTENT) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(layoutParams);
        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setSelected(item.isSelected);
        // The label shows the key, while getSelectedValues returns values, so the shown text and
        // that result can differ.
        tvName.setText(item.key);
        holder.addOnClickListener( R.id.tv_name);
    }
}
