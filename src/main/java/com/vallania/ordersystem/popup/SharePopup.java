/*
 * Offers three ways to share a product link, two through ShareHelper and one by copying to the
 * clipboard, plus a close button. Callers fill the share fields through the setters before any
 * button is clicked, because each handler reads them at click time. Every share path tags the URL
 * with an enter query parameter naming the route taken, then reports a product-detail analytics
 * event, dismisses the popup and forwards the click to the auto-track helper.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.helper.ShareHelper;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.kz.android.util.KToast;

public class SharePopup extends BasePopupWindow {

    @Id(R.id.shareWX) private View wxShareButton;
    @Id(R.id.shareWXCircle) private View wxCircleButton;
    @Id(R.id.shareCopy) private View copyButton;
    @Id(R.id.close) private View closeButton;

    private String shareImage;
    private String shareUrl;
    private String shareTitle;
    private String productId;
    private String productName;

    public SharePopup(Activity activity) {
        super(activity);
        setAnimation();
    }

    @Override
    public int setView() {
        return R.layout.popup_share;
    }

    @Override
    public void exec() {
        wxShareButton.setOnClickListener(new View.OnClickListener() {
            @Override @SensorsDataInstrumented public void onClick(View view) {
                String url;
                // Appends enter with & when the URL already has a query, otherwise starts one with
                // ?; so p?id=5 becomes p?id=5&enter=..., while p becomes p?enter=....
                if(shareUrl.contains("?")){
                    url =shareUrl+"&enter=微信好友分享";
                }else {
                    url =shareUrl+"?enter=微信好友分享";
                }
                // This button passes platform code 2 to ShareHelper; the moments button passes 4
                // with the same other arguments.
                ShareHelper.shareToPlatform(
                        activity,
                        2,
                        shareImage,
                        "",
                        productId,
                        shareTitle,
                        url);
                Log.i("shareUrl", url);

                Sensor.goodDetailPageContent(activity,productName,"分享");
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        wxCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override @SensorsDataInstrumented public void onClick(View view) {
                String url ;
                // Uses the same query-joining rule as the friend share, with a different enter
                // value.
                if(shareUrl.contains("?")){
                    url =shareUrl+"&enter=微信朋友圈分享";
                }else {
                    url =shareUrl+"?enter=微信朋友圈分享";
                }
                Log.i("shareUrl", url);
                ShareHelper.shareToPlatform(
                        activity,
                        4,
                        shareImage,
                        "",
                        productId,
                        shareTitle,
                        url);

                Sensor.goodDetailPageContent(activity,productName,"分享");
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override @SensorsDataInstrumented public void onClick(View view) {
                String url ;
                // Uses the same joining rule, so the copied link carries its own enter value.
                if(shareUrl.contains("?")){
                    url =shareUrl+"&enter=短信分享";
                }else {
                    url =shareUrl+"?enter=短信分享";
                }
                Log.i("shareUrl", url);

                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); //获取剪贴板管理器
                // With no clipboard service the handler only tracks the click and returns, so no
                // toast, analytics event or dismiss happens and the popup stays open.
                if (cm == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The clip gets a fixed label and the tagged URL as its plain-text content.
                ClipData mClipData = ClipData.newPlainText("鲜采宝分享", url);
                cm.setPrimaryClip(mClipData);// 设置剪贴板内容

                // The confirmation toast is shown only after the clip has been set.
                KToast.releaseToast(activity,"链接复制成功，快去分享给好友吧");
                Sensor.goodDetailPageContent(activity,productName,"分享");
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override @SensorsDataInstrumented public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * The setters only store values; nothing is shared until a button is clicked.
     */
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
