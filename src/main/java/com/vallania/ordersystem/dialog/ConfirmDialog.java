package com.vallania.ordersystem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;

/**
 * A yes/no question with cancel and confirm buttons. Set up for clearing a history it asks about
 * the history and confirm tells the history-clear listener; otherwise it asks to submit, and the
 * listener hears which button was tapped. Either button closes the dialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private Listener listener;
    private OnHistoryClearListener historyClearListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_confirm);
        ((TextView) findViewById(R.id.delete_confirm_message)).setText(historyClearListener != null ? "确定清空历史记录？" : "确定提交订单？");
        findViewById(R.id.delete_confirm_cancel).setOnClickListener(this);
        findViewById(R.id.delete_confirm_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        boolean confirmed = v.getId() == R.id.delete_confirm_ok;
        if (confirmed && historyClearListener != null) {
            historyClearListener.onClear();
        }
        if (listener != null) {
            if (confirmed) {
                listener.onConfirm();
            } else {
                listener.onCancel();
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnHistoryClearListener(OnHistoryClearListener historyClearListener) {
        this.historyClearListener = historyClearListener;
    }

    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    public interface OnHistoryClearListener {
        void onClear();
    }
}
