/*
 * Prompts the user about notification settings and can be drawn in grayscale through its parent.
 * Back and outside taps are disabled, so one of its two buttons must close it.
 */
package com.vallania.ordersystem.agreement;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.util.SystemHelper;
import com.kz.android.annotation.Id;

public class NotifySetDialog extends GrayscaleDialog {

    @Id(R.id.hptDefaultLeft)
    private TextView leftButton;

    @Id(R.id.hptDefaultRight)
    private TextView rightButton;


    public NotifySetDialog(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_notify_set;
    }

    @Override
    public void initViews() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismisses first, then opens the app's system settings page; the left button only
                // dismisses.
                SystemHelper.openAppSettings();
            }
        });
    }
}
