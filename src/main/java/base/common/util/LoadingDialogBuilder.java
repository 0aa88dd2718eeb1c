package base.common.util;

import android.app.Activity;
import android.app.Dialog;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.agreement.LoadingDialog;

/**
 * Makes the app's loading dialog, the animated LoadingDialog, for an activity.
 */
public class LoadingDialogBuilder {
    private final Activity activity;

    public LoadingDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public Dialog create() {
        return new LoadingDialog(activity, R.style.dialog);
    }

    public Dialog build() {
        return create();
    }
}
