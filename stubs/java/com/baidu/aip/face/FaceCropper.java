// Stand-in for the Baidu face SDK (com.baidu.aip, not served). Finding the face's box needs the
// SDK's native engine, which is not here, so the face is the whole frame.
package com.baidu.aip.face;

import android.graphics.Bitmap;

import com.baidu.idl.facesdk.FaceInfo;

public class FaceCropper {
    public static Bitmap getFace(int[] argb, FaceInfo info, int width) {
        return Bitmap.createBitmap(argb, width, argb.length / width, Bitmap.Config.ARGB_8888);
    }
}
