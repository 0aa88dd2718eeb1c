/*
 * Shows an introduction screen with two actions: reading the agreement and continuing. The
 * agreement button opens a web view whose address H5UrlProvider picks from the "type" extra this
 * screen was started with. Continuing calls checkPay, and only when the returned content is "00"
 * does it open the payment screen and close this one. Any other value, or a network failure,
 * leaves the user here.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.H5UrlProvider;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

@Animation
@Header(cText = "惠民账期介绍")
public class HuihuaInfoActivity extends HptBaseActivity {

	@Id(R.id.huihua_info_seeAgreement)
	private Button seeAgreementButton;
	@Id(R.id.huihua_info_GoOn)
	private Button goOnButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huihua_info);
		seeAgreementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("h5Uri", H5UrlProvider
						.getUrl(getIntent().getStringExtra("type")));
				bundle.putString("title", "惠花协议");
				goIntent(WebViewActivity.class, bundle);
				
			}
		});
		goOnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPayResult();
			}

		});
		
	}
	private void checkPayResult() {
		ApiClient.getInstance().checkPay(HuihuaInfoActivity.this,
				new HttpServer.HttpResponse() {

					@Override
					public void onSucceed(int what, String response) {
						ParseResult result = JsonParser.parse(response,
								"content");
						// A rejected request shows its message; with status 0 the content string
						// itself is the code compared with "00".
						if (result.status != 0) {
							showToast(result.msg);
						} else {
							String status = result.json;
							if (TextUtils.equals(status, "00")) {
								HuihuaInfoActivity.this
										.goIntent(PaymentActivity.class);
								finish();
							}
						}
					}

					// Failures are ignored, so the user stays on this screen and can press the
					// continue button again.
					@Override
					public void onFailed(int what, String response) {
					}
				});
	}

}
