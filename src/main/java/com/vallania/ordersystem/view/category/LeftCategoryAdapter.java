package com.vallania.ordersystem.view.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.vallania.ordersystem.R;

/**
 * The left column of CategoryView: one row a category, the selected one on white; a tap on a row
 * goes to the listener.
 */
public class LeftCategoryAdapter extends KBaseAdapter<CategoryItem> {

    private OnCategoryChangeListener onCategoryChangeListener;

    public interface OnCategoryChangeListener {
        void onLeftCategoryChanged(int position);
    }

    public LeftCategoryAdapter(Context context) {
        super(context);
    }

    public void setOnCategoryChangeListener(OnCategoryChangeListener listener) {
        onCategoryChangeListener = listener;
    }

    public void resetSelection() {
        for (CategoryItem item : mData) {
            item.selected = false;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_category, null);
            convertView.setTag(new Holder(convertView));
        }
        Holder holder = (Holder) convertView.getTag();
        holder.nameText.setText(getItem(position).name);
        holder.nameText.setTextColor(mContext.getResources().getColor(getItem(position).selected ? R.color.cF23030 : R.color.c333333));
        convertView.setBackgroundColor(mContext.getResources().getColor(getItem(position).selected ? android.R.color.white : R.color.cF5F5F5));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCategoryChangeListener != null) {
                    onCategoryChangeListener.onLeftCategoryChanged(position);
                }
            }
        });
        return convertView;
    }

    private class Holder extends KViewHolder {
        @Id(R.id.itemCategoryName)
        private TextView nameText;

        Holder(View view) {
            super(view);
        }
    }
}
