/*
 * Shows a small wrap-content popup that plays an animated loading image from assets while it
 * swallows touches. Each show variant calls its super method and then startLoadingAnimation, which
 * loads the GIF bytes and starts playback. The dismiss listener stops and clears the image, so
 * each showing begins from freshly loaded data.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.view.GifImageView;
import com.kz.android.util.AssetUtils;

public class LoadingPopup extends BasePopupWindow {
    private GifImageView gifView;

    public LoadingPopup(Activity activity) {
        super(activity);
        // The gif view is looked up on mParent right after the base constructor, so it is ready
        // before any show call.
        gifView = mParent.findViewById(R.id.iv_gif);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Not focusable, so the popup does not take focus from the window underneath.
        setFocusable(false);

        // Swallow every touch while the loading indicator is shown
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Stopping and clearing on dismiss leaves the view empty; startLoadingAnimation
                // loads the bytes again on the next show.
                if (gifView != null) {
                    gifView.stopAnimation();
                    gifView.clear();
                }
            }
        });
    }

    @Override
    public int setView() {
        return R.layout.popup_progress;
    }

    @Override
    public void exec() {
        // Turns off the base class isAlpha flag for this popup.
        isAlpha = false;
    }

    @Override
    public void show() {
        super.show();
        startLoadingAnimation();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        startLoadingAnimation();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        startLoadingAnimation();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        startLoadingAnimation();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        startLoadingAnimation();
    }

    private void startLoadingAnimation() {
        if (gifView != null) {
            // The GIF is read from assets each time the popup is shown, since dismiss cleared the
            // previous data.
            byte[] pro = AssetUtils.getByte(activity, "loading.gif");
            gifView.setBytes(pro);
            gifView.startAnimation();
        }
    }
}
