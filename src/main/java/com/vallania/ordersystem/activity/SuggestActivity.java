/*
 * Edits an order remark and hands it back to the caller. The "tag" extra picks between two titles
 * and hints, and the "content" extra fills in earlier text unless it equals a fixed placeholder.
 * The keyboard is raised after a short delay. A character counter follows typing, and both the
 * commit button and the back arrow return the current text as "result" with RESULT_OK.
 */
package com.vallania.ordersystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.util.KInputMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Animation
@Header(cText = "订单备注")
public class SuggestActivity extends HptBaseActivity implements View.OnClickListener, TextWatcher {

    @Id(R.id.top_hint)
    private TextView topHintView;

    @Id(R.id.suggest)
    private EditText suggestEdit;

    @Id(R.id.limit)
    private TextView limitText;

    @Id(R.id.commit)
    private Button commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);

        String tag = getIntent().getStringExtra("tag");
        titleCenterText.setText("商品备注");
        // Only tag "1" switches the title and the hint; any other value, or none, keeps the
        // default title.
        if ("1".equals(tag)) {
            titleCenterText.setText("物流备注");
            suggestEdit.setHint(R.string.t132);
        }

        titleLeftImg.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        suggestEdit.addTextChangedListener(this);

        // A content equal to this placeholder string is not copied into the field; a null content
        // gives an empty field.
        if (!"关于订货".equals(getIntent().getStringExtra("content"))) {
            suggestEdit.setText(getIntent().getStringExtra("content"));
        }
        suggestEdit.requestFocus();
        suggestEdit.setFocusableInTouchMode(true);
        Handler handler = new Handler();
        // The keyboard is raised 100 ms after onCreate, not during it, after the field has been
        // given focus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KInputMethod.up(SuggestActivity.this, suggestEdit);
            }
        }, 100);
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = suggestEdit.getText().length();
        // The counter is updated only while the length is at most 30; for example, a 31st
        // character leaves it showing 30.
        if (length <= 30) {
            limitText.setText(getString(R.string.t394, suggestEdit.getText().length()));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent();
        String msg = suggestEdit.getText().toString();
        switch (v.getId()) {
            case R.id.commit:
            // The back arrow returns the text just as the commit button does, so leaving by the
            // arrow also saves the edit.
            case R.id.title_left_img:
                intent.putExtra("result", msg);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
