package com.vallania.ordersystem.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-down refresh around a result list; loading more is left to the list's adapter.
 */
public class RecyclerWrapperNew extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public RecyclerWrapperNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns pull-down refresh on or off; loadMoreEnabled is the adapter's, not this view's. */
    public void setEnabled(boolean refreshEnabled, boolean loadMoreEnabled) {
        setEnabled(refreshEnabled);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }
}
