/*
 * The constructor inflates dialog_confirm2 on the dialog style, and setMessage and build return
 * this for chaining.
 */
package com.vallania.ordersystem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallania.ordersystem.R;

/**
 * A question with a left (dialog_btn2) and a right (dialog_btn3) button; either closes the dialog
 * and tells the listener which was tapped.
 */
public class ConfirmDialog2 extends Dialog implements View.OnClickListener {

    public interface ConfirmDialogListener {
        void onButtonClick(View v);
    }

    private ConfirmDialogListener listener;

    public ConfirmDialog2(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_confirm2);
    }

    public ConfirmDialog2 setMessage(String message) {
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        return this;
    }

    /**
     * Only this attaches the click handler to both buttons; without it neither reacts and the
     * dialog stays open.
     */
    public ConfirmDialog2 build() {
        getLeftButton().setOnClickListener(this);
        getRightButton().setOnClickListener(this);
        return this;
    }

    public Button getLeftButton() {
        return findViewById(R.id.dialog_btn2);
    }

    public Button getRightButton() {
        return findViewById(R.id.dialog_btn3);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then hands the tapped view to the listener, which can tell the buttons
        // apart by comparing it with getLeftButton or getRightButton.
        dismiss();
        if (listener != null) {
            listener.onButtonClick(v);
        }
    }
}
