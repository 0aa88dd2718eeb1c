/*
 * Fetches the account's real-name verification state once, in onCreate, and shows the matching
 * panel. Status 1 shows the passed panel with phone, name, ID number and verification time. Status
 * 2 shows the pending panel, and status 3 shows the failed panel with the reason. The again button
 * closes this screen and opens AuthTableActivity so the form can be filled in again.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.bean.AuthStatusContent;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

@Animation
@Header(cText = "个人实名认证")
public class AuthStatusActivity extends HptBaseActivity implements View.OnClickListener {

    @Id(R.id.auth_status_shenhezhong)
    private View pendingView;
    @Id(R.id.auth_status_ok)
    private View passedView;
    @Id(R.id.auth_status_failed)
    private View failedView;
    @Id(R.id.auth_status_name)
    private TextView nameText;
    @Id(R.id.auth_status_id)
    private TextView idText;
    @Id(R.id.auth_status_time)
    private TextView timeText;
    @Id(R.id.auth_status_login)
    private TextView loginText;
    @Id(R.id.auth_status_error)
    private TextView errorText;

    @Id(R.id.auth_satus_again)
    private Button againButton;

    @Override
    public void onClick( View v) {

        switch (v.getId()) {
            case R.id.auth_satus_again:
                // This screen is finished first, so back from the form does not return here.
                finish();
                goIntent(AuthTableActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_status);
        title = "实名认证";
        againButton.setOnClickListener(this);
        loadStatus();
    }

    private void loadStatus() {
        ApiClient.getInstance().getAccountState(this, new AuthHttpResponse(this) {
            @Override
            public void onSucceed(int whichRequest, String result, int code) {
                ParseResult parseResult = JsonParser.parse(result, "content");
                // A non-zero parse status only shows the server message, and no panel is shown.
                if (parseResult.status != 0) {
                    showToast(parseResult.msg);
                    return;
                }
                AuthStatusContent content = JSON.parseObject(parseResult.json, AuthStatusContent.class);
                // Each status opens its own panel. Status values other than 1, 2 or 3 leave every
                // panel as the layout set it.
                if (content.status == 1) {
                    showView(passedView);
                    loginText.setText(content.telphone);
                    nameText.setText(content.username);
                    idText.setText(content.identity);
                    timeText.setText(content.authtime);
                }

                if (content.status == 2) {
                    showView(pendingView);
                }

                if (content.status == 3) {
                    showView(failedView);
                    // The failure reason is formatted into string t936.
                    errorText.setText(getString(R.string.t936, content.failreason));
                }
            }
        });
    }
}
