/*
 * Builds a title-and-tip dialog. The three-argument constructor chains to the themed constructor,
 * which sets the dialog_text layout and sizes the window, then stores the texts and calls
 * initViews to bind them and the two click targets. onClick hands confirm and close to a
 * DialogListener when one is set, and otherwise just dismisses.
 */
package com.vallania.ordersystem.agreement;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 文本展示
 */

public class TextDialog extends Dialog implements View.OnClickListener {

    private DialogListener listener;
    Context context;
    String tip;
    String title;

    /**
     * initViews must follow the chained constructor, because findViewById only finds views once
     * setContentView has run there.
     */
    public TextDialog(Context context, String tip, String title) {
        this(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        this.context = context;
        this.tip = tip;
        this.title = title;
        initViews();
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        void onClose();
        void onConfirm();
    }

    /**
     * When a listener is set, this method does not dismiss; the listener's onConfirm or onClose
     * must close the dialog itself.
     */
    @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_bt:
                    if (listener != null) {
                        listener.onConfirm();
                    } else {
                        dismiss();
                    }
                    break;
                case R.id.dialog_close:
                    if (listener != null) {
                        listener.onClose();
                    } else {
                        dismiss();
                    }
                    break;
            }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Any exception from Dialog.show is discarded, so a failed show leaves the dialog hidden with
     * no error.
     */
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    public void initViews() {
        Button dialogBt = (Button) findViewById(R.id.dialog_bt);
        ImageView dialogClose = (ImageView) findViewById(R.id.dialog_close);
        TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
        TextView dialogTip = (TextView) findViewById(R.id.dialog_tip);

        dialogBt.setOnClickListener(this);
        dialogClose.setOnClickListener(this);
        // A null title or tip shows as empty text.
        dialogTitle.setText(title == null ? "" : title);
        dialogTip.setText(tip == null ? "" : tip);
    }


    /**
     * Used alone, this constructor does not call initViews, so neither the texts nor the click
     * listeners are set. Width is 80% and height 60% of the display; for example, a 1080 by 1920
     * display gives 864 by 1152 pixels.
     */
    public TextDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.context = context;
        this.setContentView(R.layout.dialog_text);
        Window dialogWindow = this.getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.getWidth() * 0.8);
        p.height = (int) (d.getHeight() * 0.6);
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
    }

}
