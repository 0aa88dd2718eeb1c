/*
 * Shows a screen annotated with the header text 无网络情况 that only inflates the
 * activity_no_network_desc layout and adds no behaviour of its own.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;

import com.vallania.ordersystem.R;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;

@Header(cText = "无网络情况")
@Animation
public class NoNetWorkDescActivity extends HptBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_network_desc);

    }

}
