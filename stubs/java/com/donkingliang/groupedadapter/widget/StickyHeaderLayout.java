// Stand-in for GroupedRecyclerViewAdapter's StickyHeaderLayout (com.donkingliang.groupedadapter),
// which no registry serves, in the form this app uses (with a background for the stuck header): a
// frame around a RecyclerView of a GroupedRecyclerViewAdapter that keeps the header of the group
// at the top of the list in view while that group's rows scroll under it, until the next
// group's header pushes it up.
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public class StickyHeaderLayout extends FrameLayout {
    private final FrameLayout stickyLayout;
    private final SparseArray<BaseViewHolder> holders = new SparseArray<>();
    private RecyclerView recyclerView;

    public StickyHeaderLayout(Context context) {
        this(context, null);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stickyLayout = new FrameLayout(context);
    }

    public void setBgResId(int resId) {
        stickyLayout.setBackgroundResource(resId);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof RecyclerView && recyclerView == null) {
            recyclerView = (RecyclerView) child;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    updateStickyHeader();
                }
            });
            super.addView(stickyLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void updateStickyHeader() {
        if (!(recyclerView.getAdapter() instanceof GroupedRecyclerViewAdapter) || recyclerView.getChildCount() == 0) return;
        GroupedRecyclerViewAdapter grouped = (GroupedRecyclerViewAdapter) recyclerView.getAdapter();
        int first = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        int group = first == RecyclerView.NO_POSITION ? -1 : grouped.getGroupPositionForPosition(first);
        if (group < 0 || !grouped.hasHeader(group)) {
            stickyLayout.setVisibility(View.GONE);
            return;
        }
        int viewType = grouped.getItemViewType(grouped.getPositionForGroupHeader(group));
        BaseViewHolder holder = holders.get(viewType);
        if (holder == null) {
            holder = grouped.createViewHolder(recyclerView, viewType);
            holders.put(viewType, holder);
        }
        grouped.onBindHeaderViewHolder(holder, group);
        if (holder.itemView.getParent() != stickyLayout) {
            stickyLayout.removeAllViews();
            stickyLayout.addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        stickyLayout.setVisibility(View.VISIBLE);
        // The next group's header pushes the stuck one up as it reaches it.
        float offset = 0;
        for (int i = 1; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && grouped.isHeaderViewType(grouped.getItemViewType(position))) {
                offset = Math.min(0, child.getTop() - stickyLayout.getHeight());
                break;
            }
        }
        stickyLayout.setTranslationY(offset);
    }
}
