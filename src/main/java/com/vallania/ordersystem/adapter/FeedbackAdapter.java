/*
 * Shows feedback categories as text rows, where each item's isselect flag picks the row's
 * background drawable and text color. A tap on a row only reports its position to the listener;
 * the adapter never sets isselect itself. The caller changes the flags, with clearSelection
 * clearing them all, and must then refresh the list for the rows to redraw.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.Feedbacklist;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FeedbackAdapter extends KBaseAdapter<Feedbacklist> {
    public FeedbackAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeedbackViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.feedback_item, null);
            holder = new FeedbackViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FeedbackViewHolder) convertView.getTag();
        }
        // Replaced on every getView call so a recycled row reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.bind(position);
        return convertView;
    }

    /**
     * Only resets the flags and does not call notifyDataSetChanged, so visible rows keep their
     * selected look until the caller refreshes the list.
     */
    public void clearSelection() {
        for (Feedbacklist item : mData) {
            item.isselect = false;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class FeedbackViewHolder extends KViewHolder {
        @Id(R.id.feedback_type)
        private TextView typeText;

        protected FeedbackViewHolder(View view) {
            super(view);
        }

        public void bind(final int position) {
            // A selected item gets shape_18 with color cFB3F41, and an unselected one gets
            // shape_17 with c333333. Both properties are set on every bind, so a recycled row
            // drops any previous highlight.
            typeText.setBackgroundResource(mData.get(position).isselect ? R.drawable.shape_18 : R.drawable.shape_17);
            typeText.setTextColor(mData.get(position).isselect ? mContext.getResources().getColor(R.color.cFB3F41) : mContext.getResources().getColor(R.color.c333333));
            typeText.setText(mData.get(position).title);

        }
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
