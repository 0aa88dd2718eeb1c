/*
 * Draws progress as a thin line: the reached part starts at the left padding, the text "N%"
 * follows it, and the unreached part runs on to the right padding. setProgress clamps the value
 * and asks for a redraw. onMeasure sizes the height to one line of text plus vertical padding.
 * onDraw lays out all three pieces from the current width on every pass.
 */
package com.vallania.newcore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar from 0 to 100 with the percentage written at the end of the reached
 * part.
 */
public class NumberProgressBar extends View {
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The bar thickness and the space on each side of the text, converted from dp to pixels once
     * in the constructor.
     */
    private final float barHeight;
    private final float gap;
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barHeight = 2 * density;
        gap = 3 * density;
        // The reached part and the text use the same colour. The unreached part is grey.
        reachedPaint.setColor(0xFFFB3F41);
        unreachedPaint.setColor(0xFFCCCCCC);
        textPaint.setColor(0xFFFB3F41);
        // The text size uses scaledDensity, so it follows the user's font scale, while the bar
        // sizes use plain density.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the text's line height (descent minus the negative ascent) plus padding.
        // resolveSize lets an exact or at-most spec override it.
        int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The track length leaves out the text and both gaps, so the text still fits at 100%.
        // Example with width 300, no padding, text 30 and gap 6: the track is 258, so at 50% the
        // reached part ends at 129 and the text starts at 135.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * gap;
        float centerY = getHeight() / 2f;
        float reachedEnd = left + width * progress / 100f;
        // At 0% no reached rectangle is drawn, and the text starts one gap from the left padding.
        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + gap;
        // Subtracting half of (descent + ascent) from the centre line centres the glyphs
        // vertically, since ascent is negative.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + gap;
        // The unreached part is skipped once the text already reaches the right edge, as it does
        // at 100%.
        if (unreachedStart < getWidth() - getPaddingRight()) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, getWidth() - getPaddingRight(),
                    centerY + barHeight / 2, unreachedPaint);
        }
    }
}
