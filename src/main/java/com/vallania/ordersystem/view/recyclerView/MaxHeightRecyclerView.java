/*
 * Caps how tall the list can measure. A positive max height, read from the first attribute of its
 * styleable or set in code, turns the height spec into AT_MOST that value. A value of 0 or less
 * leaves the parent's spec untouched.
 */
package com.vallania.ordersystem.view.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;

public class MaxHeightRecyclerView extends RecyclerView {
    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * Only the constructors that take attributes call this. The code-only constructor leaves the
     * cap at 0, which means uncapped.
     */
    private void initialize(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        mMaxHeight = ta.getLayoutDimension(0,
                mMaxHeight);
        ta.recycle();
    }

    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        // Example: with a cap of 600 px, 400 px of rows measure 400, and 1000 px of rows measure
        // 600, whatever the parent allowed.
        int mExpandSpec = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, mExpandSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
        this.requestLayout();
    }
}
