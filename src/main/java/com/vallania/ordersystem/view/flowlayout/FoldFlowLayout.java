package com.vallania.ordersystem.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TagFlowLayout that, while folded, shows only its first FOLD_LINES rows.
 */
public class FoldFlowLayout extends TagFlowLayout {

    private static final int FOLD_LINES = 2;
    private boolean fold;

    public FoldFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFold(boolean fold) {
        this.fold = fold;
    }

    /** Applies the fold state set last and lays the tags out again. */
    public void resetFoldSate() {
        maxLines = fold ? FOLD_LINES : Integer.MAX_VALUE;
        requestLayout();
    }
}
