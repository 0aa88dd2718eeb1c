/*
 * Shows the account details and leads to the address, password, account-cancellation and
 * identity-verification screens. Every onResume calls loadAccountInfo, which fetches the account
 * through ApiClient, unwraps the "content" field, fills the views from an AccountInfoBean and
 * keeps the bean in accountInfo for the click handlers. The person and company verification rows
 * get their listeners only after a successful load. They route by status: status 0 opens
 * AuthTableActivity or CompanyAuthTableActivity, and any other status opens the matching status
 * activity.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.AccountInfoBean;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Description: 账户信息
 */
@Animation
@Header(cText = "账户管理")
public class AccountInfoActivity extends HptBaseActivity implements View.OnClickListener {

    /** 认证状态 未认证 */
    public static final int STATUS_NONE = 0;
    /** 认证状态 认证中 */
    public static final int STATUS_AUTHENTICATING = 1;
    /** 认证状态 已认证 */
    public static final int STATUS_AUTHENTICATED = 2;
    /** 认证状态 拒绝 */
    public static final int STATUS_FAILED = 3;

    @Id(R.id.accountInfoAddress)
    private View addressView;
    @Id(R.id.accountInfoTelephone)
    private TextView telephoneView;
    @Id(R.id.accountInfoBusiness)
    private TextView businessView;
    @Id(R.id.accountInfoPwdManager)
    private View pwdManagerView;
    @Id(R.id.user_time)
    private TextView openTimeView;
    @Id(R.id.accountInfoAgentName)
    private TextView agentNameView;
    @Id(R.id.industry_generation_phone)
    private TextView businessPhoneView;

    @Id(R.id.authentication_status)
    private TextView personAuthStatusView;
    @Id(R.id.accountInfoAuthenticationStatus)
    private TextView companyAuthStatusView;

    @Id(R.id.accountInfoAuthentication)
    private View personAuthView;
    @Id(R.id.accountInfoCompanyAuthentication)
    private View companyAuthView;

    @Id(R.id.accountInfoMarketId)
    private TextView marketIdView;

    @Id(R.id.accountLogOff)
    private TextView logOffView;

    /**
     * 个人认证状态
     */
    private int personAuthStatus;
    /**
     * 企业认证状态
     */
    private int companyAuthStatus;

    /**
     * The last successfully loaded account. It is null until the first load succeeds and stays
     * unchanged when a later load returns a non-zero status.
     */
    private AccountInfoBean accountInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);

        // The verification rows are not wired here; they get their listeners in loadAccountInfo
        // once account data exists.
        addressView.setOnClickListener(this);
        pwdManagerView.setOnClickListener(this);
        logOffView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so statuses changed on the verification or password screens
        // appear when the user comes back.
        loadAccountInfo();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // A fresh Bundle per click: it stays empty for the address list and carries the two
        // account flags for the password screen.
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.accountInfoAddress:
                goIntent(AddressListActivity.class, bundle);
                break;

            case R.id.accountInfoPwdManager:
                // Before the first successful load there are no flags to pass, so the tap does
                // nothing beyond the analytics call.
                if(accountInfo == null) {
                    break;
                }
                bundle.putInt("accessNewSystem", accountInfo.accessNewSystem);
                bundle.putInt("isMaster", accountInfo.isMaster);
                goIntent(PasswordManagerActivity.class, bundle);

                break;

            case R.id.accountLogOff:
                new WebViewLauncher(AccountInfoActivity.this).setPath("writeoff").show();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 根据认证状态获取对应的描述
     *
     * @param authStatus 当前的认证状态
     * @return 认证状态的描述信息
     */
    private String getAuthStatusText(int authStatus) {
        // Maps the four status constants to strings; any other value, for example 4, yields an
        // empty string and leaves the label blank.
        if (authStatus == STATUS_NONE) {
            return getString(R.string.t141);
        } else if (authStatus == STATUS_AUTHENTICATING) {
            return getString(R.string.t144);
        } else if (authStatus == STATUS_AUTHENTICATED) {
            return getString(R.string.t143);
        } else if (authStatus == STATUS_FAILED) {
            return getString(R.string.t150);
        } else {
            return "";
        }
    }

    /**
     * 获取账户信息
     */
    public void loadAccountInfo() {
        ApiClient.getInstance().getAccountInfo(this, new AuthFailureResponse() {

            @Override
            public void onSucceed(int code, String rawResult, int priority) {
                // Unwraps the response envelope and its "content" field. Status 0 means success;
                // any other status shows the server message and leaves the views and accountInfo
                // as they were.
                ParseResult result = JsonParser.parse(rawResult, "content");
                if (result.status != 0) {
                    showToast(result.msg);
                    return;
                }

                // accountInfo is replaced before the listeners below are set, and those listeners
                // read it at click time, so they act on the latest loaded data.
                accountInfo = JSON.parseObject(result.json, AccountInfoBean.class);

                // The two statuses are also copied into fields, but the click handlers below read
                // accountInfo directly.
                personAuthStatus = accountInfo.personAuthStatus;
                companyAuthStatus = accountInfo.companyAuthStatus;
                // 开业时间
                openTimeView.setText(accountInfo.openBusinessTime);
                marketIdView.setText(accountInfo.marketId);

                telephoneView.setText(accountInfo.telephone);
                agentNameView.setText(accountInfo.businessManagerName);
                businessPhoneView.setText(accountInfo.businessManagerTelephone);
                businessView.setText(accountInfo.openBusinessList);

                personAuthStatusView.setText(getAuthStatusText(accountInfo.personAuthStatus));
                // The listener is set again on each successful load and replaces the previous one.
                personAuthView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Sensor.personCenter(AccountInfoActivity.this, "实名认证");

                        // Status 0 opens the verification form; 1, 2, 3 or any unknown value opens
                        // the status page.
                        if (accountInfo.personAuthStatus == STATUS_NONE) {
                            goIntent(AuthTableActivity.class);
                        } else {
                            goIntent(AuthStatusActivity.class);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                companyAuthStatusView.setText(getAuthStatusText(accountInfo.companyAuthStatus));
                companyAuthView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Sensor.personCenter(AccountInfoActivity.this, "企业认证");

                        // Same routing as the person row, using the company status: 0 opens
                        // CompanyAuthTableActivity, anything else opens CompanyAuthStatusActivity.
                        if (accountInfo.companyAuthStatus == STATUS_NONE) {
                            goIntent(CompanyAuthTableActivity.class);
                        } else {
                            goIntent(CompanyAuthStatusActivity.class);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
    }

}
