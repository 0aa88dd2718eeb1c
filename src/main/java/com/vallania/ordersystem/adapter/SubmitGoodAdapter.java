/*
 * Shows a read-only list of products in an order being submitted: image, name, unit price,
 * quantity and total for each item. Items that have nested products also show a list of package
 * entries under them. isEnabled returns false, so rows do not act as clickable items. Each bind
 * clears the package entries and rebuilds them from the item's products through ItemViewFactory.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.util.ItemViewFactory;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;

public class SubmitGoodAdapter extends KBaseAdapter<ProductInfo> {
    public SubmitGoodAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubmitGoodViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_submit_good, null);
            holder = new SubmitGoodViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SubmitGoodViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    private class SubmitGoodViewHolder extends KViewHolder {
        @Id(R.id.submit_good_img)
        private ImageView productImage;

        @Id(R.id.submit_good_name)
        private TextView productName;

        @Id(R.id.submit_order_nowPrice)
        private TextView priceText;

        @Id(R.id.submit_good_num)
        private TextView numText;

        @Id(R.id.submit_good_total)
        private TextView totalText;

        @Id(R.id.submit_good_taocans)
        private LinearLayout taocanList;

        @Id(R.id.submit_good_taocan_container)
        private LinearLayout taocanContainer;

        public SubmitGoodViewHolder(View convertView) {
            super(convertView);
        }

        public void bind(int position) {

            ImageLoader.loadImageWithPlaceholder(
                    productImage,
                    mData.get(position).image,
                    R.drawable.ic_img_loding,
                    R.drawable.ic_img_loding);

            productName.setText(mData.get(position).productName);
            // Price and total both go through the t380 format string, while the quantity is
            // converted to a String and passed to t1086.
            priceText.setText(mContext.getString(R.string.t380, mData.get(position).price));
            numText.setText(mContext.getResources().getString(R.string.t1086, String.valueOf(mData.get(position).shopCarNum)));
            totalText.setText(mContext.getResources().getString(R.string.t380, mData.get(position).totalPrice));

            // The container is hidden and emptied before rebuilding, so a recycled row never shows
            // the previous item's package entries. It becomes visible again only when products is
            // non-null and non-empty.
            taocanContainer.setVisibility(View.GONE);
            taocanList.removeAllViews();
            if (mData.get(position).products != null && mData.get(position).products.size() > 0) {

                taocanContainer.setVisibility(View.VISIBLE);

                // One view per package product is created on every bind and added in list order;
                // nothing is cached between binds.
                for (ProductInfo taocan : mData.get(position).products) {
                    View taocanView = ItemViewFactory.getInstance().createSubmitProductView(mContext, taocan);
                    taocanList.addView(taocanView);
                }
            }
        }

    }
}
