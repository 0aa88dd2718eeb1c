/*
 * Shows a QR code for a started payment and polls until it is paid. onCreate reads the extras from
 * CashierActivity: price for the label, payType for colours and icon, payCode for the QR image and
 * schemaId for polling. Each unpaid result triggers another query; success shows a toast and
 * closes the screen.
 */
package com.vallania.ordersystem.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.helper.OrderPayApi;
import com.vallania.ordersystem.util.QrCodeUtil;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

@Animation
@Header(cText = "收银")
public class CashierQrActivity extends HptBaseActivity{

	@Id(R.id.cashier_content)
	private RelativeLayout contentLayout;
	@Id(R.id.cashier_money)
	private TextView moneyText;
	@Id(R.id.cashier_qr)
	private ImageView qrImage;
	@Id(R.id.cashier_icon)
	private ImageView iconImage;
	private Bitmap qrBitmap;

	/**
	 * Set to false on successful payment and on destroy.
	 */
	private boolean isPolling = true;

	void showQrCode() {
		this.qrBitmap = QrCodeUtil.createDefaultQrCode(this, this.getIntent().getStringExtra("payCode"));
		this.qrImage.setImageBitmap(this.qrBitmap);
	}

	void queryPayStatus() {
		OrderPayApi.queryPayStatus(this, false, this.getIntent().getStringExtra("schemaId"),
				new OrderPayApi.PollCallback() {
					// No new query is sent here, so polling ends on a timeout.
					@Override
					public void onTimeout() {
						// QUERY TIMEOUT
					}

					@Override
					public void onResult(String json) {
						// The reply is read in two steps, "content" then its "tradeStatus"; both
						// the parse status and tradeStatus must be 0 to count as paid.
						ParseResult resp = JsonParser.parse(json, "content");
						int status = Integer.parseInt(JsonParser.parse(resp.json, "tradeStatus").json);
						if (resp.status == 0 && status == 0) {

							isPolling = false;
							showToast(getString(R.string.t317) + getIntent().getStringExtra("price")+getString(R.string.t18));
							finish();
						} else {
							// Any other result sends the next query straight from this callback.
							queryPayStatus();
						}
					}
				});
	}

	void applyPayTypeStyle() {
		int payType = getIntent().getIntExtra("payType", -1);
		// -1 means the extra is missing; finishing waits 300 ms while styling below still runs.
		// With -1 every bit is set, so all three flag checks match and the last style wins.
		if (payType == -1) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showToast("收款错误");
					finish();
				}
			}, 300);

		}

		titleCenterText.setTextColor(getResources().getColor(R.color.white));
		titleLine.setVisibility(View.GONE);
		//Set the icon style according to the payment type
		if ((CashierActivity.PAY_TYPES[0] & payType) == CashierActivity.PAY_TYPES[0]) {
			titleCenterText.setText(R.string.t976);
			frameTitle.setBackgroundColor(getResources().getColor(R.color.c429155));
			contentLayout.setBackgroundColor(getResources().getColor(R.color.c429155));
			this.iconImage.setImageResource(R.drawable.cashier_qr_wechat_bg);
		}
		if ((payType & CashierActivity.PAY_TYPES[1]) == CashierActivity.PAY_TYPES[1]) {
			titleCenterText.setText(R.string.t975);
			frameTitle.setBackgroundColor(getResources().getColor(R.color.c3493D3));
			contentLayout.setBackgroundColor(getResources().getColor(R.color.c3493D3));
			this.iconImage.setImageResource(R.drawable.cashier_qr_alipay_bg);
		}
		// Only the background and icon change here; the title keeps its earlier text and colour.
		if ((payType & CashierActivity.PAY_TYPES[2]) == CashierActivity.PAY_TYPES[2]) {
			contentLayout.setBackgroundColor(getResources().getColor(R.color.cE84B4B));
			this.iconImage.setImageResource(R.drawable.cashier_qr_hsh_bg);
		}
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_cashier);
		this.moneyText.setText(getIntent().getStringExtra("price") + getString(R.string.t18));
		this.applyPayTypeStyle();
		this.showQrCode();
		this.queryPayStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isPolling = false;
		if (this.qrBitmap != null) {
			// The view is detached first so it never draws the recycled bitmap.
			this.qrImage.setImageBitmap(null);
			this.qrBitmap.recycle();
		}
	}
}
