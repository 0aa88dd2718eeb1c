/*
 * Confirmation screen after an invoice application. It puts the time, price, title and email
 * extras sent by InvoiceInfoActivity into four string resources and renders each as HTML; its
 * button opens the invoice history.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Animation
@Header(cText = "申请成功")
public class InvoiceStatusActivity extends HptBaseActivity {

    @Id(R.id.invoice_status_btn)
    private TextView backButton;

    @Id(R.id.invoice_request_time)
    private TextView requestTimeText;

    @Id(R.id.invoice_request_price)
    private TextView requestPriceText;

    @Id(R.id.invoice_request_title)
    private TextView requestTitleText;

    @Id(R.id.invoice_request_email)
    private TextView requestEmailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_status);

        // Each extra is formatted into a resource string and parsed with Html.fromHtml, so markup
        // in the resource or in the value is rendered as styled text; a missing extra is formatted
        // as "null".
        requestTimeText.setText(Html.fromHtml(getString(R.string.t1010,getIntent().getStringExtra("time"))));
        requestPriceText.setText(Html.fromHtml(getString(R.string.t1011,getIntent().getStringExtra("price"))));
        requestTitleText.setText(Html.fromHtml(getString(R.string.t1012,getIntent().getStringExtra("title"))));
        requestEmailText.setText(Html.fromHtml(getString(R.string.t1013,getIntent().getStringExtra("email"))));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The button leads to the history list in InvoiceHistoryActivity.
                goIntent(InvoiceHistoryActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
