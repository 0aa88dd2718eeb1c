/*
 * Shows a full-screen guide page in a ViewPager through PageAdapter, decoding its drawable at a
 * sample size fitted to the screen's pixel count. Tapping the page stores the app version code in
 * preferences when none is stored yet, then opens MainActivity and finishes. Every decoded bitmap
 * is kept in a list so it can be recycled when the activity is destroyed. The back key is
 * swallowed, so the guide can only be left by tapping the page.
 */
package com.vallania.ordersystem.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.PageAdapter;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.util.KSPreference;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import base.common.util.AppInfo;

@Animation
@Header(cText = "引导页", usable = false)
public class GuideActivity extends HptBaseActivity {

    @Id(R.id.guide_viewpager)
    private ViewPager viewPager;

    /**
     * Holds every bitmap decoded for the pages. onDestroy recycles each one, so each bitmap must
     * be added here when it is created.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * 计算缩放倍率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Rounds the initial factor. At most 8, it goes up to a power of two: 3 becomes 4 and 6
        // becomes 8. Above 8, it goes up to a multiple of 8: 9 and 12 become 16, and 17 becomes
        // 24. An initial factor of 0 skips the loop and yields 1.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }


    /**
     * 计算缩放倍率
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // A value of -1 means no limit. The lower bound is the smallest factor that keeps the
        // pixel count within maxNumOfPixels. A 2160x3840 image with a 1080x1920 limit gives
        // sqrt(4) = 2. An image already inside the limit gives 1.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        // When a minimum side is given, its upper bound is returned and the pixel bound is
        // ignored.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }


    /**
     * 解码图片
     */
    private Bitmap decodeBitmap(int id) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels. The sample
        // size computation needs those two values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), id, options);
        // Passes no minimum side and caps the decoded image at the screen's width times height in
        // pixels.
        options.inSampleSize = calculateInSampleSize(
                options,
                -1,
                (getResources().getDisplayMetrics().widthPixels
                        * getResources().getDisplayMetrics().heightPixels));
        // Must be cleared so the second pass decodes real pixels with the chosen inSampleSize.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(getResources(), id, options);
    }


    /**
     * 创建View
     */
    private List<View> buildPages() {
        List<View> pages = new ArrayList<>();
        // Only one page is built, so the listener added to the last page sits on this single guide
        // page.
        pages.add(createPageView(R.drawable.guide_1));
        pages.get(pages.size() - 1).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String verCode = KSPreference.getValue(GuideActivity.this, "HPT_Config", "version_code", "");
                String appVersionCode = AppInfo.getVersionCode(GuideActivity.this);
                // Writes the version code only when the key is empty, so a stored value is never
                // overwritten here.
                if (TextUtils.isEmpty(verCode)) {
                    KSPreference.putValue(GuideActivity.this, "HPT_Config", "version_code", appVersionCode);
                }
                goIntent(MainActivity.class);
                noAnimFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return pages;
    }

    /**
     * 创建对应view
     */
    private ImageView createPageView(int colorID) {
        ImageView imageView = new ImageView(this);
        // The argument is decoded as a drawable resource. The bitmap is kept in the list so
        // onDestroy can recycle it.
        bitmaps.add(decodeBitmap(colorID));
        imageView.setImageBitmap(bitmaps.get(bitmaps.size() - 1));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        this.title = "引导页面";
        PageAdapter pageAdapter = new PageAdapter();
        viewPager.setAdapter(pageAdapter);
        // Pages are built after the adapter is attached and handed over in a single call.
        pageAdapter.setData(buildPages());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never reaches the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
