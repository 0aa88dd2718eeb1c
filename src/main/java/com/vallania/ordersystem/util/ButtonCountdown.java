package com.vallania.ordersystem.util;

import android.widget.Button;

import com.vallania.ordersystem.callback.CountDownBase;

/**
 * Shows a running code countdown on its button: disabled with the seconds left, then enabled
 * again with its first text once the count reaches zero.
 */
public class ButtonCountdown extends CountDownBase {

    private final Button button;
    private final CharSequence text;

    public ButtonCountdown(Button button) {
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(int second) {
        if (second > 0) {
            button.setEnabled(false);
            button.setText("还剩 " + second + " 秒");
        } else {
            button.setEnabled(true);
            button.setText(text);
        }
    }
}
