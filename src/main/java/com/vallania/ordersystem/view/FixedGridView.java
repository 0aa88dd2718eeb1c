/*
 * Lays out children in a non-scrolling grid of rowNum columns. onMeasure forces every child to the
 * same column width, computed from the given width minus padding and gaps, and sums row heights to
 * size the view. onLayout then places children left to right at their measured sizes, wrapping
 * after each rowNum children. The spacing setters only store values, which take effect on the next
 * measure and layout.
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
 * 不可滑动的GridView
 */
public class FixedGridView extends ViewGroup {

    /**
     * Columns per row; both onMeasure and onLayout divide or wrap by it, so it must be above zero.
     */
    private int rowNum = 3;// 一行显示几个
    /**
     * Converted from dp when the field initializers run during construction.
     */
    private int mHorizontalSpacing = DensityUtils.dp2px(getContext(), 10f);// 横向间距
    private int mVerticalSpacing = DensityUtils.dp2px(getContext(), 10f);// 竖向间距

    public FixedGridView(Context context) {
        this(context, null);
    }

    public FixedGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }

        int viewLeft = getPaddingLeft();
        int viewTop = getPaddingTop();
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            index += 1;
            View childView = getChildAt(i);
            childView.layout(viewLeft, viewTop, viewLeft + childView.getMeasuredWidth(), viewTop + childView.getMeasuredHeight());
            // 换行
            if (index == rowNum) {
                viewLeft = getPaddingLeft();
                viewTop = viewTop + childView.getMeasuredHeight() + mVerticalSpacing;
                index = 0;
            } else {
                viewLeft = viewLeft + childView.getMeasuredWidth() + mHorizontalSpacing;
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
        int childHeight = 0;
        // Example: width 1080, no padding, 30px spacing, 3 columns gives (1080 - 60) / 3 = 340px
        // per child; integer division drops any remainder.
        int childWidth = MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(widthMeasureSpec) - mHorizontalSpacing * (rowNum - 1) - (getPaddingLeft() + getPaddingRight())) / rowNum, MeasureSpec.EXACTLY);
        int height = 0;
        int row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            childView = getChildAt(i);
            // An UNSPECIFIED height lets the child report its own height; the child's layout
            // params are not consulted.
            childView.measure(childWidth, MeasureSpec.UNSPECIFIED);
            childHeight = MeasureSpec.makeMeasureSpec(childView.getMeasuredHeight(), MeasureSpec.EXACTLY);
            // Only the first child of each row adds to the height; for 7 children and 3 columns,
            // children 0, 3 and 6 give 3 rows.
            if (i % rowNum == 0) {
                row++;
                height += MeasureSpec.getSize(childHeight);
            }
        }
        // The width is the spec size whatever its mode; the height is the row heights plus (rows -
        // 1) gaps plus vertical padding, and the height spec is not used.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + ((row - 1) * mVerticalSpacing + getPaddingTop() + getPaddingBottom()));
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.mHorizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.mVerticalSpacing = verticalSpacing;
    }

    /**
     * Replaces all children with 18 plain views that use a colour resource background and
     * 150dp-high params.
     */
    public void test(){
        removeAllViews();

        for (int i = 0; i < 18; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.color.cF23030);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 150)));
            addView(view);
        }
    }
}
