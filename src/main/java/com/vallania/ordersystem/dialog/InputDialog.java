/*
 * The view is built in the constructor from dialog_input with its message line hidden, so
 * setTitleText and setConfirmListener work before the dialog is shown.
 */
package com.vallania.ordersystem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallania.ordersystem.R;

/**
 * A titled text field; confirm hands its text to the listener, cancel closes the dialog.
 */
public class InputDialog extends Dialog {

    public interface InputConfirmListener {
        void onConfirm(String value);
    }

    private InputConfirmListener listener;
    private final TextView titleText;

    public InputDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_input);
        titleText = findViewById(R.id.dialog_title);
        findViewById(R.id.dialog_message).setVisibility(View.GONE);
        final EditText input = findViewById(R.id.dialog_input);
        // Confirm does not close the dialog: the listener gets the text as typed, empty included,
        // and must dismiss the dialog itself; with no listener the button does nothing.
        findViewById(R.id.dialog_confirm).setOnClickListener(v -> {
            if (listener != null) listener.onConfirm(input.getText().toString());
        });
        // Cancel closes the dialog without telling the listener.
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
    }

    public void setConfirmListener(InputConfirmListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }
}
