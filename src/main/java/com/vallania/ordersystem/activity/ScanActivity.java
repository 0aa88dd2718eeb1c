/*
 * Runs a camera barcode scanner whose decoded codes arrive in onScanQRCodeSuccess. The code is
 * either returned to the caller (flag H5) or sent to a server lookup chosen by the refund flag.
 * The lookup callbacks update the list count badge and show an animated success or fail dialog,
 * and the dialogs' animation-end listeners call zxingView.startSpot() to resume spotting. The
 * camera starts in onStart when permission is already held, or in onGrandPermission otherwise, and
 * onStop releases the camera, torch state and beep helper. onResume repeats the lookup with an
 * empty barcode, which skips the dialog and tracking branches. In refund mode a Flutter event
 * listener can close the screen, and onDestroy removes it.
 */
package com.vallania.ordersystem.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.bingoogolapple.qrcode.zxing.UriUtils;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.ScanBean;
import com.vallania.ordersystem.bean.ScanRefundBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.util.SystemHelper;
import com.idlefish.flutterboost.EventListener;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.ListenerRemover;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Barcode scanning screen. The SCAN_FLAG extra "refund" selects refund mode, and "H5" hands the
 * first code read back to the web page that asked. Any other value, or none, gives the single and
 * continuous scan modes.
 */
@com.kz.android.annotation.Animation
@Header(cText = "条码扫描", usable = false)
public class ScanActivity extends HptBaseActivity implements View.OnClickListener, QRCodeView.Delegate {

    private static final String TAG = "ScanActivity";

    /**
     * Intent extra key for the mode string; onCreate reads it once into scanFlag.
     */
    public static final String SCAN_FLAG = "scan_flag";

    //根布局
    @Id(R.id.rl_root)
    private View rootLayout;
    //扫描返回按钮
    @Id(R.id.scan_back)
    private View backButton;
    //扫描相册按钮
    @Id(R.id.scan_photo)
    private View photoButton;
    //扫描闪光灯按钮
    @Id(R.id.scan_torch)
    private ImageView torchButton;
    //列表
    @Id(R.id.rl_scan_list)
    private RelativeLayout scanListLayout;
    //列表数额
    @Id(R.id.tv_list_num)
    private TextView listNumText;
    //扫描成功弹框
    @Id(R.id.ll_scan_success)
    private LinearLayout successLayout;
    @Id(R.id.tv_content)
    private TextView contentText;
    //扫描失败弹框
    @Id(R.id.ll_scan_fail)
    private LinearLayout failLayout;
    @Id(R.id.tv_fail_desc)
    private TextView failDescText;
    //界面切换
    @Id(R.id.ll_phone_scan)
    private LinearLayout phoneScanLayout;
    @Id(R.id.tv_phone_scan)
    private TextView phoneScanText;
    @Id(R.id.phone_line)
    private View phoneLine;
    @Id(R.id.ll_single_scan)
    private LinearLayout singleScanLayout;
    @Id(R.id.ll_refund_scan)
    private LinearLayout refundScanLayout;
    @Id(R.id.tv_single_scan)
    private TextView singleScanText;
    @Id(R.id.single_line)
    private View singleLine;
    @Id(R.id.ll_bottom)
    private LinearLayout bottomLayout;
    //标题
    @Id(R.id.rl_title)
    private View titleLayout;
    //扫描图像
    @Id(R.id.zxingView)
    private ZXingView zxingView;

    /**
     * Whether the flashlight is on. setTorch flips it, and onStop resets it to false together with
     * the icon.
     */
    private boolean torchOn;

    /**
     * Null when the extra is absent. Each check is null-tolerant, through TextUtils.isEmpty or
     * "H5".equals, so null behaves like any non-refund value.
     */
    private String scanFlag;

    /**
     * Value of the "enter" extra, which may be null and is used only by the Sensor.scanBtnClick
     * call at the end of onCreate.
     */
    private String enterSource;

    /**
     * Beeps and vibrates for each non-empty decode. It is created in onCreate, its prefs are
     * reloaded in onStart, and it is closed in onStop.
     */
    private cn.bingoogolapple.qrcode.zxing.BeepManager scanHelper;

    //是否是扫一扫
    private boolean singleMode;

    /**
     * Set only in refund mode; onDestroy calls remove() and clears it so the listener registered
     * in onCreate is detached.
     */
    private ListenerRemover scanFinishRemover;

    /**
     * Only shows a toast; the screen stays open.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        showToast("打开相机出错");
    }

    /**
     * The beep plays before routing, so the H5 hand-off also beeps. The lookup methods get
     * success=true, while an empty result only shows a toast and starts no lookup.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
            scanHelper.playBeepSoundAndVibrate();
            // HmWebViewActivity reads scan_result for the page's nativeScan call.
            if ("H5".equals(scanFlag)) {
                setResult(RESULT_OK, new Intent().putExtra("scan_result", result));
                finish();
                return;
            }
            if (!TextUtils.isEmpty(scanFlag) && scanFlag.equals("refund")) {
                queryRefundResult(result, true);
            } else {
                queryScanResult(result, true);
            }
        } else {
            showToast("未识别出商品条形码");
        }
    }

    /**
     * Brightness changes are ignored; the torch changes only through the torch button.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    /**
     * Paired with onCreate padding titleLayout by the status bar height.
     */
    @Override
    protected boolean getFitsSystemWindows() {
        return false;
    }

    /**
     * Handles the album picker that onClick starts with request code 200; other codes and non-OK
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (200 == requestCode) {
                Uri imageUri = data.getData();
                // A null Uri leaves nothing to decode, so the method returns without touching
                // zxingView.
                if (imageUri == null) {
                    return;
                }

                zxingView.decodeQRCode(UriUtils.getPath(this, imageUri));
            }
        }
    }

    /**
     * Dispatches taps from the six views that onCreate registers. The tracking call after the
     * switch runs for every tap, including back.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_back:
                finish();
                break;
            case R.id.scan_photo:
                Intent picker = new Intent();
                picker.setClass(this, AlbumActivity.class);
                picker.putExtra("crop", true);
                startActivityForResult(picker, 200);
                break;
            case R.id.scan_torch:
                // Passes the current state, and setTorch inverts it.
                setTorch(torchOn);
                break;
            case R.id.ll_single_scan:
                switchScanMode(true);
                break;
            case R.id.ll_phone_scan:
                switchScanMode(false);
                break;
            case R.id.rl_scan_list:
                // Opens a different Flutter page per mode: the refund scan results, or the
                // continuous-scan record.
                if (!TextUtils.isEmpty(scanFlag) && scanFlag.equals("refund")) {
                    PageRouter.openFlutterPageByUrl("hpt://after_sale_scan_result");
                } else {
                    PageRouter.openFlutterPageByUrl("hpt://scan_record_continuity");
                }

                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is shown, so scanning isn't cut off by the screen
        // timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan);
        // Request code 2 links this request to the checks in onGrandPermission and
        // onDeniedPermission.
        requirePermission(new String[]{Manifest.permission.CAMERA}, 2);
        scanFlag = getIntent().getStringExtra(SCAN_FLAG);
        enterSource = getIntent().getStringExtra("enter");
        int statusBarHeight = SystemHelper.getStatusBarHeight(this);
        // The title layout is pushed below the status bar by padding it by the bar's height.
        titleLayout.setPadding(0, statusBarHeight, 0, 0);
        backButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        torchButton.setOnClickListener(this);
        singleScanLayout.setOnClickListener(this);
        phoneScanLayout.setOnClickListener(this);
        scanListLayout.setOnClickListener(this);
        // Refund mode hides both mode tabs, so switchScanMode is never called and singleMode stays
        // false for the whole session.
        if (!TextUtils.isEmpty(scanFlag) && scanFlag.equals("refund")) {
            refundScanLayout.setVisibility(View.VISIBLE);
            phoneScanLayout.setVisibility(View.GONE);
            singleScanLayout.setVisibility(View.GONE);

            // Closes the screen when the Flutter side fires native_scan_finish; any exception from
            // finishing is caught and printed rather than thrown to the caller.
            scanFinishRemover = FlutterBoost.instance()
                    .addEventListener("native_scan_finish", new EventListener() {
                        @Override
                        public void onEvent(String key, Map<Object, Object> arguments) {
                            try {
                                noAnimFinish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
        } else {
            refundScanLayout.setVisibility(View.GONE);
            phoneScanLayout.setVisibility(View.VISIBLE);
            singleScanLayout.setVisibility(View.VISIBLE);
            //初始设置为连续扫描
            switchScanMode(false);
        }
        // Set here in onCreate, which runs before onStart starts the camera, so decode results are
        // delivered to this activity.
        zxingView.setDelegate(this);
        scanHelper = new cn.bingoogolapple.qrcode.zxing.BeepManager(this);
        scanHelper.setBeepEnabled(true);
        scanHelper.setVibrateEnabled(true);
        Sensor.scanBtnClick(this, enterSource);
    }

    /**
     * Without camera permission (request 2) the screen closes at once, with no exit animation.
     */
    @Override
    public void onDeniedPermission(int permission) {
        super.onDeniedPermission(permission);
        if (permission == 2) {
            noAnimFinish();
        }
    }

    /**
     * Detaches the refund listener first, then releases zxingView before the base-class teardown.
     */
    @Override
    protected void onDestroy() {
        if (scanFinishRemover != null) {
            scanFinishRemover.remove();
            scanFinishRemover = null;
        }
        zxingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onGrandPermission(int permission) {
        super.onGrandPermission(permission);
        if (permission == 2) {
            zxingView.startCamera();
            zxingView.startSpotAndShowRect();
        }
    }

    /**
     * Runs each time the screen comes to the front, for example back from the Flutter list page.
     * The lookup uses an empty barcode and success=false, which mainly refreshes the count badge.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(scanFlag) && scanFlag.equals("refund")) {
            queryRefundResult("", false);
        } else {
            queryScanResult("", false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without permission the camera calls wait for onGrandPermission, which makes the same
        // startCamera() and startSpotAndShowRect() calls.
        if (hasPermission(Manifest.permission.CAMERA)) {
            zxingView.startCamera();
            zxingView.startSpotAndShowRect();
        } else {
            // Hides the scan frame until permission arrives.
            zxingView.hiddenScanRect();
        }
        // Paired with scanHelper.close() in onStop, so each start reloads the beep settings.
        scanHelper.updatePrefs();
    }

    /**
     * torchOn and the icon are reset to off together with stopping the camera, so the next torch
     * tap calls openFlashlight.
     */
    @Override
    protected void onStop() {
        zxingView.stopCamera();
        torchOn = false;
        torchButton.setImageResource(R.drawable.scan_light_off);
        scanHelper.close();
        super.onStop();
    }

    /**
     * 切换扫描模式
     */
    private void switchScanMode(boolean mode) {
        // true highlights the single tab, hides the list button and shows the album button; false
        // does the reverse for continuous scan.
        singleMode = mode;
        // Spotting restarts on every switch, including the first call from onCreate.
        zxingView.startSpot();
        if (mode) {
            singleScanText.setTextColor(ContextCompat.getColor(ScanActivity.this, R.color.cFB3F41));
            singleLine.setVisibility(View.VISIBLE);
            phoneScanText.setTextColor(ContextCompat.getColor(ScanActivity.this, R.color.white));
            phoneLine.setVisibility(View.INVISIBLE);
            scanListLayout.setVisibility(View.GONE);
            photoButton.setVisibility(View.VISIBLE);
        } else {
            singleScanText.setTextColor(ContextCompat.getColor(ScanActivity.this, R.color.white));
            singleLine.setVisibility(View.INVISIBLE);
            phoneScanText.setTextColor(ContextCompat.getColor(ScanActivity.this, R.color.cFB3F41));
            phoneLine.setVisibility(View.VISIBLE);
            scanListLayout.setVisibility(View.VISIBLE);
            photoButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示扫描失败弹框
     */
    private void showScanFail(String desc) {
        // Hides any success dialog still showing, so only one dialog is visible at a time.
        successLayout.setVisibility(View.GONE);
        // An empty desc leaves the text from the previous failure, or the layout's default, in
        // place.
        if (!TextUtils.isEmpty(desc)) {
            failDescText.setText(desc);
        }
        failLayout.setVisibility(View.VISIBLE);
        // The dialog stays fully shown for the 1000 ms start offset, then fades over 500 ms;
        // setFillBefore keeps alpha at 1 during the offset.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        animationSet.setStartOffset(1000);
        animationSet.setFillBefore(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Spotting resumes only after the fade ends, about 1.5 s after the failure was
                // shown.
                failLayout.setVisibility(View.GONE);
                zxingView.startSpot();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        failLayout.startAnimation(animationSet);
    }

    /**
     * 显示扫描成功弹框
     */
    private void showScanSuccess(String content) {
        // An empty content keeps the previous text, as in showScanFail.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
        successLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        final int[] position = new int[2];
        final int[] successPosition = new int[2];
        // Positions are read in a posted Runnable so that successLayout, just made visible, has
        // been laid out and reports a real width and height.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                scanListLayout.getLocationInWindow(position);
                successLayout.getLocationInWindow(successPosition);
                // Offset from the dialog's center to the list button's center. For example, a list
                // left edge of 850 with width 100 has its center at 900, and a dialog left edge of
                // 340 with width 400 has its center at 540, so moveX is 360.
                float moveX = position[0] + (float) scanListLayout.getWidth() / 2 - (successPosition[0] + (float) successLayout.getWidth() / 2);
                float moveY = position[1] + (float) scanListLayout.getHeight() / 2 - (successPosition[1] + (float) successLayout.getHeight() / 2);
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
                animationSet.addAnimation(alphaAnimation);
                    // Shrinks to zero about its own center while it moves, so the dialog vanishes
                    // where the list button sits.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationSet.addAnimation(scaleAnimation);
                    // The x and y moves are separate animations, each ending at the offsets
                    // computed above.
                    TranslateAnimation txAnimation = new TranslateAnimation(0, moveX, 0, 0);
                    txAnimation.setInterpolator(new LinearInterpolator());
                    TranslateAnimation tyAnimation = new TranslateAnimation(0, 0, 0, moveY);
                    tyAnimation.setInterpolator(new AccelerateInterpolator());
                    animationSet.addAnimation(txAnimation);
                    animationSet.addAnimation(tyAnimation);
                animationSet.setDuration(500);
                animationSet.setStartOffset(1000);
                animationSet.setFillBefore(true);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After the flight the list button pulses, then spotting resumes.
                        successLayout.setVisibility(View.GONE);
                        pulseScanList();
                        zxingView.startSpot();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                successLayout.startAnimation(animationSet);
            }
        });
    }

    /**
     * Server lookup for the normal modes. The success flag is passed to searchBarcode unchanged,
     * and an empty barcode only updates the count badge.
     */
    private void queryScanResult(final String barcode, final boolean success) {
        ApiClient.getInstance().searchBarcode(this, barcode, success, new AuthHttpResponse(this) {
            @Override
            public void onSucceed(int content, String msg, int time) {
                ParseResult parseResult = JsonParser.parse(msg, "content");
                // Status 0 means the response parsed as success. Any other status shows the server
                // message as a toast and resumes spotting at once.
                if (parseResult.status == 0) {
                    ScanBean bean = JSON.parseObject(parseResult.json, ScanBean.class);
                    if (bean.recodeTotalNum > 0) {
                        listNumText.setVisibility(View.VISIBLE);
                        // Counts above 99 show the t728 string formatted with 99, so 150 records
                        // display that capped text; counts from 1 to 99 show the plain number.
                        if (bean.recodeTotalNum > 99) {
                            listNumText.setText((getResources().getString(R.string.t728, 99)));
                        } else {
                            listNumText.setText(String.valueOf(bean.recodeTotalNum));
                        }
                    } else {
                        listNumText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(barcode)) {
                        // A bean.status other than 0 counts as found; 0 shows the fail dialog with
                        // statusTips.
                        if (bean.status != 0) {
                            // Single mode opens the Flutter record page instead of the dialog.
                            // Unlike the dialog paths, this branch never calls zxingView.startSpot().
                            if (singleMode) {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("barcode", barcode);
                                PageRouter.openFlutterPageByUrl("hpt://scan_record_single", params);
                            } else {
                                showScanSuccess(bean.statusTips);
                            }
                        } else {
                            showScanFail(bean.statusTips);
                        }
                        // Collects every skuId of the found goods for tracking. The count sent is
                        // capped at 2, so skuIds 11, 12 and 13 give "11,12,13" and 2.
                        if (SystemHelper.isListNotEmpty(bean.findGoodsList)) {
                            ArrayList<Integer> list = new ArrayList<>();
                            for (int i = 0; i < bean.findGoodsList.size(); i++) {
                                list.add(bean.findGoodsList.get(i).skuId);
                            }
                            trackScanResult(singleMode, barcode, TextUtils.join(",", list), list.size() > 1 ? 2 : list.size());
                        } else {
                            trackScanResult(singleMode, barcode, "", 0);
                        }
                    }
                } else {
                    // Tracking is sent only for a real barcode, with zero goods, so the refreshes
                    // from onResume send no event.
                    showToast(parseResult.msg);
                    zxingView.startSpot();
                    if (!TextUtils.isEmpty(barcode)) {
                        trackScanResult(singleMode, barcode, "", 0);
                    }
                }
            }

            // On request or auth failure the message is shown and spotting resumes; no tracking
            // event is sent.
            @Override
            public void onFailedForSso(int code, String failedMsg) {
                showToast(failedMsg);
                zxingView.startSpot();
            }
        });
    }

    /**
     * Builds and sends one analytics event. The type is the refund label whenever scanFlag is
     * refund; otherwise keepScan picks it, and every caller passes singleMode.
     */
    private void trackScanResult(boolean keepScan, String barCode, String goodsId, int goodsNum) {
        SensorParamsBean bean = new SensorParamsBean();
        bean.scanResultEvent_type = !TextUtils.isEmpty(scanFlag) && scanFlag.equals("refund") ? "扫码退货" : keepScan ? "扫一扫" : "连续扫码";
        bean.scanResultEvent_result = goodsNum;
        bean.scanResultEvent_barcode = barCode;
        bean.scanResultEvent_skuIds = goodsId;
        Sensor.scanResult(this, bean);
    }

    /**
     * on is the current state. For example, with on false, openFlashlight() is called, the icon becomes
     * light_on and torchOn becomes true.
     */
    public void setTorch(boolean on) {
        if (on) {
            zxingView.closeFlashlight();
            torchButton.setImageResource(R.drawable.scan_light_off);
        } else {
            zxingView.openFlashlight();
            torchButton.setImageResource(R.drawable.scan_light_on);
        }
        // Stores the new state, the inverse of what was passed in.
        torchOn = !on;
    }

    /**
     * 列表脉冲动画
     */
    private void pulseScanList() {
        // Scales the list button to 1.2, then 0.8, then back to 1 over 300 ms, so it ends at
        // normal size.
        PropertyValuesHolder popToPositionX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 0.8f, 1f);
        PropertyValuesHolder popToPositionY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 0.8f, 1f);
        ObjectAnimator scanListPulseAnimator = ObjectAnimator.ofPropertyValuesHolder(scanListLayout, popToPositionX, popToPositionY);
        scanListPulseAnimator.setDuration(300);
        scanListPulseAnimator.start();
    }

    /**
     * Refund counterpart of queryScanResult, using getGoodsByBarcode. Every parsed success with a
     * barcode shows the success dialog; there is no fail dialog and no single-mode page.
     */
    private void queryRefundResult(final String barcode, final boolean success) {
        ApiClient.getInstance().getGoodsByBarcode(this, barcode, success, new AuthHttpResponse(this) {
            @Override
            public void onSucceed(int content, String msg, int time) {
                ParseResult parseResult = JsonParser.parse(msg, "content");
                if (parseResult.status == 0) {
                    ScanRefundBean bean = JSON.parseObject(parseResult.json, ScanRefundBean.class);
                    // Applies the same 99 cap as queryScanResult, to totalNum.
                    if (bean.totalNum > 0) {
                        listNumText.setVisibility(View.VISIBLE);
                        if (bean.totalNum > 99) {
                            listNumText.setText((getResources().getString(R.string.t728, 99)));
                        } else {
                            listNumText.setText(String.valueOf(bean.totalNum));
                        }
                    } else {
                        listNumText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(barcode)) {
                        showScanSuccess(bean.displayGoodsDes);
                        // Tracked as one item with no SKU ids, whatever the server returned.
                        trackScanResult(singleMode, barcode, "", 1);
                    }
                } else {
                    showToast(parseResult.msg);
                    zxingView.startSpot();
                    if (!TextUtils.isEmpty(barcode)) {
                        trackScanResult(singleMode, barcode, "", 0);
                    }
                }
            }

            // As in queryScanResult: shows the message, resumes spotting and sends no tracking
            // event.
            @Override
            public void onFailedForSso(int code, String failedMsg) {
                showToast(failedMsg);
                zxingView.startSpot();
            }
        });
    }
}
