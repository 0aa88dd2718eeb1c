/*
 * Vertical container showing a horizontally scrollable row of tabs built from a TabAdapter, with
 * an underline view that slides under the selected tab. setAdapter sets default colors and runs
 * setup, which rebuilds the tabs in TabH, creates the underline once and selects position 0. Each
 * selection, by tap or by setPosition, ends in TabH calling the listener installed in init. That
 * listener animates the underline and passes changes on to the outside listener. Scrolling the
 * TabScrollView calls offset to keep the underline under its tab.
 */
package com.vallania.ordersystem.view.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;

/**
 * 可滑动
 */
public class TabGroup extends LinearLayout implements TabScrollView.OnScrollListener {
    private TabScrollView mTabScrollView;
    //用来显示菜单支持横向移动
    private TabH mTabH;
    private TabAdapter mAdapter;
    private OnTabClickListener onTabClickListener;
    /**
     * 颜色
     */
    private int mClickColor, mDefaultColor;

    /**
     * 标线
     */
    private View mRedLine;
    private int mHorizontalMargin;
    private int mHorizontalHeight;
    private int mVerticalLineWidth;
    /**
     * 位置设定
     */
    private int mLinePosition;
    private int mCurrentPosition;
    private int mDistance;

    public TabGroup(Context context) {
        super(context);
        init();
    }

    public TabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // TabH casts getParent().getParent() to TabGroup. The inflated layout must therefore keep
        // tab_h directly inside tab_scroll_view, which sits directly inside this group.
        inflate(getContext(), R.layout.tab_container, this);
        mTabH = (TabH) findViewById(R.id.tab_h);
        /*
         * 设置横向点击监听，将标线移动到选中的位置
         */
        mTabH.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onClick(int position) {
                // Example: tapping tab 2 with the line at 0 disables all tabs, animates right and
                // reports 2. When the animation ends it reselects 2, so current equals line, the
                // tabs are re-enabled and nothing is reported a second time.
                mCurrentPosition = position;
                if (mCurrentPosition == mLinePosition) {
                    mTabH.enableItem();
                }
                if (mRedLine != null) {
                    if (mCurrentPosition > mLinePosition) {
                        toRight();
                    } else {
                        toLeft();
                    }
                }
                if (onTabClickListener != null && mLinePosition != mCurrentPosition) {
                    onTabClickListener.onClick(position);
                }
                mLinePosition = mCurrentPosition;
            }
        });
        mTabScrollView = (TabScrollView) findViewById(R.id.tab_scroll_view);
        mTabScrollView.setOnScrollListener(this);
        setHorizontalScrollBarEnabled(false);
    }

    private void setup() {

        mTabH.clearTabs();
        int count = mAdapter.getCount();
        if (count == 0) {
            mTabH.setVisibility(GONE);
        } else {
            mTabH.setVisibility(VISIBLE);
        }

        // Casts to LinearLayout.LayoutParams, so the group must already have such params when
        // setAdapter runs. Example: a 1080 px screen with 20 px side margins gives 1040, so 4 tabs
        // are 260 px each. Integer division drops any remainder.
        int width = getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight()
                - ((LayoutParams) getLayoutParams()).leftMargin - ((LayoutParams) getLayoutParams()).rightMargin;


        for (int i = 0; i < count; i++) {
            TextView child = mAdapter.getView(getContext(), i);

            //每个菜单的宽度
            int itemWidth = width / mAdapter.getCount();
            mTabH.addTab(child, i, itemWidth);
        }

        // The underline is built only once, sized from the first tab's width at that moment.
        if (mRedLine == null && count > 0) {
            setupHorizontalLine();
        }

        //进入界面定位为第一个位置
        setPosition(0);
    }

    private void startAnimation(int newPosition, int duration) {
        /*
         * 移动红色标线到对应位置，并且将位置赋予给当前位置
         */
        ObjectAnimator oa = ObjectAnimator.ofFloat(mRedLine, "translationX", newPosition).setDuration(duration);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setPosition(mCurrentPosition);
            }
        });
        oa.start();
    }

    private void toLeft() {
        if (mCurrentPosition == mLinePosition) {
            return;
        }
        // The target is a translationX of current*distance, provided the line's layout left equals
        // the margin. The duration is 100 ms per tab crossed.
        int newPosition = (int) (mRedLine.getX() - mHorizontalMargin - mDistance * (mLinePosition - mCurrentPosition));
        startAnimation(newPosition, Math.abs(mLinePosition - mCurrentPosition) * 100);
    }

    private void toRight() {
        if (mCurrentPosition == mLinePosition) {
            return;
        }
        // Example: distance 200, margin 20, line at tab 1 (x 220, right 180) moving to tab 3 gives
        // 220+180+200 = 600 = 3*200.
        int newPosition = (int) (mRedLine.getX() + mRedLine.getRight() + mDistance * (mCurrentPosition - mLinePosition - 1));
        startAnimation(newPosition, Math.abs(mCurrentPosition - mLinePosition) * 100);
    }

    public int getClickColor() {
        return mClickColor;
    }

    public int getDefaultColor() {
        return mDefaultColor;
    }

    /**
     * Example: distance 200, margin 20, line at tab 2, scroll 150 and divider width 0 put the line
     * at x 270.
     */
    @Override
    public void offset(int x, int y) {
        if (mRedLine == null) {
            return;
        }
        mRedLine.setX(mLinePosition * mDistance + mHorizontalMargin - x + mVerticalLineWidth);
    }

    public void setAdapter(TabAdapter adapter) {
        mAdapter = adapter;
        mTabH.setAdapter(mAdapter);
        // A value of 0 counts as unset, so set colors before this call or they are replaced by the
        // defaults.
        if (mClickColor == 0) {
            mClickColor = getContext().getResources().getColor(R.color.cF23030);
        }
        if (mDefaultColor == 0) {
            mDefaultColor = getContext().getResources().getColor(R.color.c333333);
        }
        setup();
    }

    public void setClickColor(int clickColor) {
        mClickColor = clickColor;
    }

    public void setDefaultColor(int defaultColor) {
        mDefaultColor = defaultColor;
    }

    public void setHorizontalLineHeight(int redLineHeight) {
        if (mHorizontalHeight == redLineHeight) {
            return;
        }
        mHorizontalHeight = redLineHeight;

        // Before the underline exists, the height is only stored for setupHorizontalLine.
        if (mRedLine == null) {
            return;
        }
        ((LinearLayout.LayoutParams) mRedLine.getLayoutParams()).height = redLineHeight;
        mRedLine.requestLayout();
    }

    public void setHorizontalLineMargin(int redLineMargin) {
        // A repeat of the same nonzero margin is ignored, while 0 always re-applies. The width
        // keeps the line centred: distance 200 and margin 20 give 160.
        if (mHorizontalMargin == redLineMargin && redLineMargin != 0) {
            return;
        }
        mHorizontalMargin = redLineMargin;

        if (mRedLine == null) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRedLine.getLayoutParams();
        params.leftMargin = mHorizontalMargin;
        params.width = mDistance - mHorizontalMargin * 2;
        mRedLine.requestLayout();
    }

    public void setOnTabClickListener(OnTabClickListener l) {
        onTabClickListener = l;
    }

    public void setPosition(int position) {
        if (position < 0) {
            position = 0;
        }
        // With no tabs this clamps to -1, which TabH ignores because it has no current tab.
        if (position >= mTabH.getTabs().size()) {
            position = mTabH.getTabs().size() - 1;
        }
        mTabH.setPosition(position);
    }

    public void setVerticalLineColor(int verticalLineColor) {
        mTabH.setVerticalLineColor(verticalLineColor);
    }

    public void setVerticalLineMargin(int verticalLineMargin) {
        mTabH.setVerticalLineMargin(verticalLineMargin);
    }

    public void setVerticalLineWidth(int verticalLineWidth) {
        // Stored here too because offset adds it to the underline's x.
        mVerticalLineWidth = verticalLineWidth;
        mTabH.setVerticalLineWidth(verticalLineWidth);
    }

    public interface OnTabClickListener {
        void onClick(int position);
    }

    void setupHorizontalLine() {
        mRedLine = new View(getContext());
        // The color is read once, so changing the click color later leaves the underline as it is.
        mRedLine.setBackgroundColor(getClickColor());
        int redHeight = mHorizontalHeight;

        LayoutParams redParams = null;

        if (mTabH.getChildCount() > 0) {
            mDistance = mTabH.getChildAt(0).getLayoutParams().width;

            int width = mDistance - mHorizontalMargin * 2;
            redParams = new LayoutParams(width, redHeight);
            redParams.leftMargin = mHorizontalMargin;
        }

        if (redParams != null) {
            addView(mRedLine, redParams);
        } else {
            addView(mRedLine);
        }
    }
}
