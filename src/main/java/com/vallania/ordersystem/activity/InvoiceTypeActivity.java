/*
 * First step of the invoice flow: the user picks company or personal, and the choice goes as the
 * "type" extra to InvoiceInfoActivity. onCreate fetches a tip text from the server, styles the
 * title's right-hand text as a link to InvoiceHistoryActivity, and wires both check boxes to
 * onClick. The tip response can also set errorMessage, which then blocks navigation with a toast.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.util.CallDialogHelper;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Animation
@Header(cText="发票信息",rText="开票历史")
@Deprecated
public class InvoiceTypeActivity extends HptBaseActivity implements View.OnClickListener {

    /**
     * Sent as the "type" extra; InvoiceInfoActivity compares it to decide whether the tax-number
     * field applies.
     */
    public static final String TYPE_COMPANY = "01";

    public static final String TYPE_PERSONAL = "03";

    @Id(R.id.invoiceTypeCompany)
    private CheckBox companyCheckBox;

    @Id(R.id.invoiceTypePersonal)
    private CheckBox personalCheckBox;

    @Id(R.id.choose_invoice_tip)
    private TextView tipText;

    private String selectedType;

    /**
     * Non-empty once the tip response reports a nonzero result; while it is set, choosing a type
     * only shows this message.
     */
    private String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_invoice);

        loadTips();

        titleRightText.setTextColor(getResources().getColor(R.color.c333333));
        titleRightText.setTextSize(15F);

        // Aligns the right title text's baseline with the center title; the cast requires the
        // parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleRightText.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_BASELINE,R.id.title_center_text);
        titleRightText.setLayoutParams(params);

        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                goIntent(InvoiceHistoryActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        companyCheckBox.setOnClickListener(this);
        personalCheckBox.setOnClickListener(this);
    }

    private void loadTips(){
        ApiClient.getInstance().getInvoiceSpec(this, new AuthHttpResponse(this) {
            @Override
            public void onSucceed(int code, String responseBody, int result) {
                final ParseResult parseResult = JsonParser.parse(responseBody, "content");

                // A nonzero status shows the message and skips both the tip and errorMessage.
                if(parseResult.status != 0){
                    showToast(parseResult.msg);
                    return;
                }

                if(!TextUtils.isEmpty(parseResult.json)){
                    // The hotline number inside the tip is made clickable
                    int index = parseResult.json.indexOf("4000-555-010");

                    if(index ==-1){
                        tipText.setText(parseResult.json);
                    }else {
                        CharSequence sequence = parseResult.json;
                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        ssb.append(sequence);

                        // 12 is the length of the searched text, so the spans cover exactly that
                        // text: a match at index 20 covers 20 up to 32.
                        final int tel = 12;
                        // A tap opens a call dialog built from two string resources, not from the
                        // digits in the tip.
                        ssb.setSpan(new ClickableSpan() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(@NonNull View widget) {
                                CallDialogHelper.showCallDialog(InvoiceTypeActivity.this,getString(R.string.t42), getString(R.string.t1468));
                                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                            }
                        },index,index+tel, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c3981ED)),index,index+tel,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // LinkMovementMethod is required for the ClickableSpan to receive taps.
                        tipText.setMovementMethod(LinkMovementMethod.getInstance());
                        tipText.setText(ssb);
                    }
                }

                // With a zero status but a nonzero result, the tip is still shown and the message
                // is kept for later taps.
                if(parseResult.result != 0){
                    errorMessage = parseResult.msg;
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The two check boxes act as a radio pair and are updated even when errorMessage then
        // stops navigation. Each tap moves on at once, with no separate confirm step.
        switch(v.getId()){
            case R.id.invoiceTypeCompany:
                selectedType = TYPE_COMPANY;
                companyCheckBox.setChecked(true);
                personalCheckBox.setChecked(false);
                break;

            case R.id.invoiceTypePersonal:
                selectedType = TYPE_PERSONAL;
                companyCheckBox.setChecked(false);
                personalCheckBox.setChecked(true);
                break;
        }

        if(!TextUtils.isEmpty(errorMessage)){
            showToast(errorMessage);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("type",selectedType);
        goIntent(InvoiceInfoActivity.class,bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
