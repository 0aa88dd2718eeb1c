/*
 * Base for popups that fill the screen width, show a layout chosen by the subclass and dim the
 * host activity while open. The constructor sets up the window, asks setView() for the layout id,
 * inflates it into mParent, calls Inject.idForObject with this and the subclass's declared fields,
 * then calls exec(). Both abstract methods therefore run before the subclass constructor body.
 * show() and showAsDropDown() set the activity window's alpha to 0.4, and dismiss() sets it back
 * to 1, but only while isAlpha is true.
 */
package com.vallania.coupon.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.vallania.coupon.R;
import com.kz.android.annotation.Inject;

/**
 * 基础 popupWindow
 */

public abstract class BasePopupWindow extends PopupWindow {


    protected Activity activity;

    protected View mParent;

    protected DisplayMetrics metrics;

    protected boolean isAlpha;


    public BasePopupWindow(Activity activity) {
        this.activity = activity;
        this.metrics = activity.getResources().getDisplayMetrics();
        setWidth(metrics.widthPixels);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        setFocusable(true);
        // A non-null background drawable lets the outside touches enabled above dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        int id = setView();
        // Dimming is on by default; a subclass can switch it off in its own constructor, after
        // this one returns.
        this.isAlpha = true;
        this.mParent = activity.getLayoutInflater().inflate(id, new LinearLayout(activity), false);
        setContentView(mParent);
        Inject.idForObject(this, mParent, this.getClass().getDeclaredFields());
        exec();
    }

    /**
     * 设置动画
     */
    protected void setAnimation() {
        setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * 设置view
     */
    public abstract int setView();

    /**
     * 执行代码
     */
    public abstract void exec();

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.4f);
    }

    @Override
    public void showAsDropDown(View anchor) {
        setBackgroundAlpha(0.4f);
        // On API level 24 only, the height is set to the space from the anchor's visible bottom to
        // the screen bottom, e.g. 1920 − 300 = 1620 px. That height stays set for later shows of
        // the same instance.
        if(android.os.Build.VERSION.SDK_INT==android.os.Build.VERSION_CODES.N){  //7.0
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    private void setBackgroundAlpha(float bgAlpha) {
        if (isAlpha) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(1f);
    }
}
