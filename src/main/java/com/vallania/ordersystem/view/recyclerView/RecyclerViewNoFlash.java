/*
 * Turns off change animations on the default SimpleItemAnimator. A notifyItemChanged then rebinds
 * the row in place instead of cross-fading the old and new views, which shows as a flash on
 * refresh.
 */
package com.vallania.ordersystem.view.recyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

//防止刷新闪烁
public class RecyclerViewNoFlash extends RecyclerView {
    public RecyclerViewNoFlash(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Runs after super in every constructor. An item animator set later with setItemAnimator is
     * not adjusted.
     */
    private void init() {
        if (getItemAnimator() != null && getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    public RecyclerViewNoFlash(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewNoFlash(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
