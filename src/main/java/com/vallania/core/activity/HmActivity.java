/*
 * Keeps the activity's text at the default font scale whatever the system font size is. It does
 * this by resetting the resources' configuration whenever it sees a scale other than 1.
 */
package com.vallania.core.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.kz.android.base.KBaseActivity;

public class HmActivity extends KBaseActivity {

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {
            Configuration cfg = new Configuration();
            // setToDefaults sets fontScale back to 1 along with the other configuration fields.
            // updateConfiguration applies this to the same Resources object, so later reads see 1
            // and skip the reset.
            cfg.setToDefaults();
            res.updateConfiguration(cfg, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources res = getResources();
        if (res.getConfiguration().fontScale != 1) {
            getResources();
        }
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
