/*
 * Gives each item from startFrom on a single gap on one side, chosen by two flags. Horizontal puts
 * it on the right, or on the left when isLeftOrBottom is set. Vertical puts it on the top, or on
 * the bottom when isLeftOrBottom is set.
 */
package com.vallania.ordersystem.view.recyclerView.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private boolean isHorizontal;
    private boolean isLeftOrBottom;
    private int startFrom;

    /**
     * Defaults to a vertical list with the gap above each item, including the first.
     */
    public LayoutItemDecoration(int divider) {
        this.spacing = divider;
    }

    public LayoutItemDecoration(int divider, boolean isHorizontal) {
        this.spacing = divider;
        this.isHorizontal = isHorizontal;
    }

    public LayoutItemDecoration(int divider, boolean isHorizontal, boolean isLeftOrBottom) {
        this.spacing = divider;
        this.isHorizontal = isHorizontal;
        this.isLeftOrBottom = isLeftOrBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view with no adapter position (-1) returns below whenever startFrom is 0 or more.
        int position = parent.getChildAdapterPosition(view);

        if (position < startFrom) {
            return;
        }

        if (isHorizontal) {
            if (isLeftOrBottom) {
                outRect.left = spacing;
            } else {
                outRect.right = spacing;
            }
        } else {
            if (isLeftOrBottom) {
                outRect.bottom = spacing;
            } else {
                outRect.top = spacing;
            }
        }


    }

    public void setStartFrom(int startFrom) {
        this.startFrom = startFrom;
    }
}
