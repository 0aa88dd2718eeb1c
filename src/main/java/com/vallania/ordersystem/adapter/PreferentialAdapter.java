/*
 * Lists the promotions applied to a shopping cart. Each row shows a promotion name and its
 * discount amount from ShopCarListBean.PreferentialsBean, and the rows are for display only.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.ShopCarListBean;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;

public class PreferentialAdapter extends KBaseAdapter<ShopCarListBean.PreferentialsBean> {

    public PreferentialAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        PreferentialViewHolder viewHolder;
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.item_preferential, null);
            viewHolder = new PreferentialViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (PreferentialViewHolder) itemView.getTag();
        }

        viewHolder.bind(position);

        return itemView;
    }

    /**
     * Returning false for every position makes each row disabled, so the list does not treat taps
     * on it as item clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    private class PreferentialViewHolder extends KViewHolder {

        @Id(R.id.preferentialName)
        private TextView nameView;

        @Id(R.id.preferentialPrice)
        private TextView priceView;

        public PreferentialViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(int position) {
            nameView.setText(getItem(position).promotionName);
            // The amount gets a minus and a yuan sign in front, so a preferentialPrice of "5.00"
            // shows as "-¥5.00".
            priceView.setText("-¥" + getItem(position).preferentialPrice);
        }
    }
}
