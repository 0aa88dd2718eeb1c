/*
 * Shows a modal loading dialog that plays a GIF from the app assets. Construction removes the
 * title, inflates the layout and adds a dismiss listener. Each show() reloads the GIF bytes and
 * starts the animation, and dismissal stops it and clears the view.
 */
package com.vallania.ordersystem.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import androidx.annotation.NonNull;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.view.GifImageView;
import com.kz.android.util.AssetUtils;

public class LoadingDialog extends Dialog {
    private Context context;//创建dialog之后接收传过来的context
    private GifImageView gifView = null;

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // This must run before setContentView in initView, because a window feature cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        this.context = context;
        initView();
    }

    @Override
    public void show() {
        // An exception from super.show() is only printed, and the GIF setup below is skipped.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The GIF starts only when the dialog was built with an Activity; with any other Context
        // the dialog shows without animation.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (gifView != null) {
                        // The asset is read again on every show, because the dismiss listener
                        // clears the view.
                        byte[] bs = AssetUtils.getByte(context, "loading_new.gif");
                        gifView.setBytes(bs);
                        gifView.startAnimation();
                    }
                }
            });
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_loading); // 添加dialog_loading的布局
        gifView = (GifImageView) findViewById(R.id.iv_gif);
        //点击别的地方是否能取消对话框显示,true:可以    false:不可以
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (gifView != null) {
                    gifView.stopAnimation();
                    gifView.clear();
                }
            }
        });
    }


}
