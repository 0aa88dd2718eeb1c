/*
 * Shares content through the Umeng share SDK to a platform chosen by an integer type code. When
 * shareImgURL is set, the image at that content URI is decoded and shared as a picture. Otherwise
 * a web link is shared with a title, a description and a thumbnail. Both branches attach the same
 * kind of listener. It logs start and result, and shows a toast on error or cancel.
 */
package com.vallania.ordersystem.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;

import com.vallania.ordersystem.R;
import com.kz.android.util.KLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.kz.android.util.KToast;

public class ShareHelper {
    public static final int SHARE_TYPE_QQ = 1;
    public static final int SHARE_TYPE_WEIXIN = 2;
    public static final int SHARE_TYPE_SMS = 3;
    public static final int SHARE_TYPE_WEIXIN_CIRCLE = 4;

    /**
     * Shares a web link with the default thumbnail, because both image arguments are null.
     */
    public static void shareDefault(final Activity activity, int type, String shareTxt, String content, String shareUrl) {
        shareToPlatform(activity, type, null, null, shareTxt, content, shareUrl);
    }

    public static void shareToPlatform(final Activity activity, int type, String imageUrl, String shareImgURL, String shareTxt, String content, String shareUrl) {
        // Type codes 5, 6 and 7 map to QZONE, WXWORK and SINA; any unmatched code leaves platform
        // null when it reaches setPlatform.
        SHARE_MEDIA platform = null;
        if (type == SHARE_TYPE_QQ) {
            platform = SHARE_MEDIA.QQ;
        }
        if (type == SHARE_TYPE_WEIXIN) {
            platform = SHARE_MEDIA.WEIXIN;
        }
        if (type == SHARE_TYPE_SMS) {
            platform = SHARE_MEDIA.SMS;
        }
        if (type == SHARE_TYPE_WEIXIN_CIRCLE) {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        }
        if (type == 5) {
            platform = SHARE_MEDIA.QZONE;
        }
        if (type == 6) {
            platform = SHARE_MEDIA.WXWORK;
        }
        if (type == 7) {
            platform = SHARE_MEDIA.SINA;
        }
        Log.i("kk", shareImgURL + "==");
        // A non-empty shareImgURL decides the branch, and shareUrl, shareTxt and content are then
        // ignored.
        if (!TextUtils.isEmpty(shareImgURL)) {
            try {
                // The value is opened through the ContentResolver, so it must be a URI the
                // resolver can read, such as a content: or file: URI, not an http address.
                InputStream in = activity.getContentResolver().openInputStream(Uri.parse(shareImgURL));
                Bitmap bmp;
                try {
                    bmp = BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed before the share starts, since the decoded bitmap no
                    // longer needs it.
                    if (in != null) in.close();
                }
                UMImage image = new UMImage(activity, bmp);
                image.setThumb(image); //缩略图
                new ShareAction(activity).setPlatform(platform).withMedia(image)
                        .setCallback(new UMShareListener() {


                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                                KLog.i("kk", share_media.toString() + "  ----分享:onStart()");

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {

                                KLog.i("kk", share_media.toString() + "  ----分享:onResult()");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                KLog.i("kk", throwable + "  ----分享:onError()");
                                // An error message containing "2008" gets its own toast; any other
                                // error, including a null throwable, gets the generic failure
                                // toast.
                                if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("2008")) {
                                    KToast.releaseToast(activity, "暂未安装此应用");
                                } else {
                                    KToast.releaseToast(activity, "分享失败");
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                KToast.releaseToast(activity, "取消分享");
                            }
                        }).share();
            } catch (Exception e) {
                // Failures while reading or decoding the image are only printed, so the user sees
                // no toast.
                e.printStackTrace();
            }
        } else {
            Log.i("kk", shareUrl + "==");
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTxt);//标题
            // Without an imageUrl, the app's bundled share icon is used as the link thumbnail.
            if (TextUtils.isEmpty(imageUrl)) {
                web.setThumb(new UMImage(activity, R.drawable.icon_share));
            } else {
                web.setThumb(new UMImage(activity, imageUrl));  //缩略图
            }

            web.setDescription(content);//描述
            new ShareAction(activity).setPlatform(platform).withMedia(web)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                            KLog.i("kk", share_media.toString() + "  ----分享:onStart()");

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            KLog.i("kk", share_media.toString() + "  ----分享:onResult()");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            KLog.i("kk", throwable + "  ----分享:onError()");
                            if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("2008")) {
                                KToast.releaseToast(activity, "暂未安装此应用");
                            } else {
                                KToast.releaseToast(activity, "分享失败");
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            KToast.releaseToast(activity, "取消分享");
                        }
                    }).share();
        }
    }
}
