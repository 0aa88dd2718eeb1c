package com.vallania.ordersystem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;

/**
 * A message with a title, a confirm and a cancel button; both buttons go to the listener, which
 * dismisses the dialog itself.
 */
public class InfoDialog extends Dialog {

    public interface InfoDialogListener {
        void onConfirm();

        void onCancel();
    }

    private InfoDialogListener listener;

    public InfoDialog(Context context, String message, String title) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_input);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        findViewById(R.id.dialog_input).setVisibility(View.GONE);
        findViewById(R.id.dialog_confirm).setOnClickListener(v -> {
            if (listener != null) listener.onConfirm();
        });
        findViewById(R.id.dialog_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
    }

    public void setListener(InfoDialogListener listener) {
        this.listener = listener;
    }

    public void setInfoDialogListener(InfoDialogListener listener) {
        setListener(listener);
    }
}
