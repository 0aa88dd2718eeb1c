// Stand-in for GuideView (com.binioter.guideview), which no registry serves: a mask over the whole
// activity that darkens all but the target view and shows each component beside the target.
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class Guide {
    private final GuideBuilder builder;
    private MaskView mask;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        if (mask != null && mask.getParent() != null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mask = new MaskView(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        for (Component component : builder.components) {
            mask.addView(component.getView(inflater));
        }
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (mask != null && mask.getParent() != null) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
    }

    private final class MaskView extends ViewGroup {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF target = new RectF();

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
        }

        /** The target's bounds in this view, widened by the padding. */
        private void findTarget() {
            target.setEmpty();
            if (builder.targetView == null) return;
            int[] own = new int[2];
            int[] at = new int[2];
            getLocationInWindow(own);
            builder.targetView.getLocationInWindow(at);
            Rect rect = new Rect(at[0] - own[0], at[1] - own[1], at[0] - own[0] + builder.targetView.getWidth(), at[1] - own[1] + builder.targetView.getHeight());
            rect.inset(-builder.padding, -builder.padding);
            target.set(rect);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            findTarget();
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component component = builder.components.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float x;
                float y;
                switch (component.getAnchor()) {
                    case 1: x = target.left - w; y = fit(component, target.top, target.bottom, h); break;
                    case 3: x = target.right; y = fit(component, target.top, target.bottom, h); break;
                    case 2: x = fit(component, target.left, target.right, w); y = target.top - h; break;
                    case 4: x = fit(component, target.left, target.right, w); y = target.bottom; break;
                    default: x = target.centerX() - w / 2f; y = target.centerY() - h / 2f;
                }
                int left = Math.round(x + component.getXOffset() * density);
                int top = Math.round(y + component.getYOffset() * density);
                child.layout(left, top, left + w, top + h);
            }
        }

        /** Where a view of the given size starts along a side that runs from start to end. */
        private float fit(Component component, float start, float end, int size) {
            switch (component.getFitPosition()) {
                case 32: return end - size;
                case 48: return (start + end - size) / 2f;
                default: return start;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!builder.overlayTarget && !target.isEmpty()) {
                path.addRoundRect(target, builder.corner, builder.corner, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && builder.autoDismiss) {
                dismiss();
            }
            return !builder.outsideTouchable;
        }
    }
}
