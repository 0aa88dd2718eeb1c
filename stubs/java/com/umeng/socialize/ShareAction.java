// Stand-in for Umeng share (com.umeng.socialize, not served). Sharing hands the content to another
// app (WeChat, QQ, SMS, ...), and this device has none installed: share() records the share in
// sent and reports error 2008, "not installed", unless a test's own call sets installed.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    /** Every share the app sent, oldest first. */
    public static final List<ShareAction> sent = new ArrayList<>();
    /** Whether the platforms' apps are installed; false on this device. */
    public static boolean installed;

    public final Activity activity;
    public SHARE_MEDIA platform;
    public String text;
    /** A UMImage or a UMWeb. */
    public Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** With no platform there is nowhere to share to, and nothing is reported. */
    public void share() {
        sent.add(this);
        if (platform == null || callback == null) {
            return;
        }
        callback.onStart(platform);
        if (installed) {
            callback.onResult(platform);
        } else {
            callback.onError(platform, new Throwable("2008: " + platform + " is not installed"));
        }
    }
}
