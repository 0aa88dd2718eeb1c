package base.common.util;

import android.app.Activity;
import android.app.Dialog;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.agreement.LoadingDialog;

/**
<<<<<<< HEAD
 * Makes the app's loading dialog, the animated LoadingDialog, for an activity.
=======
 * Makes the app's loading dialog for an activity; com.kz.dialog.LoadingDialog is this builder
 * under another name.
>>>>>>> start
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
