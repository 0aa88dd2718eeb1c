/*
 * Adapts InfoDialogListener onto TextDialog's DialogListener: the close button maps to onCancel
 * and confirm maps to onConfirm.
 */
package com.vallania.ordersystem.dialog;

import android.content.Context;

import com.vallania.ordersystem.agreement.TextDialog;

/**
 * The text dialog with a confirm and a close button, under the name its callers use.
 */
public class InfoDialog extends TextDialog {

    public InfoDialog(Context context, String tip, String title) {
        super(context, tip, title);
    }

    /**
     * The listener given is called without a null check when either button is tapped, so it must
     * not be null.
     */
    public void setListener(final InfoDialogListener listener) {
        setListener(new DialogListener() {
            @Override
            public void onClose() {
                listener.onCancel();
            }

            @Override
            public void onConfirm() {
                listener.onConfirm();
            }
        });
    }

    /**
     * Another name for setListener with the same effect.
     */
    public void setInfoDialogListener(InfoDialogListener listener) {
        setListener(listener);
    }

    public interface InfoDialogListener {
        void onConfirm();

        void onCancel();
    }
}
