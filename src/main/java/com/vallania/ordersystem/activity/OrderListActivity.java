/*
 * Shows the order list as three tabs, created by createTabFragment with arguments 1, 5 and 3. The
 * "page" extra picks the starting tab. The right header text opens InvoiceTypeActivity; it starts
 * hidden and becomes visible only when invoicing is enabled in AppConfig and the invoice-status
 * request reports status 0 with a result other than -1.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;

import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AppConfig;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.core.HttpServer;
import com.growth.fragment.GrowthValueFactory;

@Animation
@Header(cText = "我的订单", rText = "开发票")
public class OrderListActivity extends HptBaseTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTab("全部订单", GrowthValueFactory.getInstance().createTabFragment(1));
		addTab("已完成", GrowthValueFactory.getInstance().createTabFragment(5));
		addTab("已取消", GrowthValueFactory.getInstance().createTabFragment(3));

		setAdapter();

		// "page" is a tab index, and 0 when absent, which selects the first tab.
		setCurrentTab(getIntent().getIntExtra("page", 0));
		titleRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goIntent(InvoiceTypeActivity.class);
			}
		});
		// Hidden until the asynchronous check in refreshRightButton answers.
		titleRightText.setVisibility(View.GONE);
		refreshRightButton();
	}

	public void refreshRightButton() {
		if (!AppConfig.invoiceEnabled) {
			titleRightText.setVisibility(View.GONE);
		} else {
			ApiClient.getInstance().getInvoiceStatus(this, String.valueOf(InvoiceHistoryActivity.TYPE_ALL), 1, new HttpServer.HttpResponse() {
				@Override
				public void onSucceed(int i, String s) {
					ParseResult result = JsonParser.parse(s, "content");
					if (result.status == 0 && result.result != -1) {
						titleRightText.setVisibility(View.VISIBLE);
					} else {
						titleRightText.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailed(int i, String s) {
					// On failure, a toast is shown and the visibility stays as it was.
					showToast(s);
				}
			});
		}
	}
}
