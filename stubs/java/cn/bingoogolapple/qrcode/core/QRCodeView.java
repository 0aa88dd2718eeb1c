// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode), which no registry serves: the
// barcode scanner view. The camera is a device and is not rebuilt: startCamera() only marks the
// preview on, and the frames come from onPreviewFrame(Bitmap), which whatever stands for the
// camera calls. While spotting, a frame is decoded, and a picture by its path, with ZXing; a code
// found goes to the delegate on the main thread and stops the spotting until startSpot().
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private Delegate delegate;
    private boolean previewing;
    private boolean spotting;
    private boolean showScanRect;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        maskPaint.setColor(Color.argb(0x66, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The code in the bitmap, or null when it holds none. */
    protected abstract String processBitmapData(Bitmap bitmap);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        previewing = true;
    }

    public void stopCamera() {
        spotting = false;
        previewing = false;
        hiddenScanRect();
    }

    public void startSpot() {
        spotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
        showScanRect = true;
        invalidate();
    }

    public void hiddenScanRect() {
        showScanRect = false;
        invalidate();
    }

    /** The torch is part of the camera device: there is nothing to switch. */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** A frame of the camera's preview, looked at while the preview is on and spotting. */
    public void onPreviewFrame(Bitmap frame) {
        if (!previewing || !spotting) return;
        String result = processBitmapData(frame);
        if (result != null) {
            spotting = false;
            deliver(result);
        }
    }

    /** Decodes the picture at the path off the main thread; the delegate gets the code or null. */
    public void decodeQRCode(final String picturePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = picturePath == null ? null : decodeSampled(picturePath);
                deliver(bitmap == null ? null : processBitmapData(bitmap));
            }
        }).start();
    }

    /** The picture, scaled down by powers of two to at most 1600 pixels a side. */
    private static Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1600) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void deliver(final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.onScanQRCodeSuccess(result);
            }
        });
    }

    /** The scan box: a square in the middle, two thirds of the width, the rest darkened. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showScanRect) return;
        int size = getWidth() * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        canvas.drawRect(0, 0, getWidth(), top, maskPaint);
        canvas.drawRect(0, top + size, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, top, left, top + size, maskPaint);
        canvas.drawRect(left + size, top, getWidth(), top + size, maskPaint);
        canvas.drawRect(left, top, left + size, top + size, borderPaint);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
