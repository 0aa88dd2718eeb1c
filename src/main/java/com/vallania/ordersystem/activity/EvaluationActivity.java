/*
 * Collects a rating for each of four aspects of the order whose id arrives as the "orderid" extra
 * and submits them together. Each of the four radio groups records its choice in selections under
 * its own type key, and updateCommitButton enables the commit button once all four keys are
 * present. Submitting sends selections as a JSON object to commitEvaluation. On success the title
 * changes and a dialog shows the awarded points, and either dialog button closes the screen with
 * RESULT_OK.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.EvaluationContent;
import com.vallania.ordersystem.bean.PingjiaDetails;
import com.vallania.ordersystem.dialog.InfoDialog;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.core.HttpServer;

import java.util.HashMap;
import java.util.Map;

@Animation
@Header(cText = "订单评价")
public class EvaluationActivity extends HptBaseActivity {

    /**
     * Four rating groups, each with five options; their listeners write keys "1" to "4" into
     * selections.
     */
    RadioGroup typeGroup1;
    RadioGroup typeGroup2;
    RadioGroup typeGroup3;
    RadioGroup typeGroup4;
    TextView commitButton;


    /**
     * Read from the "orderid" extra in bindTypeGroups and sent unchanged with the submission.
     */
    String orderId;

    /**
     * Maps type ("1" to "4") to the chosen option ("1" to "5"). Choosing again in the same group
     * overwrites that key, so the size reaches 4 only when every group has a choice. For example,
     * it is serialized as {"1":"5","2":"3","3":"4","4":"2"} with key order not fixed.
     */
    Map<String, String> selections = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);

        // View lookups, the order id and all four listeners are set up in this one call.
        bindTypeGroups();
    }

    private void bindTypeGroups() {

        commitButton = (TextView) findViewById(R.id.activity_commit_evaluate);
        orderId = getIntent().getStringExtra("orderid");
        // Stays disabled until every group has a selection.
        commitButton.setEnabled(false);
        typeGroup1 = (RadioGroup) findViewById(R.id.type1);
        typeGroup2 = (RadioGroup) findViewById(R.id.type2);
        typeGroup3 = (RadioGroup) findViewById(R.id.type3);
        typeGroup4 = (RadioGroup) findViewById(R.id.type4);
        // Maps each of the five option ids in group 1 to type "1" with a check value of 1 to 5, in
        // option order.
        typeGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PingjiaDetails detail = new PingjiaDetails();
                switch (checkedId) {
                    case R.id.type1_paramer1:
                        detail.setType("1");
                        detail.setCheck("1");
                        break;
                    case R.id.type1_paramer2:
                        detail.setType("1");
                        detail.setCheck("2");
                        break;
                    case R.id.type1_paramer3:
                        detail.setType("1");
                        detail.setCheck("3");
                        break;
                    case R.id.type1_paramer4:
                        detail.setType("1");
                        detail.setCheck("4");
                        break;
                    case R.id.type1_paramer5:
                        detail.setType("1");
                        detail.setCheck("5");
                        break;
                }
                // put replaces any earlier choice for this type instead of adding a second entry.
                selections.put(detail.getType(), detail.getCheck());
                updateCommitButton();
            }
        });

        // Same mapping as group 1, using type "2" and the type2 option ids.
        typeGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PingjiaDetails detail = new PingjiaDetails();
                switch (checkedId) {
                    case R.id.type2_paramer1:
                        detail.setType("2");
                        detail.setCheck("1");
                        break;
                    case R.id.type2_paramer2:
                        detail.setType("2");
                        detail.setCheck("2");
                        break;
                    case R.id.type2_paramer3:
                        detail.setType("2");
                        detail.setCheck("3");
                        break;
                    case R.id.type2_paramer4:
                        detail.setType("2");
                        detail.setCheck("4");
                        break;
                    case R.id.type2_paramer5:
                        detail.setType("2");
                        detail.setCheck("5");
                        break;
                }
                selections.put(detail.getType(), detail.getCheck());
                updateCommitButton();
            }
        });

        // Same mapping as group 1, using type "3" and the type3 option ids.
        typeGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PingjiaDetails detail = new PingjiaDetails();
                switch (checkedId) {
                    case R.id.type3_paramer1:
                        detail.setType("3");
                        detail.setCheck("1");
                        break;
                    case R.id.type3_paramer2:
                        detail.setType("3");
                        detail.setCheck("2");
                        break;
                    case R.id.type3_paramer3:
                        detail.setType("3");
                        detail.setCheck("3");
                        break;
                    case R.id.type3_paramer4:
                        detail.setType("3");
                        detail.setCheck("4");
                        break;
                    case R.id.type3_paramer5:
                        detail.setType("3");
                        detail.setCheck("5");
                        break;
                }
                selections.put(detail.getType(), detail.getCheck());
                updateCommitButton();
            }
        });

        // Same mapping as group 1, using type "4" and the type4 option ids.
        typeGroup4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PingjiaDetails detail = new PingjiaDetails();
                switch (checkedId) {
                    case R.id.type4_paramer1:
                        detail.setType("4");
                        detail.setCheck("1");
                        break;
                    case R.id.type4_paramer2:
                        detail.setType("4");
                        detail.setCheck("2");
                        break;
                    case R.id.type4_paramer3:
                        detail.setType("4");
                        detail.setCheck("3");
                        break;
                    case R.id.type4_paramer4:
                        detail.setType("4");
                        detail.setCheck("4");
                        break;
                    case R.id.type4_paramer5:
                        detail.setType("4");
                        detail.setCheck("5");
                        break;
                }
                selections.put(detail.getType(), detail.getCheck());
                updateCommitButton();
            }
        });

    }

    /**
     * Only enables the button, never disables it; since keys are never removed, once four are
     * present it stays enabled. For example, after three groups nothing changes, and the fourth
     * choice turns the button red and enables it.
     */
    private void updateCommitButton() {
       if (selections.size() == 4) {
           commitButton.setBackgroundColor(getResources().getColor(R.color.cFC3030));
           commitButton.setEnabled(true);
       }
    }

    /**
     * Dispatches by view id, and only the commit button id triggers a submission.
     */
    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.activity_commit_evaluate:
                submitEvaluation();
                break;
        }
    }

    /**
     * 提交评价
     */
    private void submitEvaluation() {
        // The whole selections map is sent as one JSON string along with the order id.
        ApiClient.getInstance().commitEvaluation(this, orderId, JSON.toJSONString(selections), new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int responseCode, String bodyString) {
                ParseResult result = JsonParser.parse(bodyString, "content");
                if (result.status != 0) {
                    showToast(result.msg);
                    return;
                } else {
                    // The points field of the reply is formatted into the dialog message through a
                    // string resource.
                    EvaluationContent content = JSON.parseObject(result.json, EvaluationContent.class);
                    titleCenterText.setText(getString(R.string.t558));
                    String iScored = getString(R.string.t559, content.points);
                    final InfoDialog dialog = new InfoDialog(EvaluationActivity.this, iScored, getString(R.string.t560));
                    // Confirm and cancel behave the same: each dismisses the dialog, returns
                    // RESULT_OK with the original intent and finishes the screen.
                    dialog.setListener(new InfoDialog.InfoDialogListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            setResult(RESULT_OK, getIntent());
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                            setResult(RESULT_OK, getIntent());
                            finish();
                        }
                    });
                    dialog.show();
                }
            }

            // A failed request shows nothing and leaves the screen and the button state unchanged.
            @Override
            public void onFailed(int responseCode, String message) {

            }
        });
    }
}
