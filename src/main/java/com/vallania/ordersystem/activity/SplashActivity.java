/*
 * Shows the stored splash image with a skip countdown, then opens MainActivity after the
 * configured number of seconds. A Handler posts this Runnable for that delay. The skip button, the
 * "look" button and onDestroy all remove the pending post, so MainActivity is not opened a second
 * time. The back key is swallowed while this page is shown.
 */
package com.vallania.ordersystem.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.ActionBean;
import com.vallania.ordersystem.util.ActionRouter;
import com.vallania.ordersystem.util.CountdownTimer;
import com.vallania.ordersystem.util.SkipCountdownDrawer;
import com.vallania.ordersystem.util.SplashUtils;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.base.KBaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.MessageFormat;

@Animation(KBaseActivity.AnimType.FADE)
@Header(cText = "闪屏界面", usable = false)
public class SplashActivity extends HptBaseActivity implements View.OnClickListener, Runnable {

    private ImageView splashImage;
    private TextView skipButton;
    private TextView lookButton;
    private Handler handler;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = (ImageView) findViewById(R.id.splash_img);
        skipButton = (TextView) findViewById(R.id.splash_btn);
        lookButton = (TextView) findViewById(R.id.look_btn);
        skipButton.setOnClickListener(this);
        bitmap = SplashUtils.getSplashBitmap();
        splashImage.setImageBitmap(bitmap);
        int splashTime = SplashUtils.getSplashTime();
        // The countdown label is set up only for a positive time; for zero or less, the post below
        // runs at once, because Handler treats a delay below zero as zero.
        if (splashTime > 0) {
            skipButton.setText(MessageFormat.format("跳过{0}", splashTime));
            CountdownTimer.startCountdown("splash-skip", SplashUtils.getSplashTime(), new SkipCountdownDrawer(skipButton, 1));
        }
        handler = new Handler();
        // The delay is in seconds: for example, 3 becomes 3000 ms before run() opens MainActivity.
        handler.postDelayed(this, 1000L * SplashUtils.getSplashTime());

        lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Stops both the countdown and the pending timed post before leaving, so the timer
                // cannot fire a second navigation.
                CountdownTimer.cancelCountdown("splash-skip");
                handler.removeCallbacksAndMessages(null);
                Sensor.splash(SplashActivity.this, SplashUtils.getSplashActionTarget());
                ActionBean actionBean = SplashUtils.getSplashAction();
                // MainActivity is started first, then the splash action's type and target are
                // routed from here.
                goMainActivity();
                ActionRouter.handleActionType(SplashActivity.this, actionBean.type, actionBean.target);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void goMainActivity() {
        goIntent(MainActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending post so run() cannot open MainActivity after this page is gone.
        handler.removeCallbacksAndMessages(null);
        if (null != bitmap) {
            // The bitmap is recycled and also detached from the ImageView, so the view no longer
            // holds a recycled bitmap.
            bitmap.recycle();
            splashImage.setImageBitmap(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key, so the splash can be left only through the timer or its two
            // buttons.
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    // 定时进入主页
    @Override
    public void run() {
        goMainActivity();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        CountdownTimer.cancelCountdown("splash-skip");
        handler.removeCallbacksAndMessages(null);
        goMainActivity();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
