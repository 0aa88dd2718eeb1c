/*
 * Shows the activity_dialog layout with dark status bar icons and a white navigation bar set
 * through ImmersionBar.
 */
package com.vallania.ordersystem.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.vallania.ordersystem.R;

public class DialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(android.R.color.white)
                .init();
    }
}
