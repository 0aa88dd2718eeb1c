// Stand-in for ZXing's CaptureActivity (the scanner screen of ZXing's Android app, not published
// as a library): the camera is a device and is not rebuilt, so the screen opens empty and returns
// no code.
package com.google.zxing.client.android;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
