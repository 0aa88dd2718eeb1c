/*
 * Shows gift products in a RecyclerView, one row per product with image, name, price,
 * struck-through original price, unit and spec text, quantity, and a stock banner. The adapter
 * owns the product list, onCreateViewHolder inflates a row, and onBindViewHolder passes the
 * position to the holder's bindData, which reads that list directly. setProducts and clearProducts
 * change the list in place and then refresh every row.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.GiftDataBean;
import com.kz.android.annotation.Id;
import com.kz.android.annotation.Inject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class GiftListChildAdapter extends RecyclerView.Adapter<GiftListChildAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private int mode;
    private Context context;
    private List<GiftDataBean.ProductListBean> products;

    @Override
    public int getItemCount() {
        // The null check matters because the three-argument constructor stores whatever list the
        // caller passes.
        return products == null ? 0 : products.size();
    }

    public void setProducts(List<GiftDataBean.ProductListBean> products) {
        // Clears and refills the existing list instead of replacing it, so a list given to the
        // three-argument constructor, or one returned by getProducts, sees the new contents.
        this.products.clear();
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changing it without a notify call leaves the rows
     * stale.
     */
    public List<GiftDataBean.ProductListBean> getProducts() {
        return products;
    }

    /**
     * Starts with an empty list and mode 0; rows are filled later through setProducts.
     */
    public GiftListChildAdapter(Context context) {
        this.context = context;
        products = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_gift_list_child, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Keeps the caller's list by reference, so the caller and the adapter share later changes.
     */
    public GiftListChildAdapter(Context context, List<GiftDataBean.ProductListBean> products, int mode) {
        this.context = context;
        this.products = products;
        this.mode = mode;
        inflater = LayoutInflater.from(this.context);
    }

    public void clearProducts() {
        products.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Id(R.id.fl_tip)
        private FrameLayout tipLayout;
        @Id(R.id.tv_tip)
        private TextView tipText;
        @Id(R.id.listGoodImage)
        private ImageView goodImage;
        @Id(R.id.listGoodName)
        private TextView goodName;
        @Id(R.id.listGoodPrice)
        private TextView goodPrice;
        @Id(R.id.listGoodOriginPrice)
        private TextView goodOriginPrice;
        @Id(R.id.listGoodNorm)
        private TextView goodNorm;
        @Id(R.id.listProductNum)
        private TextView productNum;

        public ViewHolder(View itemView) {
            super(itemView);
            // Assigns the @Id-annotated fields from views inside itemView; bindData depends on
            // them already being set.
            Inject.idForObject(this, itemView, ViewHolder.class.getDeclaredFields());
        }

        public void bindData(int position) {
            // A position past the end of the list leaves the row's views as they are.
            if (position < products.size()) {
                GiftDataBean.ProductListBean productListBean = products.get(position);
                // Stock state 0 shows the "all given away" banner and 2 shows "insufficient
                // stock"; any other value hides the banner, which a recycled row needs so an old
                // banner does not stay visible.
                if (productListBean.getStockState() == 0) {
                    tipLayout.setVisibility(View.VISIBLE);
                    tipText.setText("已赠完");
                } else if (productListBean.getStockState() == 2){
                    tipLayout.setVisibility(View.VISIBLE);
                    tipText.setText("库存不足");
                } else {
                    tipLayout.setVisibility(View.GONE);
                }
                ImageLoader.loadGoodListImage(goodImage, productListBean.getImage());
                goodName.setText(productListBean.getProductName());
                goodPrice.setText(context.getString(R.string.t380, productListBean.getPrice()));
                // OR-ing the strike-through flag keeps the other paint flags, and setting it again
                // on each rebind changes nothing.
                goodOriginPrice.setPaintFlags(goodOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                goodOriginPrice.setText(context.getString(R.string.t380, productListBean.getOriginPrice()));
                // The original price is hidden when its text equals the price: "9.90" and "9.90"
                // hide it, but "9.9" and "9.90" differ as text and both stay visible.
                if (TextUtils.equals(productListBean.getPrice(), productListBean.getOriginPrice())) {
                    goodOriginPrice.setVisibility(View.GONE);
                } else {
                    goodOriginPrice.setVisibility(View.VISIBLE);
                }
                // The text is set first, then hidden if either unit or norm is null or empty.
                goodNorm.setText(context.getString(R.string.t730, productListBean.getUnit(), productListBean.getNorm()));
                if (TextUtils.isEmpty(productListBean.getUnit()) || TextUtils.isEmpty(productListBean.getNorm())) {
                    goodNorm.setVisibility(View.GONE);
                } else {
                    goodNorm.setVisibility(View.VISIBLE);
                }
                // If the quantity is a number, MessageFormat applies locale grouping, e.g. 1200
                // becomes "X1,200" in an English locale.
                productNum.setText(MessageFormat.format("X{0}", productListBean.getProductNum()));
            }
        }
    }
}
