/*
 * Shows the registration details passed in as the "name", "phone", "marketName" and "address"
 * extras on the screen for an area that is not yet served. It also finishes the registration
 * screens that are still open.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

@Animation
@Header(cText = "未开通区域")
public class UnRegisterActivity extends HptBaseActivity {
	@Id(R.id.register_show_name)
	private TextView nameText;
	@Id(R.id.register_show_phone)
	private TextView phoneText;
	@Id(R.id.register_show_superMarketName)
	private TextView marketNameText;
	@Id(R.id.register_show_superMarketAddress)
	private TextView addressText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unregister);
		// Finishes RegisterActivity and RegisterTableActivity if mActivityServer still holds them,
		// so Back does not lead into the registration steps again.
		if (mActivityServer.getActivity(RegisterActivity.class) != null) {
			mActivityServer.getActivity(RegisterActivity.class).finish();
		}
		if (mActivityServer.getActivity(RegisterTableActivity.class) != null) {
			mActivityServer.getActivity(RegisterTableActivity.class).finish();
		}
		nameText.setText(getIntent().getStringExtra("name"));
		phoneText.setText(getIntent().getStringExtra("phone"));
		marketNameText.setText(getIntent().getStringExtra("marketName"));
		addressText.setText(getIntent().getStringExtra("address"));
	}
}
