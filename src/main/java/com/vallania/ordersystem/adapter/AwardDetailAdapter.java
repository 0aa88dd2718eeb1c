/*
 * Shows the rows of one AwardDetailBean, the first element of the data, and picks its day, month
 * or year list by the base adapter's mCurrentPosition. getCount and getView both go through
 * rows(), so changing mCurrentPosition and notifying switches the visible list without touching
 * the data.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.AwardDetailBean;
import com.vallania.ordersystem.bean.AwardDetailDay;
import com.vallania.ordersystem.bean.AwardDetailMonthAndYear;
import com.kz.android.base.KBaseAdapter;

import java.util.List;

/**
 * The award's rows of one tab (current position 1 by day, 2 by month, 3 by year) from the first
 * page's AwardDetailBean, to whose days the fragment appends each later page; a null in the list
 * is a separator and shows as an empty row.
 */
public class AwardDetailAdapter extends KBaseAdapter<AwardDetailBean> {

    public AwardDetailAdapter(Context context) {
        super(context);
    }

    public AwardDetailBean getAwardDetailBean() {
        // Only element 0 is used. Any further beans in the data are never read.
        return mData.isEmpty() ? null : mData.get(0);
    }

    private List<?> rows() {
        AwardDetailBean bean = getAwardDetailBean();
        // No bean, or a bean without content, gives null, which getCount turns into zero rows.
        if (bean == null || bean.content == null) {
            return null;
        }
        // Any position other than 1 or 2 falls through to the year list.
        return mCurrentPosition == 1 ? bean.content.day : mCurrentPosition == 2 ? bean.content.month : bean.content.year;
    }

    @Override
    public int getCount() {
        List<?> rows = rows();
        return rows == null ? 0 : rows.size();
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.item_record, null);
        }
        // rows() is not null here, because getCount returned a positive count for this position.
        Object row = rows().get(position);
        // A null separator row matches neither type, so all three texts stay empty and a recycled
        // view is cleared.
        String title = "", detail = "", amount = "";
        if (row instanceof AwardDetailDay) {
            AwardDetailDay day = (AwardDetailDay) row;
            title = day.source;
            detail = day.createtime;
            amount = day.dinterest;
        } else if (row instanceof AwardDetailMonthAndYear) {
            AwardDetailMonthAndYear item = (AwardDetailMonthAndYear) row;
            // A month entry shows its month. An entry without a month falls back to its year and
            // has no detail text.
            title = item.month != null ? item.month : item.year;
            amount = item.money;
        }
        ((TextView) itemView.findViewById(R.id.record_title)).setText(title);
        ((TextView) itemView.findViewById(R.id.record_detail)).setText(detail);
        ((TextView) itemView.findViewById(R.id.record_amount)).setText(amount);
        return itemView;
    }
}
