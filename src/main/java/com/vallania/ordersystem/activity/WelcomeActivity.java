/*
 * The entry screen: it shows a fixed welcome image, attaches an empty Flutter page, and starts
 * fetching the home mask setting into preferences. It also copies deep-link query parameters into
 * preferences and into the application object. If the privacy agreement is not yet accepted, a
 * dialog is shown, and only agreeing runs the SDK initializers and moves on. Otherwise the app
 * moves on after one second. Moving on opens SplashActivity when a splash bitmap exists and
 * MainActivity otherwise, and this page then finishes without an animation.
 */
package com.vallania.ordersystem.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.agreement.PrivateAgentDialog;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.SdkInitializer;
import com.vallania.ordersystem.bean.MaskBean;
import com.vallania.ordersystem.util.ParseUtils;
import com.vallania.ordersystem.util.PrivateAgentPrefs;
import com.vallania.ordersystem.util.SplashUtils;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.base.KBaseActivity;
import com.kz.android.core.HttpServer;
import com.kz.android.util.KSPreference;

@Animation(KBaseActivity.AnimType.FADE)
@Header(cText = "欢迎页面", usable = false)
public class WelcomeActivity extends HptBaseActivity {

    private ImageView welcomeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "欢迎页面";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        welcomeImage = (ImageView) findViewById(R.id.welcome_img);
        welcomeImage.setImageResource(R.drawable.welcome);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, PageRouter.openFragmentFlutterPageByUrl("hpt://empty")).commitNowAllowingStateLoss();

        // The request runs in the background; its result is written to preferences whenever it
        // arrives, whether or not this page has already moved on.
        loadHomeConfig();

        if (getIntent() != null) {
            Uri data = getIntent().getData();
            if (data != null) {
                String shareJson = data.getQueryParameter("shareJson");
                String crmLogin = data.getQueryParameter("crmlogin");
                String identifyTime = data.getQueryParameter("identifyTime");
                // Each value is written only when present, so a link without that parameter leaves
                // the earlier stored value untouched.
                if (!TextUtils.isEmpty(identifyTime)) {
                    KSPreference.putValue(WelcomeActivity.this, "HPT_Config", "crm_identity_time", identifyTime);
                }
                String representativeId = data.getQueryParameter("representativeId");
                if (!TextUtils.isEmpty(representativeId)) {
                    KSPreference.putValue(WelcomeActivity.this, "HPT_Config", "crm_representative_id", representativeId);
                }
                if (!TextUtils.isEmpty(shareJson)) {
                    // The shareJson parameter is passed through ParseUtils.fromHex before it is
                    // stored as the channel.
                    BaseApplication.getInstance().setChannel(ParseUtils.fromHex(shareJson));
                }
                if (!TextUtils.isEmpty(crmLogin)) {
                    BaseApplication.getInstance().setDeviceId(crmLogin);
                }
            }
        }

        // In this branch openNextPage is reached only through onAgree, so no SDK is initialized
        // and the page does not move on until the user agrees.
        if (PrivateAgentPrefs.isNotPrivateAgent(WelcomeActivity.this)) {
            PrivateAgentDialog dialog = new PrivateAgentDialog(WelcomeActivity.this);
            dialog.setCallback(new PrivateAgentDialog.PrivateAgentCallback() {
                @Override
                public void onAgree() {
                    SdkInitializer.initX5(WelcomeActivity.this);
                    SdkInitializer.initBugly(WelcomeActivity.this);
                    SdkInitializer.initExtraModule(WelcomeActivity.this);
                    SdkInitializer.initTencentAuth(WelcomeActivity.this);
                    SdkInitializer.initSensor(WelcomeActivity.this);
                    SdkInitializer.initFaceSdk(WelcomeActivity.this);
                    SdkInitializer.initPush(WelcomeActivity.this);
                    SdkInitializer.initOrderModule(WelcomeActivity.this);
                    SdkInitializer.initOneLogin(WelcomeActivity.this);
                    openNextPage();
                }
            });
            dialog.show();
        } else {
            // Users who have already agreed wait a fixed 1000 ms on the welcome image before
            // moving on.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openNextPage();
                }
            }, 1000);
        }
    }

    private void loadHomeConfig() {
        ApiClient.getInstance().getMask(this, true, new HttpServer.HttpResponse() {
            @Override
            public void onFailed(int i, String s) {
                // A failed request stores a mask of 0.
                KSPreference.putValue(WelcomeActivity.this, "HPT_Config", "home_config_mask", 0);
            }

            @Override
            public void onSucceed(int i, String s, int i1) {
                // 0 is written first and replaced by maskType only for a status 0 reply, so a
                // non-zero status also leaves 0.
                KSPreference.putValue(WelcomeActivity.this, "HPT_Config", "home_config_mask", 0);
                ParseResult result = JsonParser.parse(s, "content");
                if (result.status != 0) {
                    return;
                }
                MaskBean mkType = JSON.parseObject(result.json, MaskBean.class);
                KSPreference.putValue(WelcomeActivity.this, "HPT_Config", "home_config_mask", mkType.maskType);
            }
        });
    }

    private void openNextPage() {
        //启动页面
        Bitmap splashBitmap = SplashUtils.getSplashBitmap();
        // A cached splash bitmap routes through SplashActivity, whose timer then opens
        // MainActivity; without one the app goes straight to MainActivity.
        if (splashBitmap != null) {
            goIntent(SplashActivity.class);
            noAnimFinish();
        } else {
            goIntent(MainActivity.class);
            noAnimFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //取消返回
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 全屏并隐藏状态栏和导航栏
    @Override
    protected void initImmersionBar() {
        // Full screen with both the status bar and the navigation bar hidden, with dark status bar
        // text and a white navigation bar colour.
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(android.R.color.white).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    @Override
    public int getActivityTheme() {
        return R.style.AppSplash;
    }

    @Override
    protected boolean getFitsSystemWindows() {
        return false;
    }
}
