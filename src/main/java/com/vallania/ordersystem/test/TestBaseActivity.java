/*
 * Test screen with a fixed header title. After the layout is set, tapping one text view opens
 * CaptureActivity and tapping the other opens ScanActivity, both through goIntent.
 */
package com.vallania.ordersystem.test;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.HptBaseActivity;
import com.vallania.ordersystem.activity.ScanActivity;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

@Header(cText = "测试标题")
public class TestBaseActivity extends HptBaseActivity {

    private static final String TAG = "TestBaseActivity";

    @Id(R.id.test_view)
    private TextView testView;
    @Id(R.id.test_view1)
    private TextView testView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the listeners, which rely on testView and testView1 being
        // filled once it is in place.
        setContentView(R.layout.hello_world);

        testView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goIntent(CaptureActivity.class);
            }
        });
        testView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goIntent(ScanActivity.class);
            }
        });
    }

}
