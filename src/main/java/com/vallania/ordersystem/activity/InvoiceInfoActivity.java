/*
 * Collects invoice details for a set of selected orders and submits an invoice application.
 * onCreate reads the "type" extra (company or personal), then starts two independent requests: one
 * for the saved invoice info with its category list, and one for the orders that can be invoiced.
 * Order selection calls onChange, which stores the selected total in price and shows it.
 * submitInvoice reads all fields, checks them with validateInput, guards against double submission
 * with the submitting flag and, on success, opens InvoiceStatusActivity with the server's returned
 * details and finishes.
 */
package com.vallania.ordersystem.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.InvoiceCategoryAdapter;
import com.vallania.ordersystem.adapter.InvoiceOrderAdapter;
import com.vallania.ordersystem.agreement.InvoiceCallDialog;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.bean.InvoiceCategoryBean;
import com.vallania.ordersystem.bean.InvoiceInfoAndTypeBean;
import com.vallania.ordersystem.bean.InvoiceOrderBean;
import com.vallania.ordersystem.bean.InvoiceResult;
import com.vallania.ordersystem.util.LoginHelper;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.util.KRule;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@Animation
@Header(cText = "开票信息")
@Deprecated
public class InvoiceInfoActivity extends HptBaseActivity implements InvoiceOrderAdapter.OnChangeListener, View.OnClickListener {

    @Id(R.id.invoice_info_title)
    private EditText titleEdit;

    @Id(R.id.invoice_info_dutyParagraph)
    private EditText dutyParagraphEdit;

    @Id(R.id.invoice_info_dutyParagraph_view)
    private View dutyParagraphView;

    @Id(R.id.invoice_info_phone)
    private EditText phoneEdit;

    @Id(R.id.invoice_info_email)
    private EditText emailEdit;

    @Id(R.id.invoice_unnecessary_layout)
    private View unnecessaryLayout;

    @Id(R.id.invoice_info_fixedLine)
    private EditText fixedLineEdit;

    @Id(R.id.invoice_info_address)
    private EditText addressEdit;

    @Id(R.id.invoice_info_bank)
    private EditText bankEdit;

    @Id(R.id.invoice_info_bankNum)
    private EditText bankNumEdit;

    @Id(R.id.invoice_info_category)
    private GridView categoryGrid;

    @Id(R.id.invoice_info_price)
    private TextView priceText;

    @Id(R.id.invoice_info_orderList)
    private ListView orderListView;

    @Id(R.id.invoice_info_btn)
    private Button submitButton;

    @Id(R.id.invoice_info_orderEmpty)
    private View orderEmptyView;

    @Id(R.id.invoice_unnecessary_toggle)
    private ImageView unnecessaryToggle;

    @Id(R.id.invoice_info_emptyBtn)
    private TextView emptyButton;

    private InvoiceCategoryAdapter categoryAdapter;

    private InvoiceOrderAdapter orderAdapter;

    private String invoiceType;

    /**
     * Selected order total as text from the order adapter; it stays null until the first onChange.
     */
    private String price;

    /**
     * Shown by validateInput instead of submitting when the selected total is over 100000.
     */
    private InvoiceCallDialog loadingDialog;

    /**
     * Set just before the apply request and cleared on failure or on a rejected response; it stays
     * true on success because the activity finishes.
     */
    private boolean submitting;

    @Override
    public void onChange() {
        // Recomputed on every selection change, so price always reflects the current selection.
        price = orderAdapter.getSelectedTotal();
        priceText.setText(getString(R.string.t380, price));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invoice_info_btn:
                submitInvoice();
                break;

            case R.id.invoice_info_emptyBtn:
                goIntent(MainActivity.class);
                break;

            case R.id.invoice_unnecessary_toggle:
                // The layout expands when it is not VISIBLE (GONE or INVISIBLE) and the method
                // returns early, so the second check runs only when the layout was already visible
                // and collapses it.
                if (unnecessaryLayout.getVisibility() != View.VISIBLE) {
                    unnecessaryLayout.setVisibility(View.VISIBLE);
                    unnecessaryToggle.setImageResource(R.drawable.invoice_min);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (unnecessaryLayout.getVisibility() == View.VISIBLE) {
                    unnecessaryLayout.setVisibility(View.GONE);
                    unnecessaryToggle.setImageResource(R.drawable.invoice_add);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_info);

        categoryAdapter = new InvoiceCategoryAdapter(this);
        categoryGrid.setAdapter(categoryAdapter);

        orderAdapter = new InvoiceOrderAdapter(this);
        orderAdapter.setOnChangeListener(this);
        orderListView.setAdapter(orderAdapter);

        loadingDialog = new InvoiceCallDialog(this);

        // Expected to be TYPE_COMPANY or TYPE_PERSONAL; the personal type hides the tax-number
        // row.
        invoiceType = getIntent().getStringExtra("type");
        if (TextUtils.equals(invoiceType, InvoiceTypeActivity.TYPE_PERSONAL)) {
            hideGone(dutyParagraphView);
        }

        // If the invoice-info response carries info, its telephone replaces the login phone set
        // below.
        loadInvoiceInfo();
        loadOrders();

        phoneEdit.setText(LoginHelper.getLoginString(this, "app_config_mobile"));

        submitButton.setOnClickListener(this);
        emptyButton.setOnClickListener(this);
        unnecessaryToggle.setOnClickListener(this);

        // Initial total shown before any order is selected; the price field itself stays null.
        priceText.setText(getString(R.string.t380, "0.00"));
    }

    @Override
    public void onGrandPermission(int requestCode) {
        super.onGrandPermission(requestCode);
        // Request code 1 places a call with ACTION_CALL, which needs CALL_PHONE, so the permission
        // is checked again and nothing starts without it.
        if (requestCode == 1) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.t1021)));
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        }
    }

    // Returns true when the input is invalid and the submission must stop
    private boolean validateInput() {

        String title = titleEdit.getText().toString();
        String dutyParagraph = dutyParagraphEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String orderNos = orderAdapter.getSelectedOrderNos();
        String price = this.price;

        // Checks run in this order and stop at the first failure, with one toast: title, tax
        // number, phone, email, order selection, then amount.
        if (TextUtils.isEmpty(title)) {
            showToast(R.string.error_t13);
            return true;
        }

        if (TextUtils.equals(invoiceType, InvoiceTypeActivity.TYPE_COMPANY)) {
            // For company invoices the tax number is optional, but if given it must be exactly 15
            // or 18 characters: 16 is rejected, empty passes. Personal invoices skip this check.
            if (!TextUtils.isEmpty(dutyParagraph) && (dutyParagraph.length() != 15 && dutyParagraph.length() != 18)) {
                showToast(R.string.t1034);
                return true;
            }
        }

        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.error_t16);
            return true;
        }

        if (!KRule.phone(phone)) {
            showToast(R.string.error_t17);
            return true;
        }

        if (TextUtils.isEmpty(email)) {
            showToast(R.string.error_t15);
            return true;
        }

        if (!KRule.email(email)) {
            showToast(R.string.error_t10);
            return true;
        }

        if (TextUtils.isEmpty(orderNos)) {
            showToast(R.string.error_t11);
            return true;
        }

        double p = Double.parseDouble(price);

        // Totals over 100000 open the dialog instead of submitting: 100000.01 is stopped, 100000
        // passes.
        if (p > 100000) {
            loadingDialog.show();
            return true;
        }

        return false;
    }

    private void loadOrders() {
        ApiClient.getInstance().getOrderList(this, new AuthHttpResponse(this) {
            @Override
            public void onFailedForSso(int code, String responseBody) {
                super.onFailedForSso(code, responseBody);

                // On failure, the empty state and the grey, disabled submit button appear only if
                // no order list was loaded before.
                if (orderAdapter.getList() == null || orderAdapter.getList().size() == 0) {
                    orderListView.setVisibility(View.GONE);
                    orderEmptyView.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundColor(getResources().getColor(R.color.cCCCCCC));
                }
            }

            @Override
            public void onSucceed(int code, String responseBody, int result) {

                final ParseResult parseResult = JsonParser.parse(responseBody, "content");

                // The list state is shown first and reverted below if the parsed list is null or
                // empty.
                orderListView.setVisibility(View.VISIBLE);
                orderEmptyView.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.selector_color_btn);
                final List<InvoiceOrderBean> bean = JSON.parseArray(parseResult.json, InvoiceOrderBean.class);
                orderAdapter.setList(bean);

                if (orderAdapter.getList() == null || orderAdapter.getList().size() == 0) {
                    orderListView.setVisibility(View.GONE);
                    orderEmptyView.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundColor(getResources().getColor(R.color.cCCCCCC));
                }
            }
        });
    }

    private void loadInvoiceInfo() {
        // The request uses the type read in onCreate. The first category is preselected so that
        // submitInvoice normally finds a selection.
        ApiClient.getInstance().getInvoiceType(this, invoiceType, new AuthHttpResponse(this) {
            @Override
            public void onSucceed(int code, String responseBody, int result) {

                final ParseResult parseResult = JsonParser.parse(responseBody, "content");

                final InvoiceInfoAndTypeBean bean = JSON.parseObject(parseResult.json, InvoiceInfoAndTypeBean.class);
                final List<InvoiceCategoryBean> categoryBeans = bean.type;
                categoryAdapter.setList(categoryBeans);
                if (categoryBeans != null && categoryBeans.size() > 0) {
                    categoryAdapter.select(0);
                }

                if (bean.info != null) {
                    emailEdit.setText(bean.info.eMail);
                    titleEdit.setText(bean.info.invoiceTitle);
                    phoneEdit.setText(bean.info.telephone);

                    // The tax number is filled only for company invoices, since the personal
                    // layout hides that row.
                    if(TextUtils.equals(invoiceType,InvoiceTypeActivity.TYPE_COMPANY))
                        dutyParagraphEdit.setText(bean.info.taxNumber);
                }
            }
        });
    }

    private void submitInvoice() {
        String title = titleEdit.getText().toString();
        String dutyParagraph = dutyParagraphEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String email = emailEdit.getText().toString();

        // Stays empty if getSelected fails, for example when no category is selected; the
        // exception is swallowed.
        String category = "";

        try {
            category = categoryAdapter.getSelected().id;
        } catch (Exception ignored) {
        }

        String type = invoiceType;
        String orderNos = orderAdapter.getSelectedOrderNos();
        String price = this.price;
        String fixedLine = fixedLineEdit.getText().toString();
        String address = addressEdit.getText().toString();
        String bank = bankEdit.getText().toString();
        String bankNum = bankNumEdit.getText().toString();

        String paragraph = dutyParagraph;
        // Personal invoices always send an empty tax number, whatever the hidden field holds.
        if (TextUtils.equals(type, InvoiceTypeActivity.TYPE_PERSONAL)) {
            paragraph = "";
        }

        // Validation runs before the flag is set, so a failed check leaves submitting false and
        // the user can retry.
        if (validateInput())
            return;

        // A second tap while a request is pending ends here without sending.
        if (!submitting) {
            submitting = true;
        }
        else 
            return;

        ApiClient.getInstance().applyInvoice(this, title, paragraph, phone, email, category, type, orderNos, price, fixedLine, address, bank, bankNum, new AuthHttpResponse(this) {
            @Override
            public void onFailedForSso(int code, String responseBody) {
                super.onFailedForSso(code, responseBody);
                submitting = false;
            }

            @Override
            public void onSucceed(int code, String responseBody, int result) {
                final ParseResult parseResult = JsonParser.parse(responseBody, "content");

                // On success, time, money, title and email are passed under the keys
                // InvoiceStatusActivity reads, and this form is finished.
                if (parseResult.status == 0 && parseResult.result == 0) {
                    final InvoiceResult invoiceResult = JSON.parseObject(parseResult.json, InvoiceResult.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("time", invoiceResult.time);
                    bundle.putString("price", invoiceResult.money);
                    bundle.putString("title", invoiceResult.title);
                    bundle.putString("email", invoiceResult.eMail);
                    goIntent(InvoiceStatusActivity.class, bundle);
                    finish();
                } else {
                    showToast(parseResult.msg);
                    submitting = false;
                }
            }
        });
    }
}
