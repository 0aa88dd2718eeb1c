/*
 * Both helpers fetch InputMethodManager from the given context and do nothing when it is missing.
 */
package com.kz.android.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows (up) or hides (dowm) the soft keyboard for a view.
 */
public final class KInputMethod {

    private KInputMethod() {
    }

    public static void up(Context context, View view) {
        // Focus comes first because the keyboard attaches to the focused view; SHOW_IMPLICIT marks
        // the request as not made explicitly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void dowm(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes by the view's window token, so the view must be attached to a window.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
