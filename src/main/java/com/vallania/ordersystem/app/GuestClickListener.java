package com.vallania.ordersystem.app;

import android.app.Activity;
import android.view.View;

import com.vallania.ordersystem.util.LoginHelper;

/**
 * What a guest's tap on a target that needs a user does: it leads to the login, as the home's
 * taps do.
 */
public class GuestClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        LoginHelper.loginWithPreCheck((Activity) v.getContext(), 0);
    }
}
