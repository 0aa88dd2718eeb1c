/*
 * A FrameLayout that inflates the given layout into itself and, when dragging is on, follows the
 * finger. Vertical movement is clamped to the screen, and on release the view glides to the
 * nearest side edge. ACTION_DOWN records the start position and time, which later moves and the
 * tap test read. updateSize keeps mScreenWidth as the screen width minus the view's width, the
 * largest usable X. MoveAnimator moves the view frame by frame on the main looper toward a target.
 */
package com.vallania.ordersystem.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.vallania.ordersystem.util.DensityUtils;

@SuppressLint("ViewConstructor")
public class FloatingView extends FrameLayout {

  private boolean canDrag;
  /**
   * Milliseconds; a press released sooner than this counts as a tap rather than a drag.
   */
  private static final int TOUCH_TIME_THRESHOLD = 150;
  protected MoveAnimator mMoveAnimator;
  protected int mScreenWidth;
  private int mScreenHeight;
  private long mLastTouchDownTime;
  private float mOriginalX;
  private float mOriginalY;
  private float mOriginalRawX;
  private float mOriginalRawY;
  /**
   * Pixel offset from a side edge: the left target is 10, the right target is mScreenWidth - 10.
   */
  private static final int MARGIN_EDGE = 10;
  private String text;

  public FloatingView(@NonNull Context context, int layoutId) {
    super(context);
    inflate(context, layoutId, this);
    init();
  }

  private void changeOriginalTouchParams(MotionEvent event) {
    mOriginalX = getX();
    mOriginalY = getY();
    mOriginalRawX = event.getRawX();
    mOriginalRawY = event.getRawY();
    // Read by isOnClickEvent to measure how long the press lasted.
    mLastTouchDownTime = System.currentTimeMillis();
  }

  private void init() {
    canDrag = true;
    mMoveAnimator = new MoveAnimator();
    setClickable(true);
    updateSize();
  }

  private void move(float deltaX, float deltaY) {
    setX(getX() + deltaX);
    setY(getY() + deltaY);
  }

  private void updateViewPosition(MotionEvent event) {
    // The offset is taken from the start point, not from the last frame. Example: start X 100,
    // down at rawX 300, now rawX 350, so X becomes 150. X is not clamped.
    setX(mOriginalX + event.getRawX() - mOriginalRawX);

    //单独处理Y轴小于0或大于屏幕高度的情况
    float moveY = mOriginalY + event.getRawY() - mOriginalRawY;
    if (moveY < 0) {
      moveY = 0;
    }

    // Example: screen height 1920 and view height 200 give a largest Y of 1720, so the view's
    // bottom stays on screen.
    if (moveY > mScreenHeight - this.getHeight()) {
      moveY = mScreenHeight - this.getHeight();
    }

    setY(moveY);
  }

  public String getText() {
    return text;
  }

  protected boolean isNearestLeft() {
    // mScreenWidth already excludes the view's width, so this is the middle of the travel range.
    // Example: screen 1080, view 200 give mScreenWidth 880 and middle 440; X 300 snaps left to 10.
    int middle = mScreenWidth / 2;
    return getX() < middle;
  }

  protected boolean isOnClickEvent() {
    return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD;
  }

  public void moveToEdge() {

    float moveDistance = isNearestLeft() ? MARGIN_EDGE : mScreenWidth - MARGIN_EDGE;
    // Only X changes; the current Y is kept as the target.
    mMoveAnimator.start(moveDistance, getY());
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    if (event == null) {
      return false;
    }

    if (!canDrag) {
      // Returning false leaves the touch unconsumed, so parent views can handle it.
      return false;
    }

    switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        changeOriginalTouchParams(event);
        // init runs in the constructor before layout, when getWidth() is still 0, so the width is
        // refreshed on each press.
        updateSize();
        // This cancels a glide still running, so it does not fight the new drag.
        mMoveAnimator.stop();
        break;
      case MotionEvent.ACTION_MOVE:
        updateViewPosition(event);
        break;
      case MotionEvent.ACTION_UP:
        if (isOnClickEvent()) {
          // On a quick tap, the size is refreshed in a posted runnable before snapping; a longer
          // drag snaps at once, using the size from ACTION_DOWN.
          post(new Runnable() {
            @Override
            public void run() {
              updateSize();
              moveToEdge();
            }
          });
        }
        else {
          moveToEdge();
        }
        break;
    }

    // Every action is consumed while dragging is on, including ones not handled above.
    return true;
  }

  public void setCanDrag(boolean canDrag) {
    this.canDrag = canDrag;
  }

  public void setText(String text) {
    this.text = text;
  }

  protected void updateSize() {
    // Screen width minus the view's own width: the largest X that keeps the view fully on screen.
    mScreenWidth = DensityUtils.getScreenWidth(getContext()) - getWidth();
    mScreenHeight = DensityUtils.getScreenHeight(getContext());
  }

  protected class MoveAnimator implements Runnable {
    /**
     * Bound to the main looper, so each animation step runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private float destinationX;
    private float destinationY;
    private long startingTime;

    private void stop() {
      handler.removeCallbacks(this);
    }

    @Override public void run() {

      // The animation stops once the view's root is no longer attached to a window.
      if (getRootView() == null || getRootView().getParent() == null) {
        return;
      }

      // Progress grows linearly over 400 ms, and each frame covers that fraction of the remaining
      // distance, so the motion slows near the target. Example: at 100 ms, progress is 0.25, so
      // 400px left becomes a 100px step. At progress 1 the view lands exactly.
      float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
      float deltaX = (destinationX - getX()) * progress;
      float deltaY = (destinationY - getY()) * progress;
      move(deltaX, deltaY);

      if (progress < 1) {
        // The step is reposted each frame until the 400 ms have passed.
        handler.post(this);
      }
    }

    void start(float x, float y) {
      this.destinationX = x;
      this.destinationY = y;
      // The timer restarts from now, so each start() gets a full 400 ms.
      startingTime = System.currentTimeMillis();
      handler.post(this);
    }
  }
}
