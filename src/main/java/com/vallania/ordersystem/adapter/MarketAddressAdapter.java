/*
 * Shows market addresses from MarketListBean, one row per item with the market name, status,
 * region line, street address, contact and a marker for the current user. getView reuses a
 * recycled row and the holder from its tag, and bind reads the item through getItem.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.MarketListBean;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;

public class MarketAddressAdapter extends KBaseAdapter<MarketListBean.MarketAddressItem> {

    public MarketAddressAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        AddressViewHolder viewHolder = null;
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.item_address, null);
            viewHolder = new AddressViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (AddressViewHolder) itemView.getTag();
        }
        viewHolder.bind(position);
        return itemView;
    }

    private class AddressViewHolder extends KViewHolder {

        @Id(R.id.item_address_name)
        private TextView nameView;
        @Id(R.id.item_address_status)
        private TextView statusView;
        @Id(R.id.item_address_address)
        private TextView addressView;
        @Id(R.id.item_address)
        private TextView fullAddressView;
        @Id(R.id.item_address_user)
        private TextView userView;
        @Id(R.id.item_address_current)
        private TextView currentUserView;

        AddressViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(int position) {
            MarketListBean.MarketAddressItem item = getItem(position);
            nameView.setText(item.marketName);
            statusView.setText(item.status);
            StringBuilder sb = new StringBuilder();
            // Province, city, area and street are joined with no separator, and each null or empty
            // part is skipped. For example, province "A", a null city and area "B" give "AB".
            sb.append(TextUtils.isEmpty(item.provinceName) ? "" : item.provinceName)
                    .append(TextUtils.isEmpty(item.cityName) ? "" : item.cityName)
                    .append(TextUtils.isEmpty(item.areaName) ? "" : item.areaName)
                    .append(TextUtils.isEmpty(item.streetName) ? "" : item.streetName);
            // When all four parts are missing the region line is hidden. Otherwise it is made
            // visible again, because a recycled row may have hidden it.
            if (TextUtils.isEmpty(sb)) {
                fullAddressView.setVisibility(View.GONE);
            } else {
                fullAddressView.setVisibility(View.VISIBLE);
                fullAddressView.setText(sb.toString());
            }
            // A null address is shown as empty text.
            addressView.setText(TextUtils.isEmpty(item.address) ? "" : item.address);
            // The contact line formats userName and telephone through a string resource.
            userView.setText(mContext.getString(R.string.t701, item.userName, item.telephone));

            // The current-user marker shows only when isCurrentUser equals 1; any other value
            // hides it.
            currentUserView.setVisibility(getItem(position).isCurrentUser == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
