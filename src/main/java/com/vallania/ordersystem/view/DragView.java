/*
 * An ImageView that the finger can drag around inside its parent's padded area, moving it by
 * translation rather than by layout. dispatchTouchEvent handles the whole gesture itself. A down
 * records the parent bounds and the touch point. Each move shifts the view by the delta since the
 * previous event. An up counts as a click when it comes within the tap timeout.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DragView extends ImageView {

    /**
     * Raw screen position of the previous touch event; it is updated after every move, so each
     * delta is incremental.
     */
    private int downX;
    private int downY;
    /**
     * Candidate edges of the moved view in parent coordinates, used only to test the bounds.
     */
    private int left;
    private int right;
    private int top;
    private int bottom;
    private ViewGroup mParentView;
    private long downTimeMillis;
    /**
     * The parent's inner bounds, with padding excluded, captured on each down.
     */
    private int parentT;
    private int parentB;
    private int parentL;
    private int parentR;

    public DragView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTimeMillis = System.currentTimeMillis();
                mParentView = (ViewGroup) getParent();
                parentL = mParentView.getPaddingLeft();
                parentT = mParentView.getPaddingTop();
                parentR = mParentView.getWidth() - mParentView.getPaddingRight();
                parentB = mParentView.getHeight() - mParentView.getPaddingBottom();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                int offsetX = moveX - downX;
                int offsetY = moveY - downY;
                // getX already includes the translation, so this is where the view would land. For
                // example, getX 10 with offsetX -30 and parentL 0 gives -20, which is clamped to
                // 0.
                left = (int) (getX() + offsetX);
                right = left + getWidth();

                if (left <= parentL) {
                    left = parentL;
                }
                if (right >= parentR) {
                    right = parentR;
                }

                top = (int) (getY() + offsetY);
                bottom = top + getHeight();
                if (top <= parentT) {
                    top = parentT;
                }
                if (bottom >= parentB) {
                    bottom = parentB;
                }

                // An axis freezes for this event when its step pushes toward an edge already
                // reached; the whole step is then dropped rather than shortened.
                boolean stopMoveX = false;
                boolean stopMoveY = false;
                if (offsetX < 0 && left <= parentL) {
                    stopMoveX = true;
                } else if (offsetX > 0 && right >= parentR) {
                    stopMoveX = true;
                }

                if (offsetY < 0 && top <= parentT) {
                    stopMoveY = true;
                } else if (offsetY > 0 && bottom >= parentB) {
                    stopMoveY = true;
                }

                moveX = (int) (getTranslationX() + (stopMoveX ? 0 : offsetX));
                moveY = (int) (getTranslationY() + (stopMoveY ? 0 : offsetY));

                setTranslationX(moveX);
                setTranslationY(moveY);

                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Only elapsed time decides the click, not the distance moved.
                long spare = System.currentTimeMillis() - downTimeMillis;
                downTimeMillis = 0;
                if (spare <= ViewConfiguration.getTapTimeout()) {
                    performClick();
                }
                break;
        }
        return true;
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
