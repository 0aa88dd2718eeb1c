package base.common.util;

import android.app.Activity;
import android.app.Dialog;

import com.kz.dialog.LoadingDialog;

/**
 * Makes the app's loading dialog for an activity, as com.kz.dialog.LoadingDialog does.
 */
public class LoadingDialogBuilder {
    private final Activity activity;

    public LoadingDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public Dialog create() {
        return new LoadingDialog(activity).create();
    }

    public Dialog build() {
        return create();
    }
}
