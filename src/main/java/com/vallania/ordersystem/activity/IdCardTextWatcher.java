/*
 * Shows the ID-number OK icon whenever KRule.idcard accepts the text after an edit, and hides it
 * otherwise.
 */
package com.vallania.ordersystem.activity;

import android.text.Editable;
import android.view.View;

import com.kz.android.util.KRule;

class IdCardTextWatcher extends AuthTableActivity.TextWatcherAdapter {
    final AuthTableActivity activity;

    IdCardTextWatcher(AuthTableActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        activity.idOkIcon.setVisibility(KRule.idcard(str) ? View.VISIBLE : View.INVISIBLE);
    }
}
