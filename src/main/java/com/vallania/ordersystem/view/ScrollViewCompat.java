/*
 * Extends NestedScrollView so that one optional listener receives the vertical scroll offset after
 * every scroll change.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class ScrollViewCompat extends NestedScrollView {

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only getScrollY() is passed, so a purely horizontal change still calls the listener with
        // an unchanged y.
        if (onScrollListener != null) onScrollListener.onScroll(getScrollY());

    }

    public interface OnScrollListener {
        public void onScroll(int y);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnScrollListener(OnScrollListener l) {
        this.onScrollListener = l;
    }

    private OnScrollListener onScrollListener;

    public ScrollViewCompat(@NonNull Context context) {
        super(context);
    }

    public ScrollViewCompat(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewCompat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
