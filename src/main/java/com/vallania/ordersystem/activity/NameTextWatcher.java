/*
 * After each edit of the name field, shows the OK icon if KRule.isChineseChar accepts the text and
 * hides it otherwise.
 */
package com.vallania.ordersystem.activity;

import android.text.Editable;
import android.view.View;

import com.kz.android.util.KRule;

class NameTextWatcher extends AuthTableActivity.TextWatcherAdapter {
    final AuthTableActivity activity;

    NameTextWatcher(AuthTableActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        activity.nameOkIcon.setVisibility(KRule.isChineseChar(str) ? View.VISIBLE : View.INVISIBLE);
    }
}
