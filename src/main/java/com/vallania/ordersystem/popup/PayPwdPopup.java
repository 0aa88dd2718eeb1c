/*
 * Asks for the payment password in a popup whose window resizes above the soft keyboard. show
 * clears the field and raises the keyboard. The entered text reaches the OnPwdInputListener from
 * either the submit button or the keyboard's Done action. The forgot link opens a reset path
 * chosen by mode and fromPage, so both must be set before it is tapped. show and dismiss both
 * check isShowing, which makes repeated calls harmless.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.PhoneCodeActivityNew;
import com.vallania.ordersystem.agreement.NoPayPwdFendianDialog;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.kz.android.annotation.Id;
import com.kz.android.util.KInputMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PayPwdPopup extends BasePopupWindow {
    @Id(R.id.pwd_close)
    private ImageView closeButton;
    @Id(R.id.pwd_input)
    private EditText pwdInput;
    @Id(R.id.pwd_forget)
    private TextView forgetView;
    @Id(R.id.pwd_submit)
    private TextView submitView;

    private OnPwdInputListener pwdInputListener;

    /**
     * A value of 0 selects the in-app reset flows; any other value opens the reset web page.
     */
    private int mode;
    /**
     * Read only when mode is 0: a value of 1 opens the phone code screen, and any other value
     * opens a dialog.
     */
    private int fromPage;
    private boolean isLoading;

    public PayPwdPopup(Activity activity) {
        super(activity);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public int setView() {
        return R.layout.popup_pwd;
    }

    @Override
    public void dismiss() {
        // The guard lets the submit and forget handlers call dismiss even when the window is
        // already hidden.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void exec() {
        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mode == 0) {
                    if (fromPage == 1) {
                        Bundle bundle = new Bundle();
                        // The source extra carries "payPwd" so the phone code screen receives
                        // where it was opened from.
                        bundle.putString("source", "payPwd");
                        ((HmActivity) activity).goIntent(PhoneCodeActivityNew.class, bundle);
                    } else {
                        new NoPayPwdFendianDialog(activity).show();
                    }
                } else {
                    new WebViewLauncher(activity).setPath("payword/forget").show();
                }
                // Each branch closes the popup after starting its reset flow.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The button submits and then closes the popup; the Done key below submits but
                // leaves the popup open.
                submitPassword();
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        pwdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Only the Done action is consumed; other actions return false so the editor
                // handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPassword();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
            // The field is cleared on each fresh show so a previous entry never carries over.
            pwdInput.setText("");

            // The keyboard is raised 50 ms after showing, posted through a Handler on the calling
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KInputMethod.up(activity, pwdInput);
                }
            }, 50);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    private void submitPassword() {
        if (pwdInputListener != null) {
            // Passes the raw text, which may be empty; with no listener set, the input is dropped.
            pwdInputListener.onPwdInput(getPwdInput().getText().toString());
        }
    }

    public void setOnPwdInputListener(OnPwdInputListener listener) {
        pwdInputListener = listener;
    }

    public EditText getPwdInput() {
        return pwdInput;
    }

    public interface OnPwdInputListener {
        void onPwdInput(String pwd);
    }
}
