// Stand-in for Tencent QQ Connect (com.tencent.tauth, not served). QQ sign-in is a service and is
// not rebuilt; the app only tells it whether the user granted the privacy terms.
package com.tencent.tauth;

public class Tencent {
    /** What the app last told it; false until then. */
    public static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
