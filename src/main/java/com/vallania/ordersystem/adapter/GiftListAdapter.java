/*
 * Shows gift tiers in a RecyclerView. Each row shows a level description and rule text and holds
 * its own vertical list of products through GiftListChildAdapter, using the adapter-wide listType.
 * The adapter owns its gifts list: setGifts copies the entries into it instead of keeping the
 * caller's list, and the holders read that list and the context directly when they bind.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.GiftDataBean;
import com.kz.android.annotation.Id;
import com.kz.android.annotation.Inject;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.ViewHolder> {
    private Context context;
    private List<GiftDataBean> gifts;
    private final LayoutInflater inflater;
    /**
     * Passed unchanged to every child adapter. A change affects only rows bound afterwards.
     */
    private int listType;

    public GiftListAdapter(Context context) {
        this.context = context;
        gifts = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Returns the live backing list, so a caller's edits change what is shown but are redrawn only
     * after a notify call.
     */
    public List<GiftDataBean> getGifts() {
        return gifts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_gift_list, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Clears before adding, so the list matches the input. A null argument throws from addAll
     * after the old entries have already been cleared.
     */
    public void setGifts(List<GiftDataBean> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }

    public void clearGifts() {
        gifts.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Id(R.id.tv_level)
        private TextView levelText;

        @Id(R.id.tv_desc)
        private TextView descText;

        @Id(R.id.rv)
        private RecyclerView productRecycler;

        public ViewHolder(View itemView) {
            super(itemView);
            Inject.idForObject(this, itemView, ViewHolder.class.getDeclaredFields());
        }

        public void bind(int position) {
            // Guards against a position past the current list size. In that case the row keeps its
            // previous content.
            if (position < gifts.size()) {
                GiftDataBean data = gifts.get(position);
                levelText.setText(data.getLevelDesc());
                // Null or empty rule text clears the description, so a recycled row does not show
                // another tier's rule.
                if (!TextUtils.isEmpty(data.getPromotionStatusRule())) {
                    descText.setText(data.getPromotionStatusRule());
                } else {
                    descText.setText("");
                }
                // A new layout manager and child adapter are made on every bind, so nested list
                // state such as scroll position is not kept across rebinds.
                productRecycler.setLayoutManager(new LinearLayoutManager(context));
                GiftListChildAdapter childAdapter = new GiftListChildAdapter(context, data.getProductList(), listType);
                productRecycler.setAdapter(childAdapter);
            }
        }
    }
}
