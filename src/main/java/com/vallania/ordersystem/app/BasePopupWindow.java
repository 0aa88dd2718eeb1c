/*
 * A base popup that spans the full screen width, inflates the subclass layout, injects annotated
 * fields and then runs exec, all in the constructor. The show methods dim the host activity's
 * window to alpha 0.4 when isAlpha is set, and dismiss always restores it to 1.0. On API 24 and
 * above, showAsDropDown also stretches the popup from the anchor down to the bottom of the screen.
 */
package com.vallania.ordersystem.app;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.vallania.ordersystem.R;
import com.kz.android.annotation.Inject;

/**
 * 项目泛用性弹窗基类
 *
 */
public abstract class BasePopupWindow extends PopupWindow {

    /**
     * 弹窗的内容布局
     */
    protected View mParent;
    /**
     * 展示弹窗的依赖Activity
     */
    protected Activity activity;
    /**
     * 当前需要展示弹窗的Activity 屏幕密度数据类
     */
    protected DisplayMetrics metrics;

    /**
     * 显示弹窗时是否改变Activity背景透明度
     */
    protected boolean isAlpha;

    /**
     * 构造方法
     */
    public BasePopupWindow(Activity pActivity) {
        activity = pActivity;
        metrics = pActivity.getResources().getDisplayMetrics();
        // Uses the full screen width in pixels from the activity's display metrics.
        setWidth(metrics.widthPixels);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        setFocusable(true);
        // Gives the popup a non-null background, which PopupWindow relies on for outside-touch
        // dismissal.
        setBackgroundDrawable(new BitmapDrawable());
        // setView runs before mParent exists and before isAlpha is set, so it must only return a
        // layout id.
        int layoutID = setView();
        // isAlpha is set to true before exec, so a subclass can set it to false in exec to leave
        // the background undimmed; setting it in setView would be overwritten here.
        isAlpha = true;
        // Inflates against a throwaway LinearLayout with attach false, so the root's layout params
        // are resolved without adding the view anywhere.
        mParent = pActivity.getLayoutInflater().inflate(layoutID, new LinearLayout(pActivity), false);

        setContentView(mParent);
        //注解注入
        Inject.idForObject(this, mParent, getClass().getDeclaredFields());
        //弹窗执行内容
        exec();
    }

    /**
     * 设置弹窗背景透明度
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // Only changes the activity window alpha when isAlpha is set; 0.4 dims the window and 1.0
        // restores it.
        if (isAlpha) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            activity.getWindow().setAttributes(lp);
        }

    }

    /**
     * 从底部弹出
     */
    protected void bottomShow(int x, int y) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, x, y);
        setBackgroundAlpha(0.4f);
    }

    /**
     * 关闭弹窗并恢复背景透明度
     */
    @Override
    public void dismiss() {
        // The alpha is restored after every dismissal, whichever show method opened the popup.
        super.dismiss();
        setBackgroundAlpha(1.0f);
    }

    /**
     * 从右侧弹出抽屉弹窗
     */
    protected void rightShow() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.END, 0, 0);
        setBackgroundAlpha(0.4f);
    }

    /**
     * 设置基类弹窗拉取默认动画
     *
     */
    protected void setAnimation() {
        setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * 设置抽屉弹窗默认动画
     *
     */
    protected void setRightAnimation() {
        setAnimationStyle(R.style.BrandPopupAnimation);
    }

    /**
     * 展示View
     *
     */
    public void show() {
        // Shows from the bottom of the decor view with no offset.
        bottomShow(0, 0);
    }

    @Override
    public void showAsDropDown(View anchor) {
        setBackgroundAlpha(0.4f);
        // On API 24 and above, the height becomes the space below the anchor's visible bounds. For
        // example, a 1920 px screen with the anchor bottom at 400 gives 1520 px. This height stays
        // in effect for later shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * 设置视图内容
     *
     */
    public abstract int setView();

    /**
     * 执行方法
     */
    public abstract void exec();

}
