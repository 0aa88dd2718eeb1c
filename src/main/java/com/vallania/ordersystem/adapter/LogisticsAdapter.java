package com.vallania.ordersystem.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.LogisticalDetailActivity;
import com.vallania.ordersystem.bean.OrderStatusItem;
import com.kz.android.base.KBaseAdapter;

/**
 * The steps of an order's delivery, latest first. The latest step can ask where the goods and the
 * shop are; the answer is written into that row (there is no map).
 */
public class LogisticsAdapter extends KBaseAdapter<OrderStatusItem> {

    /** The list this adapter fills, set by the activity; it is brought to the latest step when its answer comes. */
    public ListView listView;

    /** Where the goods and the shop are, once asked: shown under the latest step. */
    private String location;

    private final LogisticalDetailActivity activity;

    public LogisticsAdapter(LogisticalDetailActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_logistics, null);
        }
        OrderStatusItem item = mData.get(position);
        ((TextView) convertView.findViewById(R.id.logistics_msg)).setText(item.msg);
        ((TextView) convertView.findViewById(R.id.logistics_time)).setText(item.time);
        TextView location = (TextView) convertView.findViewById(R.id.logistics_location);
        location.setVisibility(position == 0 && this.location != null ? View.VISIBLE : View.GONE);
        location.setText(this.location);
        View map = convertView.findViewById(R.id.logistics_map);
        map.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.loadMapAddress(new MapAddressCallback() {
                    @Override
                    public void onAddressLoaded(double lat, double lng, double marketlat, double marketlng, int result) {
                        LogisticsAdapter.this.location = result == 1 ? mContext.getString(R.string.order_map_location, lat, lng, marketlat, marketlng)
                                : mContext.getString(R.string.order_map_none);
                        notifyDataSetChanged();
                        listView.setSelection(listView.getHeaderViewsCount() + position);
                    }
                });
            }
        });
        return convertView;
    }

    public interface MapAddressCallback {
        void onAddressLoaded(double lat, double lng, double marketlat, double marketlng, int result);
    }
}
