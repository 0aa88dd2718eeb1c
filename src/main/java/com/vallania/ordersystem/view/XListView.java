/*
 * A list that requests more rows when its footer is tapped, and a refresh when it is over-scrolled
 * upward. Each of the two has its own switch and its own in-progress flag. The flag blocks repeat
 * requests until stopLoadMore or stopRefresh clears it.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its listener for more rows when its footer is tapped, and for a refresh when
 * it is pulled past its top; each switch turns one of the two off, and stopRefresh/stopLoadMore
 * end a request that is under way.
 */
public class XListView extends ListView {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView footer;
    private XListViewListener listener;
    private boolean pullLoadEnable;
    private boolean pullRefreshEnable;
    private boolean loading;
    private boolean refreshing;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setText("查看更多");
        footer.setOnClickListener(v -> loadMore());
        // The footer is added as a non-selectable footer, with no data, and it handles its own
        // taps.
        addFooterView(footer, null, false);
    }

    public View getFooter() {
        return footer;
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Turning load-more off also hides the footer.
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
    }

    private void loadMore() {
        // A tap is ignored while a load is pending or while no listener is set.
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            listener.onLoadMore();
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A negative deltaY is an over-scroll past the top. Refresh is requested once, until
        // stopRefresh, and the scroll itself is still passed to the list.
        if (deltaY < 0 && pullRefreshEnable && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
