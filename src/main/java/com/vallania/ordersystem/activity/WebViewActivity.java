/*
 * Hosts an HptWebView that loads a remote address, an HTML string or both, taken from intent
 * extras together with an optional centre title, right-side text and a flag to hide the title bar.
 * When a "pos" extra is present the open is reported as a message click. Clicking the right text
 * opens the coupon list only when that text equals string t64. Back keys, file-chooser results and
 * teardown are handed to the web view, and getWebView lets the JavaScript bridge push script back
 * into the page.
 */
package com.vallania.ordersystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.vallania.coupon.activity.CouponListActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.H5UrlProvider;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.view.HptWebView;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

/**
 * 通过h5Uri或html加载网页的页面
 * <p>
 * 可选参数：标题(title)、右侧文字(right_text)、隐藏标题栏(hide_title)
 */
@Header
@Animation
public class WebViewActivity extends HptBaseActivity {

    public static final String TAG = "WebViewActivity";
    public static final String EXTRA_H5_URI = "h5Uri";
    public static final String EXTRA_HTML = "html";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_HIDE_TITLE = "hide_title";
    public static final String EXTRA_RIGHT_TEXT = "right_text";

    @Id(R.id.webview)
    private HptWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field already holds a value while the base class
        // sets up.
        title = "WebView";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The centre title stays hidden unless a non-empty title extra is given below.
        hideGone(titleCenterText);
        // A missing or -1 pos means the screen was not opened from a message; any other value is
        // reported with the messageId and messageName extras.
        if(getIntent().getIntExtra("pos",-1) != -1){
            Sensor.trackMessageClick(this,getIntent().getIntExtra("pos",-1),getIntent().getStringExtra("messageId"),
                    getIntent().getStringExtra("messageName"));
        }
        String h5Uri = getIntent().getStringExtra(EXTRA_H5_URI);
        String html = getIntent().getStringExtra(EXTRA_HTML);
        // This local shadows the title field; the field itself is changed only in the else branch
        // further down.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String rightText = getIntent().getStringExtra(EXTRA_RIGHT_TEXT);
        boolean hideTitleFlag = getIntent().getBooleanExtra(EXTRA_HIDE_TITLE, false);

        // The tag keeps the original extra so the listener compares against it; it is set even
        // when the extra is null.
        titleRightText.setTag(rightText);
        if (!TextUtils.isEmpty(rightText)) {
            showView(titleRightText);
            titleRightText.setText(rightText);
            titleRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only string t64 opens the coupon list; any other right text is shown but
                    // does nothing on click. The extras match those built by
                    // WebViewInterface.goCardVolume.
                    if (TextUtils.equals((CharSequence) v.getTag(), getString(R.string.t64))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("market_id", LoginHelper.getLoginString(WebViewActivity.this, LoginHelper.KEY_LOGIN_SP_MARKET_ID));
                        bundle.putString("coupon_list", H5UrlProvider.getCouponListUrl());
                        bundle.putString("conpon_convert", H5UrlProvider.getCouponConvertUrl());
                        bundle.putBoolean("go_coupon_center_visiable", true);
                        bundle.putBoolean("go_use_info", true);
                        goIntent(CouponListActivity.class, bundle);
                    }
                }
            });
        }
        if (hideTitleFlag) {
            hideTitle();
        }
        // Without a title extra the field falls back to string t804 while the centre text stays
        // hidden.
        if (!TextUtils.isEmpty(title)) {
            showView(titleCenterText);
            titleCenterText.setText(title);
        } else {
            this.title = getString(R.string.t804);
        }
        // Both extras may be set; loadHtml then runs after loadUrlWithParams, so the HTML is the
        // later request.
        if (!TextUtils.isEmpty(h5Uri)) {
            webView.loadUrlWithParams(h5Uri);
        }
        if (!TextUtils.isEmpty(html)) {
            webView.loadHtml(html);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so a file picker opened by the page gets its result.
        webView.handleFileChooserResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called, so whether Back goes back in page history or leaves the
        // screen depends entirely on handleBackKey's return value.
        return webView.handleBackKey(keyCode,event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The web view is torn down after the base class has finished its own destroy work.
        webView.destroyWebView();
    }

    /**
     * Used by WebViewInterface.editShopCar2 to run script in the page after a cart edit.
     */
    public HptWebView getWebView() {
        return webView;
    }
}
