package com.vallania.ordersystem.view.category;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the category views' drop-down grid, the selected one in red. With a tag listener
 * a tap on an option goes to it; without one the grid's own item click gets it.
 */
public class PopupCategoryAdapter extends BaseAdapter {

    private final Context context;
    private List<TagBean> tagList = new ArrayList<>();
    private int sortType;
    private OnTagSelectListener onTagSelectListener;

    public interface OnTagSelectListener {
        void onTagSelected(TagBean tag);
    }

    public PopupCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        onTagSelectListener = listener;
    }

    public List<TagBean> getTagList() {
        return tagList;
    }

    public void setTags(List<TagBean> tags) {
        tagList = tags == null ? new ArrayList<TagBean>() : tags;
        notifyDataSetChanged();
    }

    /** The tab whose options are shown. */
    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void clearSelection() {
        for (TagBean tag : tagList) {
            tag.isSelect = false;
        }
    }

    @Override
    public int getCount() {
        return tagList.size();
    }

    @Override
    public TagBean getItem(int position) {
        return tagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tagView = convertView == null ? new TextView(context) : (TextView) convertView;
        final TagBean tag = getItem(position);
        tagView.setGravity(Gravity.CENTER);
        tagView.setText(tag.name);
        tagView.setTextColor(context.getResources().getColor(tag.isSelect ? R.color.cFC3030 : R.color.c333333));
        if (onTagSelectListener != null) {
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagSelectListener.onTagSelected(tag);
                }
            });
        }
        return tagView;
    }
}
