// Stand-in for the Baidu face SDK (com.baidu.aip, not served). Detection needs the SDK's native
// engine and a camera, neither of which is here: no face is found unless a test hands one to
// deliverFace while detection runs.
package com.baidu.aip.face;

import android.content.Context;

import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectManager {
    public interface OnFaceDetectListener {
        void onDetectFace(int retCode, FaceInfo[] infos, ImageFrame frame);
    }

    public final List<DetectRegionProcessor> preProcessors = new ArrayList<>();
    public boolean running;
    private CameraImageSource imageSource;
    private OnFaceDetectListener listener;

    public FaceDetectManager(Context context) {
    }

    public void setImageSource(CameraImageSource imageSource) {
        this.imageSource = imageSource;
    }

    public void setOnFaceDetectListener(OnFaceDetectListener listener) {
        this.listener = listener;
    }

    public void addPreProcessor(DetectRegionProcessor processor) {
        preProcessors.add(processor);
    }

    public void start() {
        running = true;
        if (imageSource != null) {
            imageSource.start();
        }
    }

    public void stop() {
        running = false;
    }

    /** What the engine would report for a frame: 0 with the faces found. */
    public void deliverFace(int retCode, FaceInfo[] infos, ImageFrame frame) {
        if (running && listener != null) {
            listener.onDetectFace(retCode, infos, frame);
        }
    }
}
