/*
 * Lists InvoiceCategoryBean entries as tappable labels whose background and text color show which
 * one is selected. A tap on the row or on the label calls select, which moves the isSelect flag to
 * that position and redraws the list. selectById sets the flag from an id instead, and getSelected
 * reads it back for the caller. All selection state lives in the isSelect flags of the shared data
 * list.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.InvoiceCategoryBean;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InvoiceCategoryAdapter extends KBaseAdapter<InvoiceCategoryBean> {

    public InvoiceCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        CategoryViewHolder viewHolder = null;
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.item_invoice_category, null);
            viewHolder = new CategoryViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) itemView.getTag();
        }

        viewHolder.bind(position);

        // The listener is set on every bind and replaces the one from the row's previous position,
        // so a recycled row selects its current position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                select(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return itemView;
    }

    /**
     * Every flag is cleared before the chosen one is set, so after select one entry is selected.
     * With no data it returns without touching anything.
     */
    public void select(int position) {
        if (mData == null || mData.size() == 0)
            return;
        for (InvoiceCategoryBean category : mData) {
            category.isSelect = false;
        }
        mData.get(position).isSelect = true;
        notifyDataSetChanged();
    }

    /**
     * TextUtils.equals also matches two nulls. If no id matches, every entry ends up unselected,
     * and if several entries share the id, all of them are selected.
     */
    public void selectById(String category) {
        if (mData == null || mData.size() == 0)
            return;
        for (InvoiceCategoryBean b : mData) {
            b.isSelect = false;
            if (TextUtils.equals(b.id, category)) {
                b.isSelect = true;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first entry whose flag is set, or null when nothing is selected or the list is
     * empty.
     */
    public InvoiceCategoryBean getSelected() {
        if (mData == null || mData.size() == 0)
            return null;
        for (InvoiceCategoryBean bean : mData) {
            if (bean.isSelect)
                return bean;
        }
        return null;
    }

    private class CategoryViewHolder extends KViewHolder {

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }

        @Id(R.id.item_invoice_category_name)
        private TextView nameView;

        public void bind(final int position) {
            nameView.setBackgroundResource(mData.get(position).isSelect ? R.drawable.shape_18 : R.drawable.shape_17);
            nameView.setTextColor(mData.get(position).isSelect ? mContext.getResources().getColor(R.color.cFB3F41) :
                    mContext.getResources().getColor(R.color.c333333));
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    select(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            nameView.setText(mData.get(position).content);
        }
    }
}
