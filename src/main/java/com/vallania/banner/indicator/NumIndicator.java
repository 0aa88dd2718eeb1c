/*
 * Draws a banner page counter such as "2/5" in white text on a translucent rounded box of fixed
 * size. Drawing and measuring both read the page count from the inherited config. When there is
 * one page or none, they stop right after the base class call and add nothing of their own.
 */
package com.vallania.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.util.BannerUtils;

public class NumIndicator extends BaseIndicator {

    private int width;
    private int height;
    private int cornerRadius;

    public NumIndicator(Context context) {
        this(context, null);
    }

    public NumIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(BannerUtils.dp2px(10));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Sizes are converted from dp once, at construction: the box is 30 by 15 dp and the text
        // is 10 dp. The corner radius is larger than the box height.
        width = (int) BannerUtils.dp2px(30); //宽高按需求自行更改
        height = (int) BannerUtils.dp2px(15);
        cornerRadius = (int) BannerUtils.dp2px(20);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        RectF backRect0 = new RectF(0, 0, width, height);
        mPaint.setColor(Color.parseColor("#70000000"));
        canvas.drawRoundRect(backRect0, cornerRadius, cornerRadius, mPaint);
        // getCurrentPosition is zero-based, so with five pages position 0 shows as "1/5".
        String currentPage = (config.getCurrentPosition() + 1) + "/" + count;
        mPaint.setColor(Color.WHITE);
        // Align.CENTER centres the text on width / 2. The baseline sits at 70% of the height,
        // about 10.5 of 15 dp, which places 10 dp text near the middle.
        canvas.drawText(currentPage, width / 2, (float) (height * 0.7), mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        // Replaces the size super measured with the fixed box size, whatever specs the parent
        // passed.
        setMeasuredDimension(width, height);
    }

}
