// Stand-in for the Baidu face SDK (com.baidu.aip, not served): frames from the camera. This
// machine has no camera, so none come; without the camera permission it asks the app for it.
package com.baidu.aip.face;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.aip.face.camera.CameraControl;

public class CameraImageSource {
    private final Context context;
    private final CameraControl cameraControl = new CameraControl();
    public PreviewView previewView;

    public CameraImageSource(Context context) {
        this.context = context;
    }

    public void setPreviewView(PreviewView previewView) {
        this.previewView = previewView;
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    void start() {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && cameraControl.permissionCallback != null) {
            cameraControl.permissionCallback.onRequestPermission();
        }
    }
}
