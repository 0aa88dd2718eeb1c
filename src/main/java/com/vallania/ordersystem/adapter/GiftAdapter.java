/*
 * Lets the user pick gift products up to maxCount, storing each item's selection in isSelect and
 * its eligibility in canReceive. Row taps and checkbox taps both go through toggleSelect, which
 * acts only on items with canReceive 1. It refuses a new pick with a toast once getSelectedCount
 * reaches maxCount. Otherwise it flips the flag, calls notifyDataSetChanged so every row
 * recomputes its checkbox state, and notifies the listener. setMaxCount must be called before
 * selection can work.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.ProductInfo;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GiftAdapter extends KBaseAdapter<ProductInfo> {

    /**
     * Starts at 0, and with 0 the test getSelectedCount() >= maxCount is always true, so every new
     * pick is refused and every unselected checkbox is disabled.
     */
    private int maxCount;

    public GiftAdapter(Context context) {
        super(context);
    }

    /**
     * Returns false for every position, so the list does not treat rows as clickable items; taps
     * reach toggleSelect only through the listeners set on the row and the checkbox.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_good_gift, null);
            holder = new GiftViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        // Replaced on every getView call so that a recycled row toggles the item at its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                toggleSelect(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.bind(position);
        return convertView;
    }

    private class GiftViewHolder extends KViewHolder {
        @Id(R.id.giftName)
        private TextView nameText;

        @Id(R.id.giftStatus)
        private TextView statusText;

        @Id(R.id.giftCheck)
        private CheckBox checkBox;

        @Id(R.id.giftNorm)
        private TextView normText;

        @Id(R.id.giftNum)
        private TextView numText;

        @Id(R.id.giftImage)
        private ImageView iconImage;

        @Id(R.id.giftStatusView)
        private View statusView;

        public GiftViewHolder(View view) {
            super(view);
        }

        public void bind(final int position) {

            checkBox.setChecked(getItem(position).isSelect);

            // Re-evaluated on every rebind. Example: with maxCount 2 and 2 items selected, only the
            // two selected rows stay enabled, so they can still be unchecked.
            checkBox.setEnabled(
                    getItem(position).canReceive == 1
                            && (getItem(position).isSelect || getSelectedCount() < maxCount)
            );


            // A CheckBox flips its own checked state before onClick runs. When toggleSelect
            // changes isSelect, the rebind started by notifyDataSetChanged sets the box back from
            // isSelect. A refused pick can only come from an enabled box, and since the rules that
            // enable the box match the ones toggleSelect checks, such a tap does not occur.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    toggleSelect(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            // canReceive 0 empties the status text and shows the overlay, 1 hides both, and 2 and
            // 3 show fixed messages with the overlay. Any other value leaves the views as the
            // previous item on this recycled row set them.
            if (getItem(position).canReceive == 0) {
                statusText.setText("");
                statusView.setVisibility(View.VISIBLE);
            }
            if (getItem(position).canReceive == 1) {
                statusText.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
            }
            if (getItem(position).canReceive == 2) {
                statusText.setText("已领光");
                statusText.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
            }

            if (getItem(position).canReceive == 3) {
                statusText.setText("未达到\n领取条件");
                statusText.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
            }

            ImageLoader.loadGoodListImage(
                    iconImage,
                    getItem(position).image
            );

            nameText.setText(getItem(position).productName);
            // Spec and unit are joined into one label after fixed prefixes, and the quantity
            // follows "X", so 5 shows as "X5".
            normText.setText("规格:" + getItem(position).norm + " 单位:" + getItem(position).unit);
            numText.setText("X" + getItem(position).productNum);
        }
    }

    /**
     * Trace with maxCount 2 and two items already selected: tapping a selected item clears it,
     * leaving 1 selected, and notifies. Tapping an unselected item shows the toast and changes
     * nothing.
     */
    private void toggleSelect(final int position) {
        if (getItem(position).canReceive != 1) {
            return;
        }

        if (getItem(position).isSelect) {
            getItem(position).isSelect = false;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelectChanged();
            }
        } else {
            if (getSelectedCount() >= maxCount) {
                ((HmActivity)mContext).showToast("您最多可以选" + maxCount + "种");
            } else {
                // This branch is reached only when isSelect is false, so the negation always sets
                // it to true.
                getItem(position).isSelect = !getItem(position).isSelect;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelectChanged();
                }
            }
        }
    }


    private OnSelectChangeListener listener;

    public interface OnSelectChangeListener {
        void onSelectChanged();
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }


    public void setMaxCount(int count) {
        maxCount = count;
    }


    /**
     * Returns true when any item's flag is set and false for an empty list. It gives the same
     * answer as getSelectedCount() > 0.
     */
    public boolean hasSelected() {
        boolean hasSelcted = false;
        for (ProductInfo info : mData) {
            if (info.isSelect) {
                hasSelcted = true;
            }
        }

        return hasSelcted;
    }

    /**
     * Scans the whole list on each call, and bind calls it for every row, so each refresh costs
     * the list size for every visible row.
     */
    public int getSelectedCount() {
        int count = 0;
        for (ProductInfo info : mData) {
            if (info.isSelect) {
                count++;
            }
        }

        return count;
    }
}
