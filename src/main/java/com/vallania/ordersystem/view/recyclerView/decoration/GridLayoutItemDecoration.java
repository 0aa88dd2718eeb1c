/*
 * Splits the horizontal spacing between grid cells by column so every gap comes out equal, and
 * adds vertical spacing between rows, optionally also around the outer edges. Items before
 * startFrom get no offsets, and the rest are counted from there.
 */
package com.vallania.ordersystem.view.recyclerView.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridLayoutItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private int startFrom;
    private int verticalSpacing;

    public GridLayoutItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public GridLayoutItemDecoration(int spanCount, int spacing, int verticalSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view with no adapter position (-1) returns here whenever startFrom is 0 or more.
        int position = parent.getChildAdapterPosition(view);
        if (position < startFrom) {
            return;
        }
        position = position - startFrom;
        // Assumes every item spans one column. Example with spanCount 3 and spacing 30, edges
        // included: columns 0, 1 and 2 get left/right of 30/10, 20/20 and 10/30, so each inner gap
        // is 10+20=30. Without edges they get 0/20, 10/10 and 20/0.
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                // A verticalSpacing of 0 falls back to the horizontal spacing. Only the first row
                // gets a top gap here.
                outRect.top = verticalSpacing == 0 ? spacing : verticalSpacing;
            }
            outRect.bottom = verticalSpacing == 0 ? spacing : verticalSpacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = verticalSpacing == 0 ? spacing : verticalSpacing;
            }
        }
    }

    public void setStartFrom(int startFrom) {
        this.startFrom = startFrom;
    }
}
