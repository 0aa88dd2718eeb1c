// Stand-in for the Baidu face SDK (com.baidu.aip, not served): a camera frame as ARGB pixels.
package com.baidu.aip;

public class ImageFrame {
    private final int[] argb;
    private final int width;

    public ImageFrame(int[] argb, int width) {
        this.argb = argb;
        this.width = width;
    }

    public int[] getArgb() {
        return argb;
    }

    public int getWidth() {
        return width;
    }
}
