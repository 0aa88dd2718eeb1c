/*
 * Plays small animations on Android views: a dot that flies along a quadratic curve toward a
 * target and is then removed, and repeating pop-and-wobble loops for a badge and for tip
 * containers. The loops are Runnables posted to a Handler the caller supplies. Each run scales the
 * view in and then rocks it, and on completion a callback posts the same task again after 2000 ms.
 * Static fields track the live loops: one badge task for the whole process and one tip task per
 * container, so a new call cancels the old loop before starting another. Views and animators are
 * touched directly, so calls belong on the UI thread.
 */
package com.vallania.ordersystem.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ViewAnimHelper {

    /**
     * The one badge loop shared by every updateBadge caller, so a call for any target cancels the
     * loop started for another.
     */
    private static BadgeTask badgeTask;
    /**
     * Maps each tip container to its running loop. showTip creates it lazily, and an entry is
     * removed on cancel, on empty text or on detach.
     */
    private static HashMap<View, TipTask> tipTasks;

    /**
     * Adds a temporary dot to rootView and moves it from startView's window position to the
     * horizontal centre of targetView's top edge. A null rootView skips the animation. rootView
     * must be a ViewGroup, and startView and targetView must be non-null.
     */
    public static void animateFlyToCart(View rootView, ImageView startView, View targetView, final int position) {

        if (rootView == null) {
            return;
        }

        int[] start_location = new int[2];// 起始视图在窗口中的X、Y坐标（动画开始的坐标）
        startView.getLocationInWindow(start_location);

        int[] rootView_location = new int[2];// 根视图在窗口中的X、Y坐标
        rootView.getLocationInWindow(rootView_location);


        int[] end_location = new int[2];// 目标视图在窗口中的X、Y坐标（动画结束的坐标）
        targetView.getLocationInWindow(end_location);

        // Window positions are made relative to rootView by subtracting its window offset, because
        // the dot lives inside rootView.
        int startX = start_location[0] - rootView_location[0];
        int startY = start_location[1] - rootView_location[1];
        int toX = end_location[0] - rootView_location[0] + targetView.getWidth() / 2;
        int toY = end_location[1] - rootView_location[1];

        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits at the horizontal midpoint and at the start height, so the curve
        // leaves level and then bends toward the target.
        path.quadTo((startX + toX) / 2, startY, toX, toY);

        PathMeasure pathMeasure = new PathMeasure(path, false);
        int a = Math.abs(startX - toX);
        int b = Math.abs(startY - toY);
        double r = Math.sqrt(a * a + b * b);
        // Duration grows with the straight-line distance at 0.3 ms per pixel: start (100, 800) and
        // end (400, 400) give a=300, b=400, r=500 and 150 ms. Equal points give 0 ms.
        int time = (int) (r * 0.3);

        // Animates the distance travelled along the curve, from 0 to its full length, and
        // getPosTan turns that distance into an x/y point on each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, pathMeasure.getLength());
        final float[] currentPosition = new float[2];
        final ImageView imageView = new ImageView(rootView.getContext());
        // Places the dot before the first frame. Each update then overwrites its translation with
        // the current path point.
        imageView.setX(start_location[0] - rootView_location[0]);
        imageView.setY(start_location[1] - rootView_location[1]);
        // This 2dp size lasts only until the size animator below runs its first frame.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtils.dpToPx(rootView.getContext(),2),DensityUtils.dpToPx(rootView.getContext(),2));
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.shape_red_pot);
        ViewGroup container = (ViewGroup) rootView;
        // The dot is added to rootView here and removed only in onAnimationEnd, so each call
        // leaves no view behind once its flight ends.
        container.addView(imageView);
        valueAnimator.setDuration(time);
        valueAnimator.start();
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, currentPosition, null);
                imageView.setTranslationX(currentPosition[0]);
                imageView.setTranslationY(currentPosition[1]);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup container = (ViewGroup) rootView;
                container.removeView(imageView);
            }
        });

        // Shrinks the dot from 6dp to 4dp over the same duration, rewriting its layout params on
        // each frame so the size follows the flight.
        ValueAnimator valueAnimator1 = ValueAnimator.ofInt(DensityUtils.dpToPx(rootView.getContext(), 6), DensityUtils.dpToPx(rootView.getContext(), 4));
        valueAnimator1.setDuration(time);
        valueAnimator1.start();
        valueAnimator1.setInterpolator(new AccelerateInterpolator());
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
                layoutParams.height = (int) animation.getAnimatedValue();
                imageView.setLayoutParams(layoutParams);
            }
        });

    }

    /**
     * Works like animateFlyToCart, with three differences: the dot starts at a fixed pixel offset
     * from targetView, the run always lasts 300 ms, and the dot lands below the target. A null
     * rootView skips the animation.
     */
    public static void animateDot(ViewGroup rootView, View targetView, final int position) {
        if (rootView == null) {
            return;
        }

        Context context = rootView.getContext();

        final ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        DensityUtils.dpToPx(context, 6),
                        DensityUtils.dpToPx(context, 6)
                )
        );
        imageView.setImageResource(R.drawable.shap_dot_red);

        int dotLocation[] = new int[2];
        targetView.getLocationInWindow(dotLocation);
        // The offsets are raw pixels, not dp, so the start point relative to the target changes
        // with screen density.
        imageView.setX(dotLocation[0] + 670);
        imageView.setY(dotLocation[1] - 30);

        rootView.addView(imageView);

        final int[] start_location = new int[2];
        // The start point is read back from the dot after it is added, so it reflects the
        // setX/setY placement above.
        imageView.getLocationInWindow(start_location);

        int[] rootview_location = new int[2];
        rootView.getLocationInWindow(rootview_location);

        int[] end_location = new int[2];
        targetView.getLocationInWindow(end_location);


        int startX = start_location[0] - rootview_location[0];
        int startY = start_location[1] - rootview_location[1];
        int toX = end_location[0] - rootview_location[0] + targetView.getWidth() / 2;
        // The end point is 100 px below targetView's top edge and centred horizontally.
        int toY = end_location[1] + 100 - rootview_location[1];

        Path path = new Path();
        path.moveTo(startX, startY);
        // A control point 200 px left of and 100 px above the start makes the dot swing left and
        // up before it drops to the end.
        path.quadTo(startX - 200, startY - 100, toX, toY);
        PathMeasure pathMeasure = new PathMeasure(path, false);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, pathMeasure.getLength());
        valueAnimator.setDuration(300);
        valueAnimator.start();
        valueAnimator.setInterpolator(new AccelerateInterpolator());

        final float[] currentPosition = new float[2];
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                pathMeasure.getPosTan(value, currentPosition, null);
                imageView.setTranslationX(currentPosition[0]);
                imageView.setTranslationY(currentPosition[1]);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the dot when the flight ends keeps repeated calls from piling up views
                // in rootView.
                rootView.removeView(imageView);
            }
        });

        // Shrinks the dot from 6dp to 5dp over the same fixed 300 ms.
        ValueAnimator valueAnimator1 = ValueAnimator.ofInt(
                DensityUtils.dpToPx(rootView.getContext(), 6),
                DensityUtils.dpToPx(rootView.getContext(), 5));
        valueAnimator1.setDuration(300);
        valueAnimator1.start();
        valueAnimator1.setInterpolator(new AccelerateInterpolator());
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
                layoutParams.height = (int) animation.getAnimatedValue();
                imageView.setLayoutParams(layoutParams);
            }
        });

    }

    //角标动画
    public static void updateBadge(final Handler handler, View target, TextView badge, int count) {
        // A zero or negative count hides the badge and stops the loop. A positive count restarts
        // the loop, so each call replaces any running badge loop, even one for another target.
        if (count <= 0) {
            badge.setVisibility(View.GONE);
            if (badgeTask != null) {
                // cancel clears the callback and ends the animation without listeners, and
                // removeCallbacks then drops a run that is already queued. Both steps are needed,
                // so that neither a finishing animation nor a pending post restarts the loop.
                badgeTask.cancel();
                handler.removeCallbacks(badgeTask);
                badgeTask = null;
            }
        } else {

            if (badgeTask != null) {
                badgeTask.cancel();
                handler.removeCallbacks(badgeTask);
                badgeTask = null;
            }
            badgeTask = new BadgeTask();
            badgeTask.setView(target);
            badgeTask.setTextView(badge);
            badgeTask.setCount(count);
            // The callback reads the static field when it fires, so it re-posts the current task.
            // A cancelled task has its callback cleared and never reaches this point.
            badgeTask.setCallback(new BadgeCallback() {
                @Override
                public void onBadgeDone() {
                    handler.postDelayed(badgeTask, 2000);
                }
            });
            // The first run starts at once. With the 300 ms scale, the 1300 ms rotation and the
            // 2000 ms delay, one cycle takes about 3.6 s.
            handler.post(badgeTask);
        }
    }

    /**
     * Starts or restarts a repeating pop-and-wobble on container, keyed by that view. Null or
     * empty text stops the loop instead.
     */
    public static void showTip(final Handler handler, final View container, String tipText) {

        if (tipTasks == null)
            tipTasks = new HashMap<>();

        TipTask tipTask = tipTasks.get(container);
        if (TextUtils.isEmpty(tipText)) {
            if (tipTask != null) {
                tipTask.cancel();
                handler.removeCallbacks(tipTask);
                tipTasks.remove(container);
            }
        } else {
            if (tipTask != null) {
                tipTask.cancel();
                handler.removeCallbacks(tipTask);
                tipTasks.remove(container);
            }
            final TipTask newTask = new TipTask();
            // The task is put in the map before the listener is added, so the detach check can
            // compare the map entry against this task.
            tipTasks.put(container, newTask);
            // Leaving the window stops the loop and drops the map entry so the container can be
            // freed; returning to the window starts the loop again.
            final boolean[] stoppedOnDetach = new boolean[1];
            // A listener is added on every call. A listener whose task has since been replaced
            // removes itself on the next detach, because the map no longer holds its task.
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (stoppedOnDetach[0]) {
                        v.removeOnAttachStateChangeListener(this);
                        // Restarts only if no newer call registered a task for this view while it
                        // was detached.
                        if (!tipTasks.containsKey(v)) {
                            showTip(handler, v, tipText);
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (tipTasks.get(v) == newTask) {
                        newTask.cancel();
                        handler.removeCallbacks(newTask);
                        tipTasks.remove(v);
                        stoppedOnDetach[0] = true;
                    } else {
                        v.removeOnAttachStateChangeListener(this);
                    }
                }
            });
            newTask.setView(container);
            newTask.setText2(tipText);
            newTask.setCallback(new TipCallback() {
                @Override
                public void onTipDone() {
                    handler.postDelayed(newTask, 2000);
                }
            });
            handler.post(newTask);
        }
    }

    /**
     * Runnable for one badge cycle. It holds its views weakly, so a queued post does not keep them
     * alive, and it returns early once either view is gone.
     */
    private static class BadgeTask implements Runnable {

        public void setView(View view) {
            viewRef = new WeakReference<View>(view);
        }

        private WeakReference<View> viewRef;
        private WeakReference<TextView> textRef;
        private int count;
        private AnimatorSet animatorSet;
        private BadgeCallback callback;

        @Override
        public void run() {
            if (viewRef.get() == null) {
                return;
            }

            if (textRef.get() == null) {
                return;
            }

            // A non-positive count makes the run do nothing. The callback is then never reached,
            // so the loop ends.
            if (count <= 0) {
                return;
            }

            // The number stays hidden while the target pops and rocks, and it is shown again with
            // the count when the set ends.
            textRef.get().setVisibility(View.GONE);

            final ObjectAnimator scaleAnimX1 = ObjectAnimator.ofFloat(viewRef.get(), "scaleX",
                    new float[]{0.0f, 1f});
            scaleAnimX1.setDuration(300);

            final ObjectAnimator scaleAnimY1 = ObjectAnimator.ofFloat(viewRef.get(), "scaleY",
                    new float[]{0.0f, 1f});
            scaleAnimY1.setDuration(300);

            final ObjectAnimator rotationAnimation = ObjectAnimator.ofFloat(viewRef.get(), "rotation",
                    new float[]{0f, -30f, 30f, -30f, 30f, 0f});
            rotationAnimation.setDuration(1300);
            if (animatorSet == null) {
                animatorSet = new AnimatorSet();
            }
            // The set is reused. Removing listeners before end() keeps the previous run's
            // onAnimationEnd from firing a second repost.
            animatorSet.removeAllListeners();
            animatorSet.end();
            // Both scales grow from 0 to 1 together over 300 ms. The 1300 ms rotation then rocks
            // the view between -30 and 30 degrees and settles at 0.
            animatorSet.play(scaleAnimX1).with(scaleAnimY1).before(rotationAnimation);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    textRef.get().setVisibility(View.VISIBLE);
                    textRef.get().setText(count + "");
                    // Removing the listener here stops listeners from piling up on the reused set.
                    animatorSet.removeAllListeners();
                    if (callback != null && count > 0)
                        callback.onBadgeDone();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
        }


        public void setTextView(TextView View) {
            textRef = new WeakReference<TextView>(View);
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setCallback(BadgeCallback callback) {
            this.callback = callback;
        }

        /**
         * The callback is cleared first, so even a later end event cannot schedule another run.
         * Listeners are removed before end() so that ending does not show the count again.
         */
        public void cancel() {
            callback = null;
            if (animatorSet != null) {
                animatorSet.removeAllListeners();
                animatorSet.end();
            }
        }
    }

    /**
     * Tip version of BadgeTask. It runs the same scale-then-rotate sequence on the container,
     * rocking between -15 and 15 degrees, and has no text view.
     */
    private static class TipTask implements Runnable {

        private TipCallback callback;
        private WeakReference<View> viewRef;
        private String tipText;
        private AnimatorSet animatorSet;

        public void setView(View view) {
            viewRef = new WeakReference<View>(view);
        }

        public void setText2(String text) {
            tipText = text;
        }

        public void setCallback(TipCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (viewRef.get() == null) {
                return;
            }

            // Empty text makes the run do nothing, so no callback follows and the loop stops.
            if (TextUtils.isEmpty(tipText)) {
                return;
            }

            final ObjectAnimator scaleAnimX1 = ObjectAnimator.ofFloat(viewRef.get(), "scaleX",
                    new float[]{0.0f, 1f});
            scaleAnimX1.setDuration(300);

            final ObjectAnimator scaleAnimY1 = ObjectAnimator.ofFloat(viewRef.get(), "scaleY",
                    new float[]{0.0f, 1f});
            scaleAnimY1.setDuration(300);

            final ObjectAnimator rotationAnimation = ObjectAnimator.ofFloat(viewRef.get(), "rotation",
                    new float[]{0f, -15f, 15f, -15f, 15f, 0f});
            rotationAnimation.setDuration(1300);
            if (animatorSet == null) {
                animatorSet = new AnimatorSet();
            }
            // Same reuse rule as BadgeTask: listeners are cleared before ending, so the old run
            // cannot post again.
            animatorSet.removeAllListeners();
            animatorSet.end();

            animatorSet.play(scaleAnimX1).with(scaleAnimY1).before(rotationAnimation);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animatorSet.removeAllListeners();
                    // Re-posts only while the task still has its callback, which cancel clears.
                    if (callback != null && !TextUtils.isEmpty(tipText)) {
                        callback.onTipDone();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
        }


        public void cancel() {
            callback = null;
            if (animatorSet != null) {
                animatorSet.removeAllListeners();
                animatorSet.end();
            }
        }
    }

    /**
     * Lets BadgeTask ask updateBadge to schedule the next run without holding the Handler itself.
     */
    private interface BadgeCallback {
        void onBadgeDone();
    }

    /**
     * Plays the same role for TipTask, letting showTip schedule the next run.
     */
    private interface TipCallback {
        void onTipDone();
    }

}
