/*
 * Places children left to right in rows, starting a new row when the next child, margins included,
 * would pass the width inside the padding. onMeasure and onLayout each split the children into
 * rows by the same rule. Rows past maxLines add no height and are laid out at zero size. onLayout
 * refills allItems every pass, so getAllItems reflects the most recent layout and is empty before
 * the first one.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right, starting a new row when the next child does not fit the
 * width; children's margins are kept. getAllItems gives the rows of the last layout.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Filled and cleared by onLayout; the caller gets this same list, not a copy.
     */
    private final List<List<View>> allItems = new ArrayList<>();
    /** Rows past this many are not shown. */
    protected int maxLines = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public List<List<View>> getAllItems() {
        return allItems;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width the limit is unbounded, so every child goes into one row.
        int limit = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, maxWidth = 0, height = 0, row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int childWidth = outerWidth(child), childHeight = outerHeight(child);
            // The lineWidth > 0 test keeps a child wider than the limit from first closing an
            // empty row. Such a child takes a row of its own. For example, with limit 300 and
            // children 120, 120 and 120 wide, the first two fill 240; the third would make 360, so
            // it starts row 1.
            if (lineWidth > 0 && lineWidth + childWidth > limit) {
                // Rows are still counted past maxLines, but their height is left out.
                if (row < maxLines) {
                    height += lineHeight;
                }
                row++;
                maxWidth = Math.max(maxWidth, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        if (row < maxLines) {
            height += lineHeight;
        }
        maxWidth = Math.max(maxWidth, lineWidth);
        // An exact width is taken as given. Otherwise the widest row plus padding is used, capped
        // by an at-most size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(maxWidth + getPaddingLeft() + getPaddingRight(), widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        allItems.clear();
        // Rows are split again here using the final width, which can differ from the one measured.
        int limit = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (lineWidth > 0 && lineWidth + outerWidth(child) > limit) {
                allItems.add(line);
                line = new ArrayList<>();
                lineWidth = 0;
            }
            line.add(child);
            lineWidth += outerWidth(child);
        }
        if (!line.isEmpty()) {
            allItems.add(line);
        }
        int top = getPaddingTop();
        for (int row = 0; row < allItems.size(); row++) {
            int left = getPaddingLeft(), lineHeight = 0;
            for (View child : allItems.get(row)) {
                // Children in rows past maxLines get a zero rectangle, so they take no space and
                // show nothing.
                if (row >= maxLines) {
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin, ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                left += outerWidth(child);
                lineHeight = Math.max(lineHeight, outerHeight(child));
            }
            top += lineHeight;
        }
    }

    /**
     * The cast holds because checkLayoutParams and the generateLayoutParams overrides make every
     * child's params MarginLayoutParams.
     */
    private static int outerWidth(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private static int outerHeight(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
