/*
 * Shows two buttons: the call button asks the host activity for the phone-call permission, and
 * either button then closes the dialog.
 */
package com.vallania.ordersystem.agreement;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseDialog;
import com.kz.android.annotation.Id;

public class InvoiceCallDialog extends BaseDialog implements View.OnClickListener
{
	@Id(R.id.dialog_invoice_call)
	private TextView callButton;

	@Id(R.id.dialog_invoice_cancel)
	private TextView cancelButton;

	public InvoiceCallDialog(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_invoice_call;
	}

	@Override
	public void initViews() {
		// One handler serves both buttons and tells them apart by view id.
		callButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.dialog_invoice_call:
				// Only requests the permission, with request code 1; this dialog places no call
				// itself.
				activity.requirePermission(Manifest.permission.CALL_PHONE, 1);
				break;
		}
		// Sits outside the switch, so cancel and call both dismiss.
		dismiss();
	}
}
