/*
 * Confirms a payment with ensure and cancel buttons, reporting the choice to a listener as
 * ENSURE_CLICK or CANCEL_CLICK. Cancel also closes the dialog, but ensure leaves it open, so the
 * listener decides when to dismiss.
 */
package com.vallania.ordersystem.agreement;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BaseDialog;
import com.kz.android.annotation.Id;

public class PayDialog extends BaseDialog implements View.OnClickListener
{
	@Id(R.id.dialogEnsure)
	private TextView ensureButton;

	@Id(R.id.dialogCancel)
	private TextView cancelButton;

	public static final int ENSURE_CLICK = 1, CANCEL_CLICK = 2;
	/**
	 * Optional; without it, clicks are not reported, but cancel still dismisses.
	 */
	private OnButtonClickListener listener2;

	public PayDialog(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_pay;
	}

	@Override
	public void initViews(){
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		ensureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void setListener(OnButtonClickListener listener) {
		this.listener2 = listener;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.dialogEnsure:
				// Not dismissed here, and because the dialog is non-cancelable it stays up until
				// something else closes it.
				if(listener2 != null) listener2.onClick(ENSURE_CLICK);
				break;
			case R.id.dialogCancel:
				if(listener2 != null) listener2.onClick(CANCEL_CLICK);
				dismiss();
				break;
		}
	}

	public interface OnButtonClickListener
	{
		void onClick(int id);
	}
}
