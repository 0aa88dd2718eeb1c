/*
 * Shows images from a list of URLs and a starting index, both read from the launching intent. It
 * inflates one PinchImageView page per URL into a ViewPager and keeps a row of dot indicators in
 * step with the selected page. Tapping any image or the close button finishes the activity. With
 * no URLs it shows a delayed toast and leaves the pager empty. With fewer than two images the dot
 * row is hidden.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.ViewPagerBean;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.view.PinchImageView;
import com.vallania.ordersystem.view.viewpager.ViewPagerAdapter;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览activity，展示图片
 */
@Animation
@Header(cText = "图片浏览", usable = false)
public class ImageActivity extends HptBaseActivity {

    @Id(R.id.image_view_pager)
    private ViewPager viewPager;
    @Id(R.id.bottom_points)
    private LinearLayout pointsContainer;
    @Id(R.id.image_close)
    private ImageView closeButton;

    /**
     * Filled from the "mArray" extra and is null when the intent carries no such list.
     */
    private List<String> imageUrls;
    private ViewPagerAdapter adapter;

    private void loadImages() {
        if (imageUrls == null || imageUrls.isEmpty()) {
            // The toast is posted 300 ms later rather than shown at once. Returning here also
            // skips setupPoints, so no dots are built.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("无图片信息");
                }
            }, 300);
            return;
        }
        List<ViewPagerBean> data = new ArrayList<>();
        for (String url : imageUrls) {
            View inflate = View.inflate(this, R.layout.item_image, null);
            PinchImageView pinchImageView = (PinchImageView) inflate.findViewById(R.id.item_image);
            // The same loading drawable is passed for both drawable arguments.
            ImageLoader.loadImageWithPlaceholder(pinchImageView, url, R.drawable.ic_img_loding, R.drawable.ic_img_loding);
            pinchImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            ViewPagerBean vpb = new ViewPagerBean();
            // The inflated root is stored as a ViewGroup in the bean that the adapter consumes.
            vpb.mView = (ViewGroup) inflate;
            data.add(vpb);
        }
        adapter.setData(data);
        // Builds one dot per page, so the indicator count matches the adapter's page count.
        setupPoints(data.size());
    }

    /**
     * 高亮改变focus的点
     */
    public void highlightPoint(int position) {
        // Resets every dot to gray, then turns only the dot at position red. A position past the
        // last dot leaves all of them gray.
        for (int i = 0; i < pointsContainer.getChildCount(); i++) {
            ImageView childAt = (ImageView) pointsContainer.getChildAt(i);
            childAt.setImageResource(R.drawable.shape_gray_point);
            if (i == position) {
                childAt.setImageResource(R.drawable.shape_red_point);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        imageUrls = getIntent().getStringArrayListExtra("mArray");
        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        loadImages();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // An index of 0 needs no work, because setupPoints already highlighted the first dot. This
        // jump happens before the page listener is registered, so the matching dot is highlighted
        // by hand here.
        int pos = getIntent().getIntExtra("position", 0);
        if (pos > 0) {
            viewPager.setCurrentItem(pos);
            highlightPoint(pos);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the red dot on the page the user swipes to.
                highlightPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupPoints(int count) {
        // Zero or one page needs no indicator, so the container is hidden and no dots are made.
        if (count == 0 || count == 1) {
            pointsContainer.setVisibility(View.GONE);
            return;
        }
        // Clears dots from an earlier call so repeated setup does not duplicate them.
        if (pointsContainer.getChildCount() > 0) {
            pointsContainer.removeAllViews();
        }
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gives each dot a 3 dp left margin, converted to pixels for this screen.
            params.leftMargin = DensityUtils.dp2px(this, 3f);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.shape_gray_point);
            pointsContainer.addView(imageView);
        }
        if (count > 0) {
            highlightPoint(0);
        }
    }
}
