/*
 * A horizontally draggable row of children that follows the finger and keeps gliding after a quick
 * release. Measuring and layout put children side by side, so the group can be wider than the
 * screen. Dragging moves the whole group through translationX, inside limits worked out once after
 * the first layout. On release a Scroller fling carries on the motion, and computeScroll applies
 * it frame by frame. On press the code climbs to an enclosing ScrollView and asks it not to
 * intercept, then hands the gesture back after 50 px of vertical drift or on lift.
 */
package com.vallania.ordersystem.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.Scroller;

public class GoodListView extends ViewGroup {
    /**
     * Starts as the direct parent and is moved up on press until it reaches a ScrollView or the
     * decor view. It is kept between gestures, so later presses start from the ancestor already
     * found.
     */
    private ViewGroup mScrollView;

    private int mMeasureWidth;
    private int mMeasureHeight;
    // 屏幕宽度
    private int mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

    /**
     * Raw screen coordinates of the press, used to test vertical drift and whether the finger
     * moved at all.
     */
    private int mDownX;
    private int mDownY;
    private int mStartX;
    private int mUpX;
    /**
     * Raw X of the last move that was applied; each move's offset is measured from here.
     */
    private int mMoveX;
    private int mMaxX;
    private int mMinX;
    /**
     * Working copy of the current translationX during a drag and the start point of a fling.
     */
    private int mScrollX;
    /**
     * Direction of the last move event, used on release to fix the sign of the fling velocity.
     */
    private boolean isLeft;
    // 自定义速度追踪器
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    // 最小滑动速度
    private int mMinimumVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
    // 最大滑动速度
    private int mMaximumVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
    private Scroller mScroller = new Scroller(getContext());
    private int mCurrentX;

    {
        // 监听布局执行完毕了
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs once after the first layout to fix the drag limits. Example: width 1500, screen
            // 1080, left 0 gives mMinX = -1500 + 1080 - 0 = -420 and mMaxX = 0. Removing the
            // listener keeps these values from later layouts.
            @Override
            public void onGlobalLayout() {
                // 获取当前的X位置
                mStartX = getLeft();
                // 根据ViewGroup的宽度和屏幕宽度, 获取ViewGroup最小可以滑动到的X位置
                mMinX = -getMeasuredWidth() + getResources().getDisplayMetrics().widthPixels - mStartX;
                // 获取ViewGroup最大可以滑动到的X位置
                mMaxX = mStartX;
                // 取消监听
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public GoodListView(Context context) {
        this(context, null);
    }

    public GoodListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GoodListView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void computeScroll() {
        // True while a fling runs. postInvalidate causes another draw, which calls computeScroll
        // again, so the loop lasts until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            // 设置平移位置
            setTranslationX(mScroller.getCurrX());
            // 刷新
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mScrollView == null) {
            // 获取ViewGroup的父控件
            mScrollView = (ViewGroup) getParent();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Climbs one parent per pass. The inner break leaves only this loop, and the break
                // after it leaves the switch.
                while (true) {
                    // 父控件是ScrollView或者已经到达根布局时停止查找
                    if (mScrollView instanceof ScrollView || mScrollView == ((Activity) getContext()).getWindow().getDecorView()) {
                        // 父控件是ScrollView时才处理
                        if (mScrollView instanceof ScrollView) {
                            // 请求不拦截事件
                            mScrollView.requestDisallowInterceptTouchEvent(true);
                        }

                        // 滚动没有结束的时候就停止
                        if (!mScroller.isFinished()) {
                            // 立即停止惯性滚动
                            mScroller.abortAnimation();
                        }

                        // 记录按下的坐标
                        mDownX = (int) ev.getRawX();
                        mDownY = (int) ev.getRawY();
                        // Resetting to the press X makes the first move measure its offset from
                        // the press point.
                        mMoveX = (int) ev.getRawX();
                        // 获取当前平移的X坐标
                        mScrollX = (int) getTranslationX();
                        break;
                    } else {
                        // 父控件不是ScrollView就继续寻找
                        mScrollView = (ViewGroup) mScrollView.getParent();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 追踪滑动直过程中速度
                mVelocityTracker.addMovement(ev);
                // 计算本次滑动的偏移量
                int excursion = (int) (ev.getRawX() - mMoveX);

                // 竖直方向滑动超过50像素时允许父控件拦截事件
                int downY = Math.abs((int) (ev.getRawY() - mDownY));
                // More than 50 px of vertical drift from the press lets the ScrollView take over,
                // for example to scroll vertically.
                if (downY > 50) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }

                // 此时滑动方向向左
                isLeft = excursion < 0;
                // excursion大于0时向右滑动，不能超过最大位置
                if (excursion > 0) {
                    // Position is translation plus offset plus the starting left. With start 0,
                    // translation -400 and offset -30, the result is -430, below -420, so the move
                    // is dropped. mMoveX is not updated then, so the next offset still counts from
                    // the last applied point.
                    int moveX = mScrollX + excursion + mStartX;
                    if (moveX > mMaxX) {
                        break;
                    }
                }

                // excursion小于0时向左滑动，不能超过最小位置
                if (excursion < 0) {
                    int moveX = mScrollX + excursion + mStartX;
                    if (moveX < mMinX) {
                        break;
                    }
                }

                mScrollX += excursion;
                setTranslationX(mScrollX);
                // 交换滑动初始位置
                mMoveX = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                // 记录滑动直到手指抬起的坐标
                mUpX = (int) ev.getRawX();
                // 滑动直到手指抬起，再次判断是否是父控件是ScrollView
                if (mScrollView instanceof ScrollView) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }

                // 计算当前速度
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                // 速度追踪器计算并获取速度
                int velocityX = (int) mVelocityTracker.getXVelocity();
                // 清空之前滑动的速度值
                mVelocityTracker.clear();

                // 手指发生了滑动时才处理，否则当作普通点击交给子控件
                if (Math.abs(mUpX - mDownX) > 5 || mDownX != mMoveX) {
                    // 滑动速度大于限定的最小速度的话，才产生滑动值的变化
                    if (Math.abs(velocityX) > mMinimumVelocity) {
                        // 向左滑动
                        if (isLeft && velocityX > 0) {
                            // Forces the velocity sign to match the direction of the last move.
                            velocityX = -velocityX;
                        }
                        // 向右滑动
                        if (!isLeft && velocityX < 0) {
                            velocityX = Math.abs(velocityX);
                        }

                        // 最小位置是屏幕宽度减去两倍起始点再减去ViewGroup的宽度
                        int startX = mScrollX;
                        // Lower limit for the fling. With width 1500, screen 1080 and start 20 it
                        // is -1500 + (1080 - 40) = -460. The upper limit passed below is 0, and
                        // velocity is scaled by 10 to lengthen the glide.
                        int maxX = -getMeasuredWidth() + (mScreenWidth - mStartX * 2);
                        mScroller.fling(startX,
                                0,
                                velocityX * 10,
                                0,
                                maxX,
                                0,
                                0,
                                0);
                        // 惯性滑动
                        postInvalidate();
                    }
                    // Consumes the lift after a drag whether or not a fling started, so children
                    // never see it as a click.
                    return true;
                }

                break;
            default:
                break;
        }
        // Press, move and every other event still reach the children through the normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        // 初始化摆放子控件的X坐标
        int left = getPaddingLeft();
        // Places children left to right from the left padding, each top-aligned at the top
        // padding. The bounds passed in are not used.
        for (int c = 0; c < getChildCount(); c++) {
            // 左边距加上当前子控件的宽度，就是右坐标
            int right = left + getChildAt(c).getMeasuredWidth();
            // 摆放顺序为左上右下
            getChildAt(c).layout(left, getPaddingTop(), right, getPaddingTop() + getChildAt(c).getMeasuredHeight());
            // 为了摆放下一个子控件前移
            left = left + getChildAt(c).getMeasuredWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 初始化宽度
        mMeasureWidth = 0;
        // 初始化临时高度
        int measureHeight = 0;
        for (int c=0; c<getChildCount(); c++) {
            // Each child is measured with the group's own specs, but the sum below ignores those
            // specs. This lets the group grow wider than its parent, which is what makes dragging
            // possible.
            measureChild(getChildAt(c), widthMeasureSpec, heightMeasureSpec);
            // 全部子控件的宽加起来才是ViewGroup的宽
            mMeasureWidth += getChildAt(c).getMeasuredWidth();
            // 子控件的高度当中最大的就是viewGroup的高
            measureHeight = Math.max(measureHeight, getChildAt(c).getMeasuredHeight());
        }

        // 子控件宽加左填充和右填充总和才是自定义ViewGroup的宽
        mMeasureWidth = mMeasureWidth + getPaddingLeft() + getPaddingRight();
        // 设置控件大小
        setMeasuredDimension(mMeasureWidth, measureHeight);
    }
}
