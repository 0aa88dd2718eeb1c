/*
 * Lists every good of one order, identified by the ORDER_ID_KEY extra. An optional PAGE_TITLE_KEY
 * extra replaces the centre title. The adapter's default mode is off only when the shown title
 * equals t1033. The goods are fetched once in onCreate, and on status 0 both the list and the
 * whole content go to the adapter.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.OrderGoodListAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.OrderGoodListBean;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

@Animation
@Header(cText = "配送商品")
public class OrderGoodListActivity extends HptBaseActivity {

	/**
	 * Same "orderid" key that OrderDetailActivity fills.
	 */
	public static final String ORDER_ID_KEY = "orderid";

	public static final String PAGE_TITLE_KEY = "page_title";

	@Id(R.id.order_good_list)
	private ListView listView;
	private OrderGoodListAdapter adapter;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_good_list);
		orderId = getIntent().getStringExtra(ORDER_ID_KEY);
		if (!TextUtils.isEmpty(getIntent().getStringExtra(PAGE_TITLE_KEY))) {
			String title = getIntent().getStringExtra(PAGE_TITLE_KEY);
			titleCenterText.setText(title);
		}

		adapter = new OrderGoodListAdapter(this);
		// Reads the title after any override above, so an override equal to t1033 turns default
		// mode off.
		adapter.setDefaultMode(!TextUtils.equals(titleCenterText.getText().toString(), getString(R.string.t1033)));
		listView.setAdapter(adapter);
		loadGoodList();
	}

	private void loadGoodList() {
		ApiClient.getInstance().getOrderGoods(this, orderId, new HttpServer.HttpResponse() {

			@Override
			public void onSucceed(int statusCode, String content) {
				OrderGoodListBean bean = JSON.parseObject(content, OrderGoodListBean.class);
				// A nonzero status leaves the list empty with no message, while a network failure
				// shows the error as a toast.
				if (bean.status == 0) {
					adapter.setList(bean.content.list);
					adapter.setContent(bean.content);
				}
			}

			@Override
			public void onFailed(int statusCode, String error) {
				showToast(error);
			}
		});
	}
}
