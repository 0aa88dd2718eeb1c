package com.vallania.core.bean;

import android.app.Dialog;

/**
 * A request's loading dialog with its mode: 1 shows it and blocks touches, -1 and the default 0
 * show none.
 */
public class HmDialog {
    private Dialog dialog;
    private int influenceTouch;

    public HmDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public int getInfluenceTouch() {
        return influenceTouch;
    }

    public void setInfluenceTouch(int influenceTouch) {
        this.influenceTouch = influenceTouch;
    }
}
