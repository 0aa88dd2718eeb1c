package com.vallania.ordersystem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vallania.ordersystem.R;

/**
 * A delete question with cancel and confirm buttons. Confirm tells the delete-confirm listener and
 * then the cancel listener (the older callers' name for the confirm answer); either button
 * closes the dialog, and any close tells the close listener.
 */
public class DeleteConfirmDialog extends Dialog implements View.OnClickListener {

    private String message;
    private CancelListener cancelListener;
    private DeleteConfirmListener deleteConfirmListener;
    private LotteryCloseListener closeListener;
    private String[] leftButton;
    private String[] rightButton;

    public DeleteConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_confirm);
        ((TextView) findViewById(R.id.delete_confirm_message)).setText(message);
        findViewById(R.id.delete_confirm_cancel).setOnClickListener(this);
        findViewById(R.id.delete_confirm_ok).setOnClickListener(this);
        styleButton(R.id.delete_confirm_cancel, leftButton);
        styleButton(R.id.delete_confirm_ok, rightButton);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                if (closeListener != null) {
                    closeListener.finishPage();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.delete_confirm_ok) {
            if (deleteConfirmListener != null) {
                deleteConfirmListener.onDeleteConfirm();
            }
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }

    /** A text and a colour ("#RRGGBB") for a button; an empty one keeps the button's own. */
    private void styleButton(int id, String[] textAndColor) {
        TextView button = findViewById(id);
        if (textAndColor != null && !TextUtils.isEmpty(textAndColor[0])) {
            button.setText(textAndColor[0]);
        }
        if (textAndColor != null && !TextUtils.isEmpty(textAndColor[1])) {
            button.setTextColor(Color.parseColor(textAndColor[1]));
        }
    }

    public void hideTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setLeftButton(String text, String color) {
        leftButton = new String[]{text, color};
    }

    public void setRightButton(String text, String color) {
        rightButton = new String[]{text, color};
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setDeleteConfirmListener(DeleteConfirmListener deleteConfirmListener) {
        this.deleteConfirmListener = deleteConfirmListener;
    }

    public void setCloseListener(LotteryCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface DeleteConfirmListener {
        void onDeleteConfirm();
    }

    public interface LotteryCloseListener {
        void finishPage();
    }
}
