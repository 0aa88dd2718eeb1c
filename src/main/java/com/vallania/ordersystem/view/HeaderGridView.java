/*
 * Puts full-width header views above a grid's items by wrapping the set adapter in HeaderAdapter.
 * Each header takes a whole row of cells: its first cell holds the header and the rest stay empty.
 * The wrapper refreshes whenever the wrapped adapter reports a change. Headers must be added
 * before setAdapter, since the row count is computed from the header list.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid whose header views each take a whole row above the items. getAdapter returns the
 * adapter that was set, without the header rows.
 */
public class HeaderGridView extends GridView {

    private final List<View> headers = new ArrayList<>();
    private ListAdapter items;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Call before setAdapter. */
    public void addHeaderView(View header) {
        headers.add(header);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The unwrapped adapter is kept so that getAdapter and the item offsets in HeaderAdapter
        // use it.
        items = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        final HeaderAdapter rows = new HeaderAdapter();
        // Changes in the wrapped adapter are forwarded, so the grid relayouts when items change.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rows.notifyDataSetChanged();
            }
        });
        super.setAdapter(rows);
    }

    @Override
    public ListAdapter getAdapter() {
        return items;
    }

    /** Each header row: the header in its first cell, which spans the grid, and empty cells after it. */
    private class HeaderAdapter extends BaseAdapter {

        private int headerCells() {
            // One row of cells per header. For example, 2 headers on 3 columns make 6 header
            // cells, and position 7 is item 1.
            return headers.size() * Math.max(1, getNumColumns());
        }

        @Override
        public int getCount() {
            return headerCells() + items.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : items.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && items.isEnabled(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                // A recycled header cell is not handed to the item adapter, which expects its own
                // views.
                return items.getView(position - headerCells(), convertView instanceof HeaderRow ? null : convertView, parent);
            }
            HeaderRow row = new HeaderRow(getContext());
            // Only a row's first cell holds the header. With 3 columns, position 3 holds header 1,
            // and positions 4 and 5 stay empty.
            if (position % Math.max(1, getNumColumns()) == 0) {
                View header = headers.get(position / Math.max(1, getNumColumns()));
                // A view can have only one parent, so the header is taken out of its previous cell
                // before being added here.
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                row.addView(header);
            }
            return row;
        }
    }

    /** A header's cell, measured as wide as the grid's content. */
    private class HeaderRow extends FrameLayout {

        HeaderRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            // An empty cell keeps the spec the grid gives it. The cell holding a header is widened
            // to the grid's full content width so the header spans the row.
            super.onMeasure(getChildCount() == 0 ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
