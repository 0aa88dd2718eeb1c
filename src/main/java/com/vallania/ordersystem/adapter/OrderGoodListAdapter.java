/*
 * Binds OrderGoodListItem rows to the order detail layout and picks between two texts for the pay
 * column by defaultMode. setDefaultMode only stores the flag, so it takes effect at the next bind,
 * which means before the list is first shown or after a notify. setContent stores the order
 * content and rebinds, but getView reads only the items themselves.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.OrderGoodContent;
import com.vallania.ordersystem.bean.OrderGoodListItem;
import com.kz.android.base.KBaseAdapter;

/**
 * The goods of one order, in the order detail's good rows. In the default mode (delivered goods)
 * a row shows what was paid for it; the plain goods list shows the quantity bought instead.
 */
public class OrderGoodListAdapter extends KBaseAdapter<OrderGoodListItem> {

    /**
     * True unless a caller switches it off. True shows the paid money with the quantity; false
     * shows the quantity alone.
     */
    private boolean defaultMode = true;
    private OrderGoodContent content;

    public OrderGoodListAdapter(Context context) {
        super(context);
    }

    public void setDefaultMode(boolean defaultMode) {
        this.defaultMode = defaultMode;
    }

    public void setContent(OrderGoodContent content) {
        this.content = content;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_order_detail, null);
        }
        OrderGoodListItem good = mData.get(position);
        // The image is requested again on every bind, so a recycled view is pointed at this good's
        // picture.
        ImageLoader.loadGoodListImage((ImageView) convertView.findViewById(R.id.order_detail_good_img), good.img);
        ((TextView) convertView.findViewById(R.id.order_detail_good_name)).setText(good.name);
        TextView norm = (TextView) convertView.findViewById(R.id.order_detail_good_norm);
        norm.setText(mContext.getString(R.string.t426, good.norms, good.unit));
        // INVISIBLE rather than GONE keeps the row's layout in place when the norm or the unit is
        // missing. The text is still formatted first from whatever values exist.
        norm.setVisibility(TextUtils.isEmpty(good.norms) || TextUtils.isEmpty(good.unit) ? View.INVISIBLE : View.VISIBLE);
        // The pre-sale mark is hidden on every row of this list.
        convertView.findViewById(R.id.good_pre_sale).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.order_detail_good_price)).setText(mContext.getString(R.string.t380, good.price));
        ((TextView) convertView.findViewById(R.id.order_detail_good_payPrice)).setText(defaultMode
                ? mContext.getString(R.string.t99, good.paidMoney, good.buyNum) : mContext.getString(R.string.t500, good.buyNum));
        ((TextView) convertView.findViewById(R.id.order_good_sumPrice)).setText(mContext.getString(R.string.t380, good.countMoney));
        return convertView;
    }
}
