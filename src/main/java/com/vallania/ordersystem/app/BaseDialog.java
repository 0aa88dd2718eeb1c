/*
 * A base dialog that inflates the subclass's layout, injects annotated view fields from it,
 * centers the window at 80% of the display width with content height, and then calls initViews. It
 * also holds an optional confirm listener for subclasses to call.
 */
package com.vallania.ordersystem.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.kz.android.annotation.Inject;

public abstract class   BaseDialog extends Dialog {
    protected final View contentView;
    protected HmActivity activity;
    protected Display display;
    /**
     * @see #setListener(DialogListener)
     */
    protected DialogListener listener;

    public BaseDialog(Context context) {
        super(context, R.style.dialog);

        // The context must be an HmActivity, or this cast throws ClassCastException.
        activity = (HmActivity) context;

        contentView = View.inflate(getContext(), getLayoutId(), null);
        setContentView(contentView);
        // Injection happens before initViews, so the annotated view fields are already set when
        // subclasses use them.
        Inject.idForObject(this, contentView, getClass().getDeclaredFields());

        final Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is 80% of the display, e.g. 1080 px gives (int)(864.0) = 864 px.
            params.width = (int) (display.getWidth() * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // initViews runs inside the base constructor, before the subclass's own field initializers
        // run, so it must not rely on them.
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        void onConfirm();
    }
}
