/*
 * Runs short view animations and reports their end through the optional AnimCallback: fadeIn and
 * fadeOut animate alpha through the view's ViewPropertyAnimator and set visibility when done, and
 * animateWidth drives the width of a LinearLayout child with a ValueAnimator. Each overload
 * without a callback passes null.
 */
package com.vallania.ordersystem.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

/**
 * @描述：视图动画管理类
 */
public class ViewAnimator {

    public interface AnimCallback {
        void onEnd();
    }

    public static void fadeIn(final View view) {
        fadeIn(view, null);
    }

    public static void fadeIn(final View view, final AnimCallback callback) {
        // With a duration of 0 there is no visible fade; VISIBLE is set in onAnimationEnd, before
        // the callback runs.
        view.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onEnd();
                }
            }
        }).setDuration(0).start();
    }

    public static void fadeOut(final View view) {
        fadeOut(view, null);
    }

    public static void fadeOut(final View view, final AnimCallback callback) {
        // setListener replaces any listener an earlier fade left on the view's shared
        // ViewPropertyAnimator; the view becomes GONE only after the 300 ms fade ends.
        view.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onEnd();
                }
            }
        }).setDuration(300).start();
    }

    /**
     * 动态调整视图宽度
     *
     * @param view  要调整宽度的视图对象
     * @param width 要修改的宽度
     */
    public static void animateWidth(final View view, final int width) {
        animateWidth(view, width, null);
    }

    public static void animateWidth(final View view, final int width, final AnimCallback callback) {
        final ValueAnimator animator = ValueAnimator.ofInt(view.getWidth(), width);
        animator.setDuration(200);//设置动画时间
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // The layout params are cast to LinearLayout.LayoutParams, so the view must sit in
                // a LinearLayout.
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
                // Example: animating from 100 to 300, the last frame yields 300, so the listener
                // is removed and the callback runs once; if the view already has the target width,
                // the first frame ends it.
                if (layoutParams.width == width) {
                    animator.removeAllUpdateListeners();
                    if (callback != null) {
                        callback.onEnd();
                    }
                }
            }
        });
        animator.start();
    }
}
