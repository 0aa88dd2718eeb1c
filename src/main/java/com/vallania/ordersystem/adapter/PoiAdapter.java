/*
 * Binds each search hit into the record layout, with the place name as title, its address as
 * detail, and the area name in the slot that other adapters use for an amount.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.PoiBean;
import com.kz.android.base.KBaseAdapter;

/**
 * A place found by the search a row: name, address and district.
 */
public class PoiAdapter extends KBaseAdapter<PoiBean> {

    public PoiAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null) {
            // A reused row keeps its views; all three texts are replaced below.
            itemView = View.inflate(mContext, R.layout.item_record, null);
        }
        PoiBean item = mData.get(position);
        ((TextView) itemView.findViewById(R.id.record_title)).setText(item.name);
        ((TextView) itemView.findViewById(R.id.record_detail)).setText(item.address);
        ((TextView) itemView.findViewById(R.id.record_amount)).setText(item.areaName);
        return itemView;
    }
}
