/*
 * Lets two fingers zoom the image between its fitted size and MAX_SCALE times. The pinch builds a
 * zoom matrix that is applied after a centred fit. A touch with one finger and no pinch in
 * progress reaches the normal handling, so a tap still clicks.
 */
package com.vallania.ordersystem.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that two fingers zoom, from its fitted size up to MAX_SCALE times; a tap still clicks.
 */
public class PinchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The new scale is clamped to between 1 and MAX_SCALE; the matrix is scaled only
                // by the ratio of the new scale to the old one. For example, scale 3 with factor 2
                // clamps to 4, so the matrix is scaled by 4/3 about the focus point.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                zoom.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                if (scale == 1f) {
                    // At scale 1 the matrix is reset, so no pan offset from the focus points is
                    // left behind.
                    zoom.reset();
                }
                applyZoom();
                return true;
            }
        });
    }

    /**
     * The fit scale is the smaller of the two view-to-image ratios, and the image is centred. The
     * zoom is then applied after the fit, in view coordinates. It runs only during a pinch, so the
     * image keeps its declared scale type until the first pinch.
     */
    private void applyZoom() {
        Matrix fitted = new Matrix();
        setScaleType(ScaleType.MATRIX);
        if (getDrawable() != null && getWidth() > 0) {
            float fit = Math.min((float) getWidth() / getDrawable().getIntrinsicWidth(), (float) getHeight() / getDrawable().getIntrinsicHeight());
            fitted.setScale(fit, fit);
            fitted.postTranslate((getWidth() - getDrawable().getIntrinsicWidth() * fit) / 2, (getHeight() - getDrawable().getIntrinsicHeight() * fit) / 2);
        }
        fitted.postConcat(zoom);
        setImageMatrix(fitted);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Multi-touch and pinch events are consumed here, so they do not trigger a click.
        if (event.getPointerCount() > 1 || detector.isInProgress()) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
