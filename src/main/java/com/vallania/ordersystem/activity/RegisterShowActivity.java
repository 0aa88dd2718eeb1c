/*
 * Shows the name, phone, supermarket name and address passed in as extras by the registration
 * screens. On creation it finishes any RegisterActivity and RegisterTableActivity that
 * mActivityServer returns. After 3000 ms it shows a non-cancelable LoadingDialog, unless the
 * activity is finishing.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.agreement.LoadingDialog;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

@Header(cText = "信息展示")
@Animation
public class RegisterShowActivity extends HptBaseActivity {

	@Id(R.id.register_show_name)
	private TextView nameText;
	@Id(R.id.register_show_phone)
	private TextView phoneText;
	@Id(R.id.register_show_superMarketName)
	private TextView marketNameText;
	@Id(R.id.register_show_superMarketAddress)
	private TextView addressText;

	private LoadingDialog loadingDialog;
	/**
	 * A no-argument Handler binds to the creating thread's Looper; the delayed runnable runs there
	 * unless onDestroy clears the queue.
	 */
	private final Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_show);
        if (mActivityServer.getActivity(RegisterActivity.class) != null) {
            mActivityServer.getActivity(RegisterActivity.class).finish();
        }
		if (mActivityServer.getActivity(RegisterTableActivity.class) != null) {
			mActivityServer.getActivity(RegisterTableActivity.class).finish();
		}

		loadingDialog = new LoadingDialog(this, R.style.dialog);
		loadingDialog.setCancelable(false);

		nameText.setText(getIntent().getStringExtra("name"));
		phoneText.setText(getIntent().getStringExtra("phone"));
		marketNameText.setText(getIntent().getStringExtra("marketName"));
		addressText.setText(getIntent().getStringExtra("address"));
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
                if (!isFinishing()) {
                    loadingDialog.show();
                }
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		// Clearing all callbacks first keeps the pending 3000 ms runnable from showing the dialog
		// after destruction; the dialog is dismissed only if it is showing.
		handler.removeCallbacksAndMessages(null);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
