/*
 * Binds points records through a holder cached in each row's tag; every row holds both a record
 * layer and a gap layer, and the item's createtime chooses which one shows.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.VipDetailItem;

/**
 * Points history rows. An item without createtime is the separator VipDetailFragment puts
 * between issues: it shows as a blank gap.
 */
public class VipDetailAdapter extends KBaseAdapter<VipDetailItem> {

    public VipDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_vip_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VipDetailItem item = getItem(position);
        // TextUtils.isEmpty covers both null and "", so either one marks the item as a separator.
        boolean separator = TextUtils.isEmpty(item.createtime);
        // Both layers are set every time, since a recycled row may have last shown the other one.
        holder.rowView.setVisibility(separator ? View.GONE : View.VISIBLE);
        holder.gapView.setVisibility(separator ? View.VISIBLE : View.GONE);
        // Texts are set on every bind, separator or not, so a reused row never keeps the previous
        // record's values.
        holder.desText.setText(item.mdes);
        holder.scoreText.setText(item.mscore);
        holder.timeText.setText(item.createtime);
        return convertView;
    }

    /**
     * Each field carries the view id it stands for inside item_vip_detail.
     */
    private class ViewHolder extends KViewHolder {
        @Id(R.id.vip_detail_row)
        private View rowView;
        @Id(R.id.vip_detail_gap)
        private View gapView;
        @Id(R.id.vip_detail_des)
        private TextView desText;
        @Id(R.id.vip_detail_score)
        private TextView scoreText;
        @Id(R.id.vip_detail_time)
        private TextView timeText;

        ViewHolder(View view) {
            super(view);
        }
    }
}
