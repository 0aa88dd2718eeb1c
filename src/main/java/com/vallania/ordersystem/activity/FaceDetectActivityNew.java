/*
 * Lets the user capture one face image from the camera and hand it back to the calling screen.
 * onCreate creates the FaceDetectManager first, because initView wires the camera source,
 * listener, permission callback and region preprocessor into it. A weak handler then starts
 * detection after a delay, or after the camera permission is granted. The first successful
 * detection stops the manager, crops the first face and keeps it both as a bitmap and as Base64
 * JPEG text. Reset clears the text so the next detection is captured again, and ensure publishes
 * both values through SessionCache before finishing with RESULT_OK.
 */
package com.vallania.ordersystem.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.baidu.aip.ImageFrame;
import com.baidu.aip.face.CameraImageSource;
import com.baidu.aip.face.DetectRegionProcessor;
import com.baidu.aip.face.FaceCropper;
import com.baidu.aip.face.FaceDetectManager;
import com.baidu.aip.face.PreviewView;
import com.baidu.aip.face.camera.PermissionCallback;
import com.baidu.idl.facesdk.FaceInfo;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.util.BrightnessUtil;
import com.vallania.ordersystem.util.SessionCache;
import com.vallania.ordersystem.view.FaceDetectLayout;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.util.KLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 人脸检测页面
 */
@Header(cText = "")
public class FaceDetectActivityNew extends HptBaseActivity {

    /**
     * Only message the handler acts on; each delivery calls startFaceDetection.
     */
    private static final int MSG_DETECT = 1001;
    @Id(R.id.face_detect_reset)
    private TextView resetView;
    @Id(R.id.face_detect_ensure)
    private TextView ensureView;
    @Id(R.id.face_detect_layout)
    private FaceDetectLayout faceDetectLayout;
    @Id(R.id.face_detect_preview)
    private ViewGroup previewContainer;
    private Handler handler;
    private PreviewView previewView;
    private TextureView textureView;
    private FaceDetectManager faceDetectManager;
    /**
     * Receives the screen-sized detection rectangle in startFaceDetection and is added to the
     * manager as a preprocessor in initView.
     */
    private DetectRegionProcessor regionProcessor = new DetectRegionProcessor();

    private int screenWidth;
    private int screenHeight;
    private int cornerRadius;

    /**
     * Empty or null means no face has been captured yet, which is the condition the detect
     * listener checks before storing a new one.
     */
    private String faceBase64;
    private Bitmap faceBitmap;

    private Paint paint = new Paint();

    private void initPaint() {
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Must run before startFaceDetection, whose detection rectangle is built from the stored pixel
     * width and height.
     */
    private void initScreenSize() {
        WindowManager manager = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.round);
    }

    /**
     * Shown once a face has been captured: the preview container becomes visible and the detect
     * layout is hidden.
     */
    private void showPreviewLayer() {
        previewContainer.setVisibility(View.VISIBLE);
        faceDetectLayout.setVisibility(View.GONE);
    }

    /**
     * Reverses showPreviewLayer when the user asks for a new capture.
     */
    private void showDetectingLayer(){
        previewContainer.setVisibility(View.GONE);
        faceDetectLayout.setVisibility(View.VISIBLE);
    }

    private void initView() {
        previewView = findViewById(R.id.preview_view);
        textureView = findViewById(R.id.texture_view);
        textureView.setOpaque(false);
        textureView.setKeepScreenOn(true);

        // Finishes only when both the text and the bitmap exist. The result intent carries no
        // extras, so the image reaches the caller only through the two session cache keys.
        ensureView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(faceBase64)&&faceBitmap!=null){
                SessionCache.getInstance().put("face",faceBase64);
                SessionCache.getInstance().put("faceImage",faceBitmap);
                KLog.i("FaceDetectActivity","face length:"+faceBase64.length());
                Intent intent=new Intent();
                setResult(RESULT_OK,intent);
                noAnimFinish();
            }

        });
        // Emptying faceBase64 is what lets the listener accept the next detected face after the
        // manager restarts.
        resetView.setOnClickListener(v -> {
            faceDetectManager.start();
            faceBase64="";
            showDetectingLayer();
        });
        CameraImageSource cameraImageSource = new CameraImageSource(this);
        cameraImageSource.setPreviewView(previewView);
        // Needs faceDetectManager to exist already, which is why onCreate constructs it before
        // calling initView.
        faceDetectManager.setImageSource(cameraImageSource);
        faceDetectManager.setOnFaceDetectListener(new FaceDetectManager.OnFaceDetectListener() {
            @Override
            public void onDetectFace(int retCode, FaceInfo[] infos, ImageFrame frame) {
                // The listener is switched to the UI thread so the capture fields and view
                // visibility are only touched there. A zero return code with no stored face takes
                // the first entry of infos and stops detection, so later frames cannot overwrite
                // the capture.
                runOnUiThread(() -> {
                    if (retCode == 0&&TextUtils.isEmpty(faceBase64)) {
                        faceDetectManager.stop();
                        showPreviewLayer();
                        faceBitmap=FaceCropper.getFace(frame.getArgb(),infos[0],frame.getWidth());
                        faceBase64=encodeBitmapToBase64(faceBitmap);
                    }
                });
            }
        });

        cameraImageSource.getCameraControl().setPermissionCallback(new PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                // Asks for the camera permission with request code 100. The answer arrives in
                // onRequestPermissionsResult, which reschedules detection.
                ActivityCompat.requestPermissions(FaceDetectActivityNew.this,
                        new String[]{Manifest.permission.CAMERA},
                        100);
                return false;
            }
        });
        faceDetectManager.addPreProcessor(regionProcessor);

        boolean isPortrait = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        // Portrait screens fit the preview to the width and landscape screens fit it to the
        // height.
        if (isPortrait) {
            previewView.setScaleType(PreviewView.ScaleType.FIT_WIDTH);
        } else {
            previewView.setScaleType(PreviewView.ScaleType.FIT_HEIGHT);
        }
        // Passes the current display rotation to the camera control so the preview matches the
        // screen orientation.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        cameraImageSource.getCameraControl().setDisplayOrientation(rotation);
        cameraImageSource.getCameraControl().setCameraFacing(1);
        ensureBrightness();
        initPaint();
    }

    /**
     * Detection covers the whole screen. For example, a 1080×2340 display gives the rectangle (0,
     * 0, 1080, 2340).
     */
    private void startFaceDetection() {
        RectF boundRectF = new RectF(
                0,
                0,
                screenWidth,
                screenHeight
        );
        regionProcessor.setDetectedRect(boundRectF);
        faceDetectManager.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_new);
        faceDetectManager = new FaceDetectManager(this);
        initScreenSize();
        initView();
        // The first detection start is delayed by 1000 ms after the views and camera source are
        // set up.
        handler = new WeakActivityHandler(this);
        handler.sendEmptyMessageDelayed(MSG_DETECT, 1000);
        faceDetectLayout.setText("露个脸呗");
    }

    @Override
    protected void onDestroy() {
        // Pending MSG_DETECT messages are dropped first, so a delayed start cannot run after the
        // manager has been stopped.
        handler.removeCallbacksAndMessages(null);
        faceDetectManager.stop();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of the result arrays is checked. A granted camera permission
        // schedules detection after 500 ms.
        if (permissions.length > 0) {
            if (TextUtils.equals(permissions[0], Manifest.permission.CAMERA)) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handler.sendEmptyMessageDelayed(MSG_DETECT, 500);
                }
            }
        }

    }

    /**
     * Holds the activity only weakly, so a message still queued after the activity is gone returns
     * without doing anything.
     */
    private static class WeakActivityHandler extends Handler {
        private WeakReference<FaceDetectActivityNew> activityRef;

        public WeakActivityHandler(FaceDetectActivityNew activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            FaceDetectActivityNew activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg == null) {
                return;
            }
            if (msg.what == MSG_DETECT) {
                activity.startFaceDetection();
            }
        }
    }

    /**
     * A system brightness below 200 raises this window's brightness to 200. Brighter settings are
     * left as they are.
     */
    private void ensureBrightness() {
        if (BrightnessUtil.getSystemBrightness(this) < 200) {
            BrightnessUtil.setWindowBrightness(this, 200);
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and encodes the bytes with NO_WRAP, so the text
     * has no line breaks. Any exception, including a null bitmap, makes the method return null
     * after the stream is closed.
     */
    public String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        String base64 = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            return base64;
        } catch (Exception e) {
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
