/*
 * Binds each subject good into a cell, loading the image through ImageLoader and formatting norm,
 * unit and prices from string resources. The old price is struck through and shown only when it
 * differs, as text, from the current price. Both taps call the listener with no null check, so
 * setOnGoodActionListener must be called before any cell can be tapped.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.GoodNewListBean;
import com.kz.android.base.KBaseAdapter;

/**
 * A subject's goods, a cell each: image, name, norm and unit, price and the former price when it
 * differs. The buy icon adds the good to the cart, the rest of the cell opens it.
 */
public class SubjectGoodAdapter extends KBaseAdapter<GoodNewListBean> {

    private OnGoodActionListener listener;

    public SubjectGoodAdapter(Context context) {
        super(context);
    }

    public void setOnGoodActionListener(OnGoodActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.item_subject_view, null);
        }
        final GoodNewListBean item = mData.get(position);
        ImageLoader.loadGoodListImage((ImageView) itemView.findViewById(R.id.subject_item_image), item.image);
        ((TextView) itemView.findViewById(R.id.subject_item_name)).setText(item.name);
        ((TextView) itemView.findViewById(R.id.subject_item_norm)).setText(mContext.getString(R.string.t426, item.norm, item.unit));
        ((TextView) itemView.findViewById(R.id.subject_item_price)).setText(mContext.getString(R.string.t380, item.curPrice));
        TextView oldPrice = (TextView) itemView.findViewById(R.id.subject_item_old_price);
        oldPrice.setText(mContext.getString(R.string.t380, item.orgPrice));
        // The strike flag is ORed into the existing paint flags, so other flags stay set, and
        // applying it again on a recycled cell changes nothing.
        oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // A plain string comparison: "9.90" against "12.00" shows the old price, equal strings
        // hide it, and "9.9" against "9.90" still counts as different.
        oldPrice.setVisibility(TextUtils.equals(item.curPrice, item.orgPrice) ? View.GONE : View.VISIBLE);
        itemView.findViewById(R.id.subject_item_recommend_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddToCart(item);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position goes along with the bean, so the listener can tell which cell was
                // opened.
                listener.onGoodClick(item, position);
            }
        });
        return itemView;
    }

    public interface OnGoodActionListener {
        void onAddToCart(GoodNewListBean bean);

        void onGoodClick(GoodNewListBean bean, int position);
    }
}
