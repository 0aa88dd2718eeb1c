// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: how a loaded bitmap is
// shown. The callers take it only as a type; this one shows the bitmap as it is.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
