/*
 * Binds shop address records to list rows, reusing each row view and its holder through the view
 * tag. getView inflates item_address_list only when no recycled view is given. It then has the
 * holder fill the market name, contact, status, phone and a composed address text from the bean at
 * that position.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.ShopAddressbean;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;

public class AddressListAdapter extends KBaseAdapter<ShopAddressbean> {

    public AddressListAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressListHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_address_list, null);
            holder = new AddressListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AddressListHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    /**
     * Holds the row's text views. bind dereferences every field, so each must be set from the row
     * view before bind runs.
     */
    private class AddressListHolder extends KBaseAdapter<ShopAddressbean>.KViewHolder {

        @Id(R.id.name)
        private TextView marketNameText;
        @Id(R.id.status)
        private TextView statusText;
        @Id(R.id.person)
        private TextView personText;
        @Id(R.id.phone)
        private TextView phoneText;
        @Id(R.id.address)
        private TextView addressText;

        public AddressListHolder(View view) {
            super(view);
        }

        public void bind(int position) {
            ShopAddressbean bean = mData.get(position);
            marketNameText.setText(bean.marketName);
            personText.setText(bean.name);
            statusText.setText(bean.state);
            phoneText.setText(bean.telephone);
            // Region parts are joined with no separator, and empty ones are skipped. For example,
            // province "A", city "B", an empty area and street "C" give "ABC".
            StringBuilder builder = new StringBuilder();
            builder.append(TextUtils.isEmpty(bean.provinceName) ? "" : bean.provinceName);
            builder.append(TextUtils.isEmpty(bean.cityName) ? "" : bean.cityName);
            builder.append(TextUtils.isEmpty(bean.areaName) ? "" : bean.areaName);
            builder.append(TextUtils.isEmpty(bean.streetName) ? "" : bean.streetName);
            // With no region text, the detail address stands alone. Otherwise it goes on a second
            // line, e.g. "ABC\nD". An empty detail address after region text leaves the text
            // ending in the line break.
            if (TextUtils.isEmpty(builder)) {
                builder.append(!TextUtils.isEmpty(bean.address) ? bean.address : "");
            } else {
                builder.append("\n");
                builder.append(!TextUtils.isEmpty(bean.address) ? bean.address : "");
            }
            addressText.setText(builder.toString());
        }
    }
}
