/*
 * Wraps an AndroidX ViewPager with a row of dot indicators and a divider that can be shown or
 * hidden, and sizes the pager to the height of its first page. Pages come from ViewPagerAdapter
 * through setList, which resets to page 0 and rebuilds the dots. On each page change the listener
 * clears every bean's isSelect flag, flags the current one, repaints the dots and passes the
 * position to an optional OnPageSelectListener. A global layout listener measures again on each
 * layout pass, so the pager size follows changes in content.
 */
package com.vallania.ordersystem.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.bean.ViewPagerBean;
import com.kz.android.annotation.Id;
import com.kz.android.annotation.Inject;

import java.util.List;

public class ViewPager extends LinearLayout {
    @Id(R.id.view_viewpager)
    private androidx.viewpager.widget.ViewPager mView;
    @Id(R.id.view_point)
    private LinearLayout mPoints;
    @Id(R.id.pager_divider)
    private View mDivider;

    private ViewPagerAdapter mAdapter;
    private OnPageSelectListener onPageSelectListener;
    /**
     * Last height measured from the first page; 0 means there is no data, and resizing is skipped.
     */
    private int height;

    public interface OnPageSelectListener {
        void onSelect(int position);
    }

    public ViewPager(Context context) {
        super(context);
        init();
    }

    public ViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The @Id fields are read right after this, so the layout must be added before anything
        // touches mView, mPoints or mDivider.
        addView(Inject.idForObject(this, getContext(), R.layout.viewpager_view));
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mAdapter != null) {
                    height = mAdapter.getItemHeight();
                    LayoutParams params = (LayoutParams) mView.getLayoutParams();
                    // Params are written only when they differ, because setLayoutParams starts
                    // another layout pass and would otherwise loop. Example: the first page
                    // measures 300 px on a 1080 px wide screen, so params become 1080 x 300 once,
                    // and later passes find them equal and skip.
                    if (height != 0 && (params.height != height ||
                            params.width != getResources().getDisplayMetrics().widthPixels)) {
                        params.height = height;
                        params.width = getResources().getDisplayMetrics().widthPixels;
                        mView.setLayoutParams(params);
                    }
                }
            }
        });
        mAdapter = new ViewPagerAdapter();
        mView.setAdapter(mAdapter);
        mView.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clearing first leaves exactly one bean flagged; position comes from the pager,
                // so it indexes the adapter's data list.
                mAdapter.clearStatus();
                mAdapter.getData().get(position).isSelect = true;
                setPoint(position);
                if (onPageSelectListener != null) {
                    onPageSelectListener.onSelect(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void makePoint(int size) {
        // Zero or one page needs no indicator, so the row is hidden.
        if (size == 0 || size == 1) {
            mPoints.setVisibility(View.GONE);
            return;
        } else {
            mPoints.setVisibility(View.VISIBLE);
            // Dots from an earlier list are removed so that the dot count matches size.
            if (mPoints.getChildCount() > 0) {
                mPoints.removeAllViews();
            }
        }
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            // Spacing comes from the px6 dimension, applied as a left margin on every dot, the
            // first included.
            params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.px6);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.shape_gray_point);
            mPoints.addView(imageView);
        }
        if (size > 0) {
            // The first dot starts highlighted, matching setList's jump to page 0.
            setPoint(0);
        }
    }

    public ViewPagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentPage() {
        return mView.getCurrentItem();
    }

    public void goLast() {
        int last = getCurrentPage() - 1;
        // Steps back without wrapping: from page 0 it stays on 0.
        if (last <= 0) {
            last = 0;
        }
        mView.setCurrentItem(last);
    }

    public void goNext() {
        int next = getCurrentPage() + 1;
        // Wraps forward: with 3 pages, next from page 2 is 3, which is not below 3, so the pager
        // returns to 0.
        if (next >= mAdapter.getList().size()) {
            next = 0;
        }
        mView.setCurrentItem(next);
    }

    public void setList(List<ViewPagerBean> list) {
        mAdapter.setData(list);
        // The page is set before the dots are built, so makePoint's highlight matches the page
        // shown.
        mView.setCurrentItem(0);
        makePoint(mAdapter.getData().size());
    }

    public void setOnPageSelectListener(OnPageSelectListener onPageSelectListener) {
        this.onPageSelectListener = onPageSelectListener;
    }

    public void setPoint(final int position) {
        // Every dot is reset to gray first, so only the dot at position ends up red; a position
        // outside the row leaves all dots gray.
        for (int i = 0; i < mPoints.getChildCount(); i++) {
            ImageView imageView = (ImageView) mPoints.getChildAt(i);
            imageView.setImageResource(R.drawable.shape_gray_point);
            if (i == position) {
                imageView.setImageResource(R.drawable.shape_red_point);
            }
        }
    }

    public void setPointBackground(int color) {
        mPoints.setBackgroundColor(color);
    }

    public void showDivider(boolean show) {
        mDivider.setVisibility(show ? VISIBLE : GONE);
    }
}
