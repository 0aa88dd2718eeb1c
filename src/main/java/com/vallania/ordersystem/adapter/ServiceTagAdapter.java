/*
 * Turns a product's aggregate services into tag views for a FlowLayout. Each tag shows the service
 * text next to an icon loaded from its iconUrl.
 */
package com.vallania.ordersystem.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.ProductDetailBean;
import com.vallania.ordersystem.view.flowlayout.FlowLayout;
import com.vallania.ordersystem.view.flowlayout.TagAdapter;

import java.util.List;

public class ServiceTagAdapter extends TagAdapter<ProductDetailBean.AggregateService> {

    public ServiceTagAdapter(List<ProductDetailBean.AggregateService> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, ProductDetailBean.AggregateService dataBean) {
        // A fresh view is inflated with the parent's context on every call, so no view is reused
        // between positions.
        View itemView = View.inflate(parent.getContext(), R.layout.item_product_detail_service, null);
        TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_icon);

        ImageLoader.loadImage(iconView, dataBean.iconUrl);

        nameView.setText(dataBean.text);

        return itemView;
    }
}
