/*
 * Shows a list of RegisterAreaBean areas, one row per area with its name, and marks each selected
 * area with a red text color and a visible image. getView reuses a recycled row and the holder
 * kept in its tag, then bind styles the row from the bean's isSelect flag. clearSelection resets
 * the flags in the shared data list.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.RegisterAreaBean;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;

public class AreaAdapter extends KBaseAdapter<RegisterAreaBean> {

    public AreaAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        AreaViewHolder viewHolder = null;
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.item_area, null);
            viewHolder = new AreaViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (AreaViewHolder) itemView.getTag();
        }
        // Each bind first restores the grey color and hides the image, so a recycled row that
        // showed a selected area does not keep that style.
        viewHolder.bind(position);
        return itemView;
    }

    private class AreaViewHolder extends KViewHolder {

        @Id(R.id.item_area_name)
        private TextView nameView;
        @Id(R.id.item_area_img)
        private ImageView imageView;

        public AreaViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(int position) {
            nameView.setText(mData.get(position).areaname);
            nameView.setTextColor(mContext.getResources().getColor(R.color.c666666));
            imageView.setVisibility(View.GONE);
            if (mData.get(position).isSelect) {
                nameView.setTextColor(mContext.getResources().getColor(R.color.cF23030));
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the flags are cleared here and notifyDataSetChanged is not called, so the rows change
     * when the list is next redrawn.
     */
    public void clearSelection() {
        for (RegisterAreaBean bean : mData) {
            bean.isSelect = false;
        }
    }
}
