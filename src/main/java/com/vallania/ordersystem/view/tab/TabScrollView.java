/*
 * Scroll view that reports each scroll change to one listener with the new x and y offsets.
 * TabGroup uses it to shift its underline along with the tab row.
 */
package com.vallania.ordersystem.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TabScrollView extends HorizontalScrollView {
    public interface OnScrollListener {
        void offset(int x, int y);
    }

    public TabScrollView(Context context) {
        super(context);
    }

    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnScrollListener onScrollListener;

    /**
     * Passes only the new offsets l and t; the old ones are dropped.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.offset(l, t);
        }
    }


    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
}
