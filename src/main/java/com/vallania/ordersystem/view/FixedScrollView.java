/*
 * Keeps ScrollView's measuring but gives onLayout an empty body, so this view never calls
 * super.onLayout and never positions its child during layout passes; the three constructors chain
 * down to the style-taking one.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FixedScrollView extends ScrollView {

    public FixedScrollView(Context context) {
        this(context, null);
    }

    public FixedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
