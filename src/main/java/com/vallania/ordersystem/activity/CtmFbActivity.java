/*
 * Customer service screen with three click targets. The feedback row opens FeedBackActivity, the
 * phone row shows a call dialog built from two string resources, and the help row opens
 * HmWebViewActivity on AppConstants.HELP_URL with its title hidden. When permission callback code
 * 1 arrives, a direct call is placed, but only if CALL_PHONE is granted at that moment.
 */
package com.vallania.ordersystem.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.AppConstants;
import com.vallania.ordersystem.util.CallDialogHelper;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Animation
@Header(cText = "")
public class CtmFbActivity extends HptBaseActivity implements View.OnClickListener {


    @Id(R.id.feedback_continar)
    private ViewGroup feedbackContainer;


    @Id(R.id.callPhone)
    private View callPhoneView;

    @Id(R.id.help_continar)
    private ViewGroup helpContainer;

    private void callServicePhone() {
        CallDialogHelper.showCallDialog(this, getString(R.string.t42), getString(R.string.t32));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.feedback_continar:
            goIntent(FeedBackActivity.class);
            break;
        case R.id.callPhone:
            callServicePhone();
            break;
        case R.id.help_continar:
            Bundle bundle = new Bundle();
            // The empty title together with hide_title true makes the web page show no title bar
            // text.
            bundle.putString("title", "");
            bundle.putBoolean("hide_title", true);
            bundle.putString("url", AppConstants.HELP_URL);
            goIntent(HmWebViewActivity.class, bundle);
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctmfb_layout);

        feedbackContainer.setOnClickListener(this);
        callPhoneView.setOnClickListener(this);
        helpContainer.setOnClickListener(this);
    }

    @Override
    public void onGrandPermission(int requestCode) {
        super.onGrandPermission(requestCode);
        // Only request code 1 places a call; other codes do nothing beyond the base handling.
        switch (requestCode) {
        case 1:
            String num = getString(R.string.t41);
            Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse(num));
            // Checked again right before starting the call, because ACTION_CALL throws a
            // SecurityException without CALL_PHONE; if the permission is missing, nothing happens.
            if (ContextCompat.checkSelfPermission(CtmFbActivity.this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intentCall);
            break;
        }
    }
}
