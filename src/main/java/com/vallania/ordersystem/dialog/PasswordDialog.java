/*
 * Reuses the dialog_input layout with its own fixed title and the message line hidden, all set up
 * in the constructor.
 */
package com.vallania.ordersystem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallania.ordersystem.R;

/**
 * Asks for the pay password and hands what was typed to the listener on confirm.
 */
public class PasswordDialog extends Dialog {

    public interface PasswordDialogListener {
        void onConfirm(String password);

        void onCancel();
    }

    private PasswordDialogListener listener;

    public PasswordDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_input);
        ((TextView) findViewById(R.id.dialog_title)).setText("支付密码");
        findViewById(R.id.dialog_message).setVisibility(View.GONE);
        final EditText input = findViewById(R.id.dialog_input);
        // Opens the number keypad and masks each digit as it is typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Neither button dismisses the dialog, so the listener decides when to close it; the text
        // is passed as typed, even when empty.
        findViewById(R.id.dialog_confirm).setOnClickListener(v -> {
            if (listener != null) listener.onConfirm(input.getText().toString());
        });
        // Cancel only notifies the listener; the dialog stays open unless the listener closes it.
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
    }

    public void setListener(PasswordDialogListener listener) {
        this.listener = listener;
    }
}
