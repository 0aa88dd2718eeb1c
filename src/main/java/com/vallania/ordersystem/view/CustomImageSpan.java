/*
 * Draws an image span centred vertically in its line instead of on the baseline, and sets the line
 * metrics to fit the image.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomImageSpan extends ImageSpan {

    public CustomImageSpan(Context context, int drawableRes) {
        super(context, drawableRes, ALIGN_BASELINE);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // For example, top 0, bottom 60 and a drawable bounds bottom of 40 give transY 10, which
        // leaves 10 above and 10 below.
        int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        // fm may be null, so the line metrics change only when a metrics object is passed in.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // For example, a drawable 40 high and a font 48 high give ascent -32 and descent 8, so
            // the line reserves exactly 40. Integer division rounds each half and quarter down.
            int centerY = drHeight / 2 + fontHeight / 4;

            fm.ascent = -centerY;
            fm.bottom = drHeight / 2 - fontHeight / 4;
            fm.top = fm.ascent;
            fm.descent = fm.bottom;
        }

        // The bounds' right edge is used as the width, which equals the true width when the bounds
        // start at 0.
        return rect.right;
    }
}
