package com.vallania.ordersystem.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wrapping layout under the tag layouts; the rows are laid out by the view package's
 * FlowLayout.
 */
public class FlowLayout extends com.vallania.ordersystem.view.FlowLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
