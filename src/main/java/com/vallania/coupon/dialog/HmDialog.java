/*
 * Base dialog that inflates the subclass layout, sets the window to 80% of the screen width with
 * wrapped height, and then calls exec. All of this happens inside the constructor, so setView and
 * exec run before the subclass's own fields are initialized.
 */
package com.vallania.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vallania.core.activity.HmActivity;
import com.vallania.coupon.R;
import com.kz.android.annotation.Inject;

public abstract class HmDialog extends Dialog {

    protected HmActivity mContext;

    private View mParentView;

    public HmDialog(Context context) {
        super(context, R.style.dialog);
        // The context must be an HmActivity; otherwise this cast throws ClassCastException.
        mContext = (HmActivity) context;

        mParentView = View.inflate(getContext(), setView(), null);
        setContentView(mParentView);
        Inject.idForObject(this, mParentView, getClass().getDeclaredFields());

        Window window = getWindow();
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Example: a display 1080 pixels wide gives a dialog 864 pixels wide.
        p.width = (int) (d.getWidth() * 0.8);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);

        exec();
    }

    public abstract int setView();

    public abstract void exec();

}
