/*
 * Lists groups of orders that can be invoiced. Each InvoiceOrderBean row shows a numbered header
 * with its date and total, an expand arrow, an all-check box, and, when expanded, the group's
 * orders built by ItemViewFactory. The header flips isShowOrderListView, and the all-check box
 * sets the isSelect flag of each eligible order. Changing a single order clears the group's
 * isAllCheck. After a selection change the OnChangeListener is told, and callers read
 * getSelectedTotal and getSelectedOrderNos from these same flags.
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
import com.vallania.ordersystem.activity.HptBaseActivity;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.InvoiceOrder;
import com.vallania.ordersystem.bean.InvoiceOrderBean;
import com.vallania.ordersystem.util.DecimalCalc;
import com.vallania.ordersystem.util.ItemViewFactory;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 可开票的订单列表
 */

public class InvoiceOrderAdapter extends KBaseAdapter<InvoiceOrderBean> {

    /**
     * Callback told after a selection change. It may be null, and each use checks for that.
     */
    private OnChangeListener listener;

    public InvoiceOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        InvoiceOrderViewHolder viewHolder = null;
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.item_invoice_order, null);
            viewHolder = new InvoiceOrderViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (InvoiceOrderViewHolder) itemView.getTag();
        }

        viewHolder.bind(position);
        return itemView;
    }

    private class InvoiceOrderViewHolder extends KViewHolder {

        @Id(R.id.invoice_order_name)
        private TextView nameView;
        @Id(R.id.invoice_order_price)
        private TextView priceView;
        @Id(R.id.invoice_order_arrow)
        private ImageView arrowView;
        @Id(R.id.invoice_order_orderList)
        private View orderListView;
        @Id(R.id.invoice_order_container)
        private ViewGroup containerView;
        @Id(R.id.invoice_order_allCheck)
        private CheckBox allCheckBox;
        @Id(R.id.invoice_order_title)
        private View titleView;
        @Id(R.id.invoice_order_line)
        private View lineView;

        public InvoiceOrderViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * An order is selected only when the group is all-checked, its hasPrint is -1 and its
         * isCredit is 0. For example, with isAllCheck true an order with isCredit 1 stays
         * unselected, and with isAllCheck false every order in the group is cleared. Out-of-range
         * positions and empty groups return with no change.
         */
        private void setOrdersChecked(int position) {
            if (mData == null || mData.size() == 0)
                return;
            if (position > mData.size() - 1)
                return;
            InvoiceOrderBean bean = mData.get(position);
            List<InvoiceOrder> orderList = bean.orderList;
            if (orderList == null || orderList.size() == 0)
                return;
            for (InvoiceOrder order : bean.orderList) {
                order.isSelect = mData.get(position).isAllCheck
                        && order.hasPrint == -1 && order.isCredit == 0;
            }
            notifyDataSetChanged();
        }

        private void renderOrderList(int position) {
            if (mData == null || mData.size() == 0)
                return;
            if (position > mData.size() - 1)
                return;
            InvoiceOrderBean bean = mData.get(position);
            List<InvoiceOrder> orderList = bean.orderList;
            if (orderList == null || orderList.size() == 0)
                return;
            // Old order views are removed first because the container belongs to a recycled row
            // and would otherwise keep the orders of its previous group.
            containerView.removeAllViews();
            for (InvoiceOrder order : bean.orderList) {
                // mContext is cast to HptBaseActivity here and to HmActivity in the click handler,
                // so the adapter must be built with an activity of those types. Clicking an order
                // opens the order/detail web page for its order number.
                View productItem = ItemViewFactory.getInstance().createInvoiceOrderView((HptBaseActivity) mContext, order, new ItemViewFactory.InvoiceOrderListener() {
                    @Override
                    public void onOrderClick(InvoiceOrder order) {
                        new WebViewLauncher((HmActivity) mContext).setPath("order/detail")
                                .putParam("orderno", order.orderNo).show();
                    }

                    @Override
                    public void onChanged() {
                        // A change to a single order means the group is no longer fully checked,
                        // so the all-check box shows cleared after the redraw.
                        mData.get(position).isAllCheck = false;
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onChange();
                        }
                    }
                });
                containerView.addView(productItem);
            }
        }

        public void bind(final int position) {
            // The header number is position + 1, so the first group shows 1.
            nameView.setText(mContext.getString(R.string.t997, position + 1, mData.get(position).dateTime));
            priceView.setText(mContext.getString(R.string.t998, mData.get(position).totalInvoice));
            allCheckBox.setChecked(mData.get(position).isAllCheck);
            orderListView.setVisibility(mData.get(position).isShowOrderListView ? View.VISIBLE : View.GONE);
            arrowView.setImageResource(mData.get(position).isShowOrderListView ? R.drawable.arrow_up : R.drawable.arrow_down);
            if (mData.get(position).isShowOrderListView) {
                renderOrderList(position);
            }
            // Tapping the header flips the group's expanded flag. The redraw then shows or hides
            // the order list, swaps the arrow and, when expanded, rebuilds the order views.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mData.get(position).isShowOrderListView = !mData.get(position).isShowOrderListView;
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            allCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The flag is flipped before setOrdersChecked reads it, so the orders follow
                    // the new state of the box.
                    mData.get(position).isAllCheck = !mData.get(position).isAllCheck;
                    setOrdersChecked(position);
                    if (listener != null)
                        listener.onChange();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            lineView.setVisibility(position != mData.size() - 1 ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A fully checked group adds its totalInvoice as a whole; any other group adds only the
     * canInvoice of each selected order. For example, one all-checked group of "100" plus a
     * selected order of "20.5" gives "120.5", and an empty list gives "0.0". Each amount string
     * must parse as a double, or parseDouble throws NumberFormatException.
     */
    public String getSelectedTotal() {
        double total = 0.0;
        if (mData == null || mData.size() == 0)
            return String.valueOf(total);
        for (InvoiceOrderBean bean : mData) {
            if (bean.isAllCheck) {
                total = DecimalCalc.add(total, Double.parseDouble(bean.totalInvoice));
            } else {
                List<InvoiceOrder> orderList = bean.orderList;
                if (orderList == null || orderList.size() == 0)
                    continue;
                for (InvoiceOrder order : orderList) {
                    if (order.isSelect) {
                        total = DecimalCalc.add(total, Double.parseDouble(order.canInvoice));
                    }
                }
            }
        }
        return String.valueOf(total);
    }

    /**
     * Collects the orderNo of every selected order across all groups and joins them with commas.
     * It reads only isSelect, not isAllCheck. The trailing comma is removed, so orders A1 and B2
     * give "A1,B2", and no selection gives an empty string.
     */
    public String getSelectedOrderNos() {
        StringBuilder builder = new StringBuilder();
        if (mData == null || mData.size() == 0)
            return builder.toString();

        for (InvoiceOrderBean bean : mData) {
            List<InvoiceOrder> orderList = bean.orderList;
            if (orderList == null || orderList.size() == 0)
                continue;
            for (InvoiceOrder order : orderList) {
                if (order.isSelect) {
                    builder.append(order.orderNo).append(",");
                }
            }
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    public interface OnChangeListener {
        void onChange();
    }
}
