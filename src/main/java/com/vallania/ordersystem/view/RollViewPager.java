/*
 * Auto-rotating image banner: initTopImg turns a list of image URLs into rounded ImageViews and
 * links page changes to a row of indicator dots and a title TextView. startRoll then installs an
 * adapter that repeats those views over a near-endless page range and advances one page every 8
 * seconds. The timer, the handler and the page listener share mCurrent, so manual swipes and
 * automatic steps continue from the same page. initTitle and initTopImg must run before startRoll,
 * because the listener and the adapter read the title, dot and view lists. Detaching from the
 * window stops the timer, and reattaching restarts it.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.BannerItem;
import com.vallania.ordersystem.bean.HomeBanner;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class RollViewPager extends ViewPager {


    /**
     * Holds the raw adapter position, not the wrapped image index; the timer only ever increments
     * it.
     */
    private int mCurrent = 0;//记录当前页的位置

    private Context context;
    private MyAdapter myAdapter;
    /**
     * Dots are indexed like the images, so this list needs an entry for every image index.
     */
    List<ImageView> mDotList;
    /**
     * Titles are read with the same wrapped index as the dots.
     */
    List<String> titleList;

    List<String> imgUrlList;
    TextView top_news_title;
    /**
     * Built anew on each initTopImg call; the adapter reuses these same instances for every page
     * that maps to them.
     */
    List<ImageView> viewList;
    private OnBannerClickListener onBannerClickListener;
    private List<HomeBanner> banner;

    private OnBannerClickListenerNew onBannerClickListenerNew;
    private List<BannerItem> bannerItems;

    public RollViewPager(Context context, List<ImageView> mDotList) {
        super(context);
        this.context = context;
        this.mDotList = mDotList;
    }

    public void initTitle(List<String> titleList, TextView top_news_title) {
        this.titleList = titleList;
        this.top_news_title = top_news_title;
    }


    public void initTopImg(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
        viewList = new ArrayList<>();
        for (String bean : imgUrlList) {
            // The radius of 10 px goes to the int constructor, which sets it after the
            // attribute-based init has run.
            final ImageView imageView = new RoundImageView(getContext(), 10);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadBannerImage(imageView, bean);
            viewList.add(imageView);
        }

        addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Storing the position here lets the timer continue from a page the user swiped
                // to.
                mCurrent = position;
                // Maps the raw page position onto an image index: with 3 images, position 7 gives
                // 7 % 3 = 1, so dot 1 turns red and title 1 is shown. The negative branch keeps
                // the index in range if the remainder is below zero.
                int i = position % viewList.size();
                int n;
                if (i < 0) {
                    n = i + viewList.size();
                } else {
                    n = i;
                }
                // Each pass marks the selected dot red and any other dot white, so only the
                // selected dot ends up highlighted.
                for (int j = 0; j < mDotList.size(); j++) {
                    mDotList.get(n).setImageResource(R.drawable.shape_red_point1);
                    top_news_title.setText(titleList.get(n));
                    if (n != j) {
                        mDotList.get(j).setImageResource(R.drawable.shape_white_circle);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setBanner(List<HomeBanner> banner) {
        this.banner = banner;
    }

    public void setBannerItems(List<BannerItem> bannerItems) {
        this.bannerItems = bannerItems;
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public void setOnBannerClickListenerNew(OnBannerClickListenerNew onBannerClickListenerNew) {
        this.onBannerClickListenerNew = onBannerClickListenerNew;
    }

    private boolean mRollPaused = false;

    /**
     * Built with the default constructor, so it handles messages on the looper of the thread that
     * creates the view. Each message moves to mCurrent with animation and then schedules the next
     * step, which forms the loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setCurrentItem(mCurrent, true);

            // 继续下一轮自动轮播
            startRoll();
        }
    };

    /**
     * The first call creates and attaches the adapter and jumps to mCurrent without animation;
     * later calls only refresh the adapter. Every call posts one more delayed step, so a call made
     * while a step is pending starts a second chain of steps.
     */
    public void startRoll() {

        if (myAdapter == null) {
            myAdapter = new MyAdapter();
            setAdapter(myAdapter);
            setCurrentItem(mCurrent);
            myAdapter.notifyDataSetChanged();
        } else {
            myAdapter.notifyDataSetChanged();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 8000 ms the target page is advanced by one, and the handler performs the
                // actual move.
                mCurrent += 1;
                mHandler.sendEmptyMessage(0);
            }
        }, 8000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if a detach paused a roll that had already started; before the first
        // startRoll nothing is scheduled.
        if (mRollPaused) {
            mRollPaused = false;
            startRoll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Passing null clears both the pending runnable and any queued message. The paused flag is
        // set only once the adapter exists, that is, after rolling has begun.
        if (myAdapter != null) {
            mHandler.removeCallbacksAndMessages(null);
            mRollPaused = true;
        }
        super.onDetachedFromWindow();
    }


    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With zero or one image the real count is returned, so a single banner does not
            // scroll. Otherwise Integer.MAX_VALUE positions give practically endless swiping over
            // the repeated views.
            if (viewList.size() <= 1) {
                return viewList.size();
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * Left empty because views are shared across positions; instantiateItem moves each view to
         * its new page instead.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            int i = position % viewList.size();
            int n;
            if (i < 0) {
                n = i + viewList.size();
            } else {
                n = i;
            }

            ImageView imgageView = viewList.get(n);
            // The same ImageView serves every position with the same remainder, so it may still be
            // attached for another page. It is detached first because addView rejects a child that
            // already has a parent.
            ViewParent viewParent = imgageView.getParent();
            if (viewParent != null) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.removeView(imgageView);
            }
            container.addView(imgageView);

            // Clicks report the wrapped image index (0 to size-1), which is written into the
            // bean's position field before the callback runs.
            final int finalPosition = n;
            viewList.get(n).setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // If both listeners are set, both fire, and each one needs its own list
                    // (banner or bannerItems) to hold an entry at that index.
                    if (onBannerClickListener != null) {
                        banner.get(finalPosition).position = finalPosition;
                        onBannerClickListener.onBannerClick(banner.get(finalPosition));
                    }

                    if (onBannerClickListenerNew != null) {
                        bannerItems.get(finalPosition).position = finalPosition;
                        onBannerClickListenerNew.onBannerClick(bannerItems.get(finalPosition));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return viewList.get(n);
        }

    }

    public interface OnBannerClickListener {
        void onBannerClick(HomeBanner homeBanner);
    }

    public interface OnBannerClickListenerNew {
        void onBannerClick(BannerItem bannerItem);
    }


}
