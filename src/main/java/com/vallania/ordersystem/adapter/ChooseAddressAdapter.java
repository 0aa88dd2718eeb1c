/*
 * Lists addresses for selection, showing only each bean's address field in an item_choose_address
 * row. Rows and their holders are reused through the view tag.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.ShopAddressbean;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;

public class ChooseAddressAdapter extends KBaseAdapter<ShopAddressbean> {

    public ChooseAddressAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseAddressHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_choose_address, null);
            holder = new ChooseAddressHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChooseAddressHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    private class ChooseAddressHolder extends KBaseAdapter<ShopAddressbean>.KViewHolder {

        @Id(R.id.address_text)
        private TextView addressText;

        public ChooseAddressHolder(View view) {
            super(view);
        }

        /**
         * Reads straight from mData, so position must be within the list. A null address just
         * leaves the text view empty.
         */
        public void bind(int position) {
            addressText.setText(mData.get(position).address);
        }
    }
}
