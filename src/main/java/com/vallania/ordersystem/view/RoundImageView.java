/*
 * Clips its drawable to a rounded rectangle. onDraw paints a rounded-rect mask into an offscreen
 * layer, then draws the drawable, converted to a bitmap and stretched to the view size, through a
 * SRC_IN transfer mode so that only pixels inside the mask remain. The corner radius comes from
 * the first attribute of its styleable, a setter or a constructor argument, and an optional shadow
 * can be added to the mask paint.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.vallania.ordersystem.R;

public class RoundImageView extends AppCompatImageView {
    private Paint mPaint;
    private int mBorderRadius = 0;
    private PorterDuffXfermode mXfermode;
    private boolean isShadow;

    public RoundImageView(Context context) {
        // init runs at each level of this constructor chain; it only reads attributes and rebuilds
        // the paint, so repeating it leaves the same state.
        this(context, null);
        init(context, null);
    }

    public RoundImageView(Context context, int mBorderRadius) {
        this(context);
        // Assigned after the chained constructor so it replaces the radius that init read from
        // attributes, which is 0 when there are none.
        this.mBorderRadius = mBorderRadius;
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables that report no intrinsic size (a value of 0 or less) are rendered at the
        // view's current size instead.
        int width = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;

    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Custom_Round_Image_View);
        // Reads index 0 as a pixel dimension; the default of 0 gives square corners.
        mBorderRadius = ta.getDimensionPixelOffset(0, 0);
        ta.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        if (isShadow) {
            // Switches to a software layer, then gives the paint a shadow (blur 10, offset 4 px
            // down), so the mask is drawn with that shadow.
            setLayerType(LAYER_TYPE_SOFTWARE, mPaint);
            mPaint.setShadowLayer(10, 0, 4, Color.parseColor("#dedede"));
        }
        int width = getWidth();
        int height = getHeight();

        // The offscreen layer keeps the mask-and-bitmap compositing from touching what is already
        // on the canvas.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, mBorderRadius, mBorderRadius, mPaint);
        // SRC_IN keeps the bitmap only where the mask was drawn, which cuts off the corners.
        mPaint.setXfermode(mXfermode);

        Bitmap bitmap = drawableToBitamp(getDrawable());
        // Falls back to the measured size before layout; if either side is still zero, nothing
        // more is drawn.
        width = getWidth() <= 0 ? getMeasuredWidth() : getWidth();
        height = getHeight() <= 0 ? getMeasuredHeight() : getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Stretching to the exact view size ignores the scale type, so the image fills the rounded
        // area the way FIT_XY would.
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        canvas.drawBitmap(bitmap, 0, 0, mPaint);

        // Clearing the transfer mode lets the next frame's mask be drawn normally.
        mPaint.setXfermode(null);
        canvas.restoreToCount(layerId);

    }

    /**
     * The new radius is used from the next onDraw; this setter does not request a redraw.
     */
    public void setBorderRadius(int border_radius) {
        mBorderRadius = border_radius;
    }

    public void setShadow(boolean isShadow) {
        this.isShadow = isShadow;
    }
}
