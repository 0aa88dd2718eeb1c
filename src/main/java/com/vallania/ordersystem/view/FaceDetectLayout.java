/*
 * Draws a white mask over the whole view with a transparent circular hole, a white ring and a
 * gradient ring around it, plus optional text lower on the screen. onLayout derives the circle
 * centre and radius from the view bounds and builds the gradient and hole rectangle once. onDraw
 * reads those fields, so the shapes only land in place after a layout pass. setText stores the
 * label and schedules a redraw, and getFaceDetectRect exposes the hole bounds.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vallania.ordersystem.R;

/**
 * 功能: 人脸识别外观
 */
public class FaceDetectLayout extends View {

    private Paint mColorPaint;
    private Paint mColor1Paint;
    private float mR;
    private float mX;
    private float mY;

    public static final float HEIGHT_RATIO = 0.2f;
    /**
     * Fraction of half the height by which the circle centre is raised above the view centre.
     */
    public static final float HEIGHT_EXT_RATIO = 0.2f;
    /**
     * Fraction of half the width removed to get the radius, so the circle spans 60% of the width.
     */
    public static final float WIDTH_SPACE_RATIO = 0.4f;

    public FaceDetectLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        // A software layer makes the CLEAR paint erase pixels of this view's own layer, leaving a
        // transparent hole instead of a black disc.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mBGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBGPaint.setColor(Color.WHITE);
        mBGPaint.setStyle(Paint.Style.FILL);
        mBGPaint.setAntiAlias(true);
        mBGPaint.setDither(true);

        mFaceRoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFaceRoundPaint.setStyle(Paint.Style.FILL);
        // In CLEAR mode, drawing with this paint erases whatever was drawn earlier in that area,
        // whatever its colour.
        mFaceRoundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mFaceRoundPaint.setAntiAlias(true);
        mFaceRoundPaint.setDither(true);

        mBlackPaint = new Paint();
        mBlackPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.nsp50));
        mBlackPaint.setColor(Color.BLACK);
        mBlackPaint.setTextAlign(Paint.Align.CENTER);

        // Gets its gradient shader in onLayout.
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mColor1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColor1Paint.setColor(Color.WHITE);
    }

    private Paint mBGPaint;
    private Paint mFaceRoundPaint;
    private Paint mBlackPaint;

    private String text;
    private LinearGradient linearGradient;

    private Rect textBound = new Rect();

    private Rect mFaceDetectRect;

    /**
     * Null until the first onLayout; afterwards it holds the bounds from that first layout only.
     */
    public Rect getFaceDetectRect() {
        return mFaceDetectRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The order matters: fill white, draw a gradient disc of radius mR+30, then a white disc
        // of mR+10, leaving a 20px gradient ring, then clear the inner disc, leaving a 10px white
        // ring around a transparent hole.
        canvas.drawPaint(mBGPaint);
        canvas.drawCircle(mX, mY, mR + 10 + 20, mColorPaint);
        canvas.drawCircle(mX, mY, mR + 10, mColor1Paint);
        canvas.drawCircle(mX, mY, mR, mFaceRoundPaint);
        if (!TextUtils.isEmpty(text)) {
            mBlackPaint.getTextBounds(text, 0, text.length(), textBound);
            // Uses the display width rather than the view width, so the text is centred on the
            // screen; textBound.left removes the glyph's left bearing.
            int x = getResources().getDisplayMetrics().widthPixels / 2 - textBound.left;
            // The baseline sits at three quarters of the display height, with the division done
            // first, e.g. 1920 / 4 * 3 = 1440.
            canvas.drawText(text, x,
                    getResources().getDisplayMetrics().heightPixels / 4 * 3,
                    mBlackPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float width = right - left;
        float height = bottom - top;
        float centerX = width / 2;
        float centerY = height / 2;

        // Example for a 1080x1920 view: centerX 540, centerY 960, yCenterExt 192, yCenter 768, r =
        // 540 - 216 = 324.
        float yCenterExt = centerY * HEIGHT_EXT_RATIO;
        float yCenter = centerY - yCenterExt;
        float r = centerX - centerX * WIDTH_SPACE_RATIO;

        // Created once, so later layouts with another size update mX, mY and mR but not this rect.
        if (mFaceDetectRect == null) {
            mFaceDetectRect = new Rect((int) (centerX - r),
                    (int) (yCenter - r),
                    (int) (centerX + r),
                    (int) (yCenter + r));
        }

        mX = centerX;
        mY = yCenter;
        mR = r;

        if (null == linearGradient) {
            // The gradient runs vertically from mR+40 above the centre to mR+40 below it, just
            // beyond the outer ring at mR+30, with the first colour at the top; it is also built
            // only once.
            linearGradient = new LinearGradient(mX, mY - mR - 10 - 30,
                    mX, mY + mR + 10 + 30, new int[]{Color.parseColor("#FFA39C"), Color.parseColor("#FEECEC")},
                    null, Shader.TileMode.CLAMP);

            mColorPaint.setShader(linearGradient);
        }
    }

    /**
     * A null or empty text hides the label; postInvalidate lets this be called from any thread.
     */
    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public FaceDetectLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FaceDetectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
