/*
 * Binds flash-sale groups through a holder cached in each row's tag. Every bind starts a
 * countdown, keyed by the row's position, that writes hours, minutes and seconds into that row's
 * time-left text. Every bind also rebuilds the goods strip from scratch by inflating one child per
 * GoodItem. Good taps go straight to ProductDetailRouter, so there are no listeners to set.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.bean.FlashSaleBean;
import com.vallania.ordersystem.bean.GoodItem;
import com.vallania.ordersystem.util.CountdownTimer;
import com.vallania.ordersystem.view2.DrawViewAdapter;

/**
 * One row a flash-sale group: its title, time slot and state, the time left counting down, and
 * its goods, each opening the product page. A group with no time slot (the rules item) shows its
 * text alone.
 */
public class SeckillListAdapter extends KBaseAdapter<FlashSaleBean> {

    public SeckillListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_seckill_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FlashSaleBean bean = getItem(position);
        holder.titleText.setText(bean.wenan);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the time slot.
        boolean timed = !TextUtils.isEmpty(bean.changciDescribe);
        holder.timeText.setVisibility(timed ? View.VISIBLE : View.GONE);
        // The text is built even for untimed rows, where it stays hidden; a null state becomes "",
        // so a timed row with slot "10:00" and no state shows "10:00" followed by two spaces.
        holder.timeText.setText(bean.changciDescribe + "  " + (bean.timeStatusChinese == null ? "" : bean.timeStatusChinese));
        // Time left is shown only for a timed group with secendLeft above 0; at 0 or below, the
        // text is hidden, although the countdown below still starts.
        holder.leftText.setVisibility(timed && bean.secendLeft > 0 ? View.VISIBLE : View.GONE);
        // The key is "seckill" plus the row index, for example "seckill2" for the third row;
        // drawUI writes into this row's holder.
        CountdownTimer.startCountdown("seckill" + position, bean.secendLeft, new DrawViewAdapter() {
            @Override
            public void drawUI(String hour, String minute, String second) {
                holder.leftText.setText(hour + ":" + minute + ":" + second);
            }
        });
        // A recycled row still holds the previous group's goods; without clearing them, the goods
        // would pile up.
        holder.goodsLayout.removeAllViews();
        if (bean.goodItems != null) {
            for (final GoodItem item : bean.goodItems) {
                View row = View.inflate(mContext, R.layout.item_seckill_good, null);
                ((TextView) row.findViewById(R.id.seckill_good_name)).setText(item.name);
                ((TextView) row.findViewById(R.id.seckill_good_price)).setText(item.curPrice);
                ((TextView) row.findViewById(R.id.seckill_good_org_price)).setText(item.orgPrice);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The source label is the same fixed Chinese text and the last argument is
                        // empty for every good in this list.
                        ProductDetailRouter.openProductDetail(mContext, item.id, item.bargin, "限时抢购", "");
                    }
                });
                holder.goodsLayout.addView(row);
            }
        }
        return convertView;
    }

    private class ViewHolder extends KViewHolder {
        @Id(R.id.seckill_item_title)
        private TextView titleText;
        @Id(R.id.seckill_item_time)
        private TextView timeText;
        @Id(R.id.seckill_item_left)
        private TextView leftText;
        @Id(R.id.seckill_item_goods)
        private LinearLayout goodsLayout;

        ViewHolder(View view) {
            super(view);
        }
    }
}
