/*
 * Stacks children in a single non-scrolling column, each as wide as the content area and separated
 * by mVerticalSpacing. onMeasure measures every child and totals their heights plus gaps and
 * padding. onLayout then places the children top to bottom using those measured sizes and the same
 * gaps.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.util.DensityUtils;

/**
 * 不可滑动的ListView
 */
public class FixedListView extends ViewGroup {
    private int mVerticalSpacing = DensityUtils.dp2px(getContext(), 10f);// 竖向间距

    public FixedListView(Context context) {
        this(context, null);
    }

    public FixedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }

        int viewLeft = getPaddingLeft();
        int viewTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // Each child is placed at its measured size, starting below the previous child and its
            // gap.
            childView.layout(viewLeft, viewTop, viewLeft + childView.getMeasuredWidth(), viewTop + childView.getMeasuredHeight());
            viewTop += childView.getMeasuredHeight();
            // 换行
            if (i != getChildCount() - 1) {
                viewTop += mVerticalSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 0) {
            return;
        }

        // 测量子view
        View childView;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            childView = getChildAt(i);
            ViewGroup.LayoutParams params = childView.getLayoutParams();
            // Every child gets exactly the content width, whatever its own width param is.
            int childWidth = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - (getPaddingLeft() + getPaddingRight()), MeasureSpec.EXACTLY);
            // With zero padding, the parent height spec is combined with the child's height param;
            // for example, a fixed 150px height yields EXACTLY 150.
            int childHeight = ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, params.height);
            // Adds the child's measured height.
            childView.measure(childWidth, childHeight);
            height += childView.getMeasuredHeight();
        }
        // Example: 20 children of 150px with 30px spacing gives 3000 + 19 * 30 = 3570px, plus
        // vertical padding.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + ((getChildCount() - 1) * mVerticalSpacing + getPaddingTop() + getPaddingBottom()));
    }

    /**
     * Replaces all children with 20 plain views that use a colour resource background and a 50dp
     * height.
     */
    public void test(){
        removeAllViews();

        for (int i = 0; i < 20; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.color.cF23030);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 50)));
            addView(view);
        }
    }
}
