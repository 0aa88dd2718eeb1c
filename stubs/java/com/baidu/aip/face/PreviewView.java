// Stand-in for the Baidu face SDK (com.baidu.aip, not served): the view that shows the camera's
// preview. No camera is here, so it stays empty.
package com.baidu.aip.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {
    public enum ScaleType {
        FIT_WIDTH, FIT_HEIGHT
    }

    public ScaleType scaleType;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
