/*
 * Contract for a pay-agreement callback that applies a CheckBox, a list of option strings and one
 * PayOptionItem, and reports a channel.
 */
package com.vallania.ordersystem.pay;

import android.widget.CheckBox;

import java.util.List;

public interface AgreementCallback {
    String PLACEHOLDER_A = "";
    String PLACEHOLDER_B = "";
    String PLACEHOLDER_C = "";
    String PLACEHOLDER_D = "";
    String PLACEHOLDER_E = "";
    String PLACEHOLDER_F = "";
    String PLACEHOLDER_G = "";
    /**
     * Each flag is a single bit, so flags can be OR-ed into one mask; FLAG_I, FLAG_J and FLAG_K
     * equal 8, 16 and 32.
     */
    int FLAG_H = 1 << 1;
    int FLAG_I = 1 << 3;
    int FLAG_J = 1 << 4;
    int FLAG_K = 1 << 5;
    int FLAG_L = 1 << 6;
    int FLAG_M = 1 << 7;
    int FLAG_N = 1 << 8;

    void applyCheckBox(CheckBox box);

    void applyOptions(List<String> list);

    void applyPayOption(PayOptionItem item);

    String getChannel();
}
