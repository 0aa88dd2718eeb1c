/*
 * Binds the orders of a period into the record layout and keeps each tick on its PaymentList bean,
 * so ticks survive scrolling and row reuse. Ticking a box writes isCheck and then passes the bean
 * to the check listener, and a row tap passes it to the item listener. setCheckVisible shows or
 * hides every box at once by redrawing the list.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.PaymentList;
import com.kz.android.base.KBaseAdapter;
import com.kz.util.AmountUtil;

/**
 * The orders of a repayment period: order id, status and price; a tick box where the user picks
 * which orders to pay, and a tap on a row opens it.
 */
public class PaymentListAdapter extends KBaseAdapter<PaymentList> {

    public interface CheckListener {
        void onCheckChanged(PaymentList bean);
    }

    public interface ItemClickListener {
        void onItemClick(PaymentList bean);
    }

    private CheckListener checkListener;
    private ItemClickListener itemClickListener;
    /**
     * Read on every bind; it is false by default, so boxes stay hidden until setCheckVisible(true)
     * is called.
     */
    private boolean checkVisible;

    public PaymentListAdapter(Context context) {
        super(context);
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCheckVisible(boolean checkVisible) {
        this.checkVisible = checkVisible;
        // Redraw so rows already on screen pick up the new visibility.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.item_record, null);
        }
        final PaymentList item = mData.get(position);
        ((TextView) itemView.findViewById(R.id.record_title)).setText(item.orderId);
        ((TextView) itemView.findViewById(R.id.record_detail)).setText(item.orderStatusName);
        ((TextView) itemView.findViewById(R.id.record_amount)).setText(AmountUtil.formatAmount(String.valueOf(item.orderPrice)));
        final CheckBox checkBox = itemView.findViewById(R.id.record_check);
        checkBox.setVisibility(checkVisible ? View.VISIBLE : View.GONE);
        // Detach first, because otherwise setChecked on a recycled box would fire the listener
        // bound to the previous item and overwrite that item's isCheck.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isCheck);
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            // The bean holds the tick state; the listener is told after the write, so it sees the
            // new value.
            item.isCheck = checked;
            if (checkListener != null) checkListener.onCheckChanged(item);
        });
        itemView.setOnClickListener(v -> {
            // Set again on every bind so a recycled row reports its current bean; with no listener
            // set, the tap does nothing.
            if (itemClickListener != null) itemClickListener.onItemClick(item);
        });
        return itemView;
    }
}
