/*
 * Raises the keyboard on the clear listener's EditText, posted 300 ms after its clear button is
 * tapped.
 */
package com.vallania.ordersystem.activity;

import com.kz.android.util.KInputMethod;

class ShowKeyboardRunnable implements Runnable {

    final ClearButtonListener listener;

    ShowKeyboardRunnable(ClearButtonListener listener) {
        this.listener = listener;
    }

    public void run() {
        KInputMethod.up(listener.activity, listener.editText);
    }
}
