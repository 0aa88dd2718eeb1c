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

    /** The list this adapter fills, set by the activity; rows are found in it by position. */
    public ListView listView;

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
        convertView.findViewById(R.id.logistics_location).setVisibility(View.GONE);
        View map = convertView.findViewById(R.id.logistics_map);
        map.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.loadMapAddress(new MapAddressCallback() {
                    @Override
                    public void onAddressLoaded(double lat, double lng, double marketlat, double marketlng, int result) {
                        View row = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
                        if (row == null) {
                            return;
                        }
                        TextView location = (TextView) row.findViewById(R.id.logistics_location);
                        location.setVisibility(View.VISIBLE);
                        location.setText(result == 1 ? mContext.getString(R.string.order_map_location, lat, lng, marketlat, marketlng)
                                : mContext.getString(R.string.order_map_none));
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
