/*
 * A FrameLayout with no behavior of its own: all three constructors and onMeasure pass straight to
 * the superclass, so it lays out children exactly as FrameLayout does.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DragFrameLayout extends FrameLayout {

    public DragFrameLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Measures exactly as FrameLayout does.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public DragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
