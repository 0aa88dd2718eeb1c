/*
 * Shows the signed-in account's company certification result. onCreate fills the phone line from
 * stored login data, then asks the server for the certification record. The response callback
 * copies the company name, registration code, time, failure cause and licence image into the
 * views, then updateStatusView picks which layouts show from the record's status code. Tapping the
 * single button opens the certification form and closes this page.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.CompanyAuthStatus;
import com.vallania.ordersystem.util.LoginHelper;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 认证状态页面
 */
@Animation
@Header(cText = "企业认证")
public class CompanyAuthStatusActivity extends HptBaseActivity implements View.OnClickListener {
    // 审核等待
    public static final int STATUS_AUTHING = 1;
    // 审核通过
    public static final int STATUS_PASSED = 2;
    // 审核失败
    public static final int STATUS_FAILED = 3;
    // 未认证
    public static final int STATUS_NONE = 4;

    /**
     * Block with the company details, used while pending or passed; for STATUS_FAILED it is
     * swapped for faultLayout.
     */
    @Id(R.id.company_auth_notFault)
    private View notFaultLayout;


    @Id(R.id.company_auth_status_fault_layout)
    private View faultLayout;

    @Id(R.id.company_auth_status)
    private TextView statusText;

    @Id(R.id.company_authing_phone)
    private TextView phoneText;

    @Id(R.id.company_authing_name)
    private TextView companyNameText;

    @Id(R.id.company_authing_registerNum)
    private TextView registerNumText;

    @Id(R.id.company_auth_img)
    private ImageView licenseImage;

    @Id(R.id.company_authing_time)
    private TextView authTimeText;

    @Id(R.id.company_auth_time)
    private View authTimeLayout;

    @Id(R.id.company_auth_status_fault)
    private TextView failureCauseText;

    @Id(R.id.company_auth_status_btn)
    private TextView authButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_auth_status);

        // The t87 resource is formatted with the mobile number stored under "app_config_mobile";
        // it is set before the request, so it shows even if loading fails.
        phoneText.setText(getString(R.string.t87, LoginHelper.getLoginString(CompanyAuthStatusActivity.this, "app_config_mobile")));
        authButton.setOnClickListener(this);

        loadAuthStatus();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Closing this page means the form's successful submit opens a new status page rather than
        // returning to this one.
        goIntent(CompanyAuthTableActivity.class);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each branch changes only the views it names and starts from the layout's inflated
     * visibility. A status of 4 (STATUS_NONE) or any other value leaves everything as inflated.
     * For example, status 2 shows the details, status text and licence image and hides the time
     * row.
     */
    private void updateStatusView(int status) {
        if (status == STATUS_AUTHING) {
            // 审核中
            showView(notFaultLayout, authTimeLayout);
            hideGone(statusText, licenseImage);
        }

        // 失败
        if (status == STATUS_FAILED) {
            hideGone(notFaultLayout);
            showView(faultLayout);
        }

        // 审核通过
        if (status == STATUS_PASSED) {
            showView(notFaultLayout, statusText, licenseImage);
            hideGone(authTimeLayout);
        }
    }

    private void loadAuthStatus() {
        ApiClient.getInstance().getMarketAuthStatus(CompanyAuthStatusActivity.this, new AuthHttpResponse(this) {
            @Override
            public void onSucceed(int what, String msg, int status) {
                // JsonParser splits the reply into a status, a message and the "content" JSON; a
                // non-zero status shows the server message and leaves the views as inflated.
                ParseResult result = JsonParser.parse(msg, "content");

                if (result.status != 0) {
                    showToast(result.msg);
                    return;
                }

                CompanyAuthStatus status1 = JSON.parseObject(result.json, CompanyAuthStatus.class);
                companyNameText.setText(status1.businessName);

                registerNumText.setText(status1.businessCode);

                authTimeText.setText(status1.authtime);

                // The failure cause is filled for every status, but it is only seen once
                // faultLayout is shown for STATUS_FAILED.
                failureCauseText.setText(getString(R.string.t139, status1.failureCause));

                ImageLoader.loadImageWithPlaceholder(licenseImage, status1.businessImg, R.drawable.ic_img_loding, R.drawable.ic_img_loding);


                // Visibility changes last, after all texts and the image request are set, so the
                // layout that appears is already filled.
                updateStatusView(status1.status);
            }
        });
    }
}
