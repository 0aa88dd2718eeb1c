package com.vallania.ordersystem.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallania.ordersystem.util.DensityUtils;

/**
 * Shows a TagAdapter's views as wrapping tags and reports a tapped tag's position.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        void onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        int gap = DensityUtils.dp2px(getContext(), 5);
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tag = adapter.getView(this, i, adapter.getData().get(i));
            MarginLayoutParams lp = tag.getLayoutParams() == null
                    ? (MarginLayoutParams) generateDefaultLayoutParams() : (MarginLayoutParams) generateLayoutParams(tag.getLayoutParams());
            if (tag.getLayoutParams() == null) {
                lp.setMargins(gap, gap, gap, gap);
            }
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag, lp);
        }
    }
}
