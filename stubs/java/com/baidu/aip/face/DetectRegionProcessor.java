// Stand-in for the Baidu face SDK (com.baidu.aip, not served): the part of a frame searched for a
// face.
package com.baidu.aip.face;

import android.graphics.RectF;

public class DetectRegionProcessor {
    public RectF detectedRect;

    public void setDetectedRect(RectF detectedRect) {
        this.detectedRect = detectedRect;
    }
}
