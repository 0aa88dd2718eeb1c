/*
 * Base for dialogs that inflate their own layout. The constructor applies the dialog style,
 * inflates the subclass's getLayoutId layout as the content view, sizes the window to wrap its
 * content, and then calls initView. Callers attach an OnDialogActionListener, which subclasses
 * notify on cancel or download.
 */
package com.vallania.newcore.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vallania.newcore.R;

public abstract class BaseDialog extends Dialog{
    protected Activity activity;
    protected Display display;
    protected OnDialogActionListener listener;
    protected View contentView;
    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        contentView = View.inflate(getContext(), getLayoutId(), null);
        setContentView(contentView);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            display = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        // initView runs inside this constructor, before the subclass constructor body and field
        // initializers, so it must not rely on fields the subclass assigns.
        initView();
    }


    public void setListener(OnDialogActionListener listener) {
        this.listener = listener;
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public interface OnDialogActionListener {
        public void onCancel();
        public void onDownload();
    }



}
