/*
 * Drives both pulls by moving a single value, the header's top margin. At -barHeight the header is
 * hidden, at 0 it shows fully, and at -2*barHeight the whole column shifts up so the footer shows
 * below the content. onInterceptTouchEvent takes the gesture from the child once direction() picks
 * a pull, and onTouchEvent then moves the margin by half the drag. A release past the threshold
 * sets refreshing or loading and calls the matching listener. The caller must then call
 * onHeaderRefreshFinish or onFooterLoadFinish, because no new pull starts while either flag is
 * set.
 */
package com.vallania.core.view.pullview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout of a header bar, one scrolling child and a footer bar. The header sits above
 * the top edge: pulling the child down from its top shows it and, pulled far enough, refreshes;
 * pulling the child up from its bottom shows the footer and, pulled far enough, loads more.
 */
public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    /**
     * Height of both bars in pixels; every threshold is a multiple of it.
     */
    private final int barHeight;
    /**
     * Drags shorter than the system touch slop stay with the child, so taps and small moves are
     * not taken as pulls.
     */
    private final int touchSlop;
    private TextView headerView;
    private TextView footerView;
    private OnHeaderRefreshListener headerListener;
    private OnFooterLoadListener footerListener;
    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable = true;
    /**
     * Set by a release that starts a refresh; cleared only by onHeaderRefreshFinish. loading works
     * the same way with onFooterLoadFinish.
     */
    private boolean refreshing;
    private boolean loading;
    /**
     * The pull chosen for the current gesture; reset on ACTION_DOWN and after every release.
     */
    private int pull = PULL_NONE;
    /**
     * Y of the last ACTION_DOWN; every drag distance is measured from it.
     */
    private float downY;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 50dp: at density 3 this gives 150 px.
        barHeight = (int) (50 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TextView header = createBar("下拉刷新");
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        // The negative margin puts the header above the top edge, hidden until a pull lowers it.
        params.topMargin = -barHeight;
        addView(header, params);
        TextView footer = createBar("上拉加载更多");
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        headerView = header;
        footerView = footer;
    }

    private TextView createBar(String text) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        bar.setText(text);
        return bar;
    }

    /**
     * Children from the layout go between the header and the footer.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The constructor adds the header and footer while footerView is still null, so they
        // append normally. Later appends (index -1) land at childCount - 1, just before the
        // footer, giving the order header, content, footer.
        if (footerView != null && (index < 0 || index >= getChildCount())) {
            index = getChildCount() - 1;
        }
        super.addView(child, index, params);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public View getFooterView() {
        return footerView;
    }

    public void onHeaderRefreshFinish() {
        refreshing = false;
        headerView.setText("下拉刷新");
        if (!loading) {
            // Hides the header only if no load holds the margin at -2*barHeight;
            // onFooterLoadFinish mirrors this for a running refresh.
            setHeaderMargin(-barHeight);
        }
    }

    public void onFooterLoadFinish() {
        loading = false;
        footerView.setText("上拉加载更多");
        if (!refreshing) {
            setHeaderMargin(-barHeight);
        }
    }

    private View getContent() {
        // The content exists only once a child sits between the two bars. Without it, direction()
        // allows pulls both ways.
        return getChildCount() > 2 ? getChildAt(1) : null;
    }

    private int direction(float dy) {
        // No pull starts while a refresh or load runs, so the margin stays where the release left
        // it.
        if (refreshing || loading || Math.abs(dy) < touchSlop) {
            return PULL_NONE;
        }
        View content = getContent();
        // canScrollVertically(-1) being false means the child is at its top, so the drag is a pull
        // and not a scroll. The same test with 1 checks the bottom for a pull up.
        if (dy > 0 && pullRefreshEnable && headerListener != null
                && (content == null || !content.canScrollVertically(-1))) {
            return PULL_DOWN;
        }
        if (dy < 0 && loadMoreEnable && footerListener != null
                && (content == null || !content.canScrollVertically(1))) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    /**
     * Both bars move through this one margin, because the header's offset shifts every child below
     * it.
     */
    private void setHeaderMargin(int margin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = margin;
        headerView.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // onInterceptTouchEvent also sees ACTION_DOWN when the child handles the touch, so downY
        // is set either way.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pull = PULL_NONE;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Returning true takes the gesture from the child; the following moves reach
            // onTouchEvent with pull already set.
            pull = direction(event.getY() - downY);
            return pull != PULL_NONE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed before the switch; it is unused for ACTION_DOWN, which sets downY anew.
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pull = PULL_NONE;
                // Returning true on ACTION_DOWN keeps the move and up events coming when no child
                // took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    pull = direction(dy);
                }
                // Half of the finger's way, so the bar follows with some resistance.
                if (pull == PULL_DOWN) {
                    // dy is clamped at 0, so dragging back above the start does not lift the
                    // header further. With barHeight 150, dy 300 gives -150 + 150 = 0, the release
                    // point.
                    int margin = -barHeight + (int) Math.max(0, dy) / 2;
                    setHeaderMargin(margin);
                    headerView.setText(margin >= 0 ? "松开刷新" : "下拉刷新");
                } else if (pull == PULL_UP) {
                    // The margin drops below -barHeight as the finger moves up. With barHeight
                    // 150, dy -300 gives -150 - 150 = -300 = -2*barHeight, which shows the whole
                    // footer and arms the load.
                    int margin = -barHeight + (int) Math.min(0, dy) / 2;
                    setHeaderMargin(margin);
                    footerView.setText(margin <= -2 * barHeight ? "松开加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never starts a refresh or load; it only snaps back.
                boolean released = event.getActionMasked() == MotionEvent.ACTION_UP;
                int margin = ((LayoutParams) headerView.getLayoutParams()).topMargin;
                if (released && pull == PULL_DOWN && margin >= 0) {
                    refreshing = true;
                    // The header is pinned fully shown while refreshing, however far it was pulled
                    // past 0.
                    setHeaderMargin(0);
                    headerView.setText("正在刷新...");
                    headerListener.onHeaderRefresh(this);
                } else if (released && pull == PULL_UP && margin <= -2 * barHeight) {
                    loading = true;
                    // The margin is pinned where the footer shows fully until onFooterLoadFinish.
                    setHeaderMargin(-2 * barHeight);
                    footerView.setText("正在加载...");
                    footerListener.onFooterLoad(this);
                } else if (!refreshing && !loading) {
                    setHeaderMargin(-barHeight);
                }
                pull = PULL_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
