/*
 * Shows a paged list of orders filtered by a status that the TITLE_KEY extra selects. The title
 * gives statuses 8, 1, 2 and 3, and any other title gives status 4 with an OrderStatusAdapter
 * instead of an OrderListAdapter. pageIndex is the shared paging state: header refresh and
 * reloadFirstPage reset it to 1, footer load increments it, and loadOrders sends it both to the
 * request and to adapter.setList. Only OrderListAdapter rows open OrderDetailActivity, and only
 * that adapter can trigger reloadFirstPage. Statuses 8 and 1 also reload on each resume.
 */
package com.vallania.ordersystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.OrderListAdapter;
import com.vallania.ordersystem.adapter.OrderStatusAdapter;
import com.vallania.ordersystem.bean.OrderLIstArray;
import com.vallania.ordersystem.bean.OrderLIstBean;
import com.vallania.ordersystem.request.OrderApi;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;

@Animation
@Header(cText = "订单列表")
public class OrderStatusListActivity extends HptBaseActivity implements AdapterView.OnItemClickListener,
		AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener, OrderListAdapter.ReloadListener {

	public static final String TITLE_KEY = "title";
	public static final String PENDING_PAYMENT_TITLE = "待付款订单";
	public static final String PENDING_SHIPMENT_TITLE = "待发货订单";
	public static final String PENDING_RECEIPT_TITLE = "待收货订单";
	public static final String PENDING_REVIEW_TITLE = "待评价订单";
	public static final String REFUND_TITLE = "退货订单";

	@Id(R.id.orderlist_pull_view)
	private AbPullToRefreshView pullView;
	@Id(R.id.orderlist_list)
	private ListView listView;
	/**
	 * Typed as KBaseAdapter so it can hold either adapter class.
	 */
	private KBaseAdapter<OrderLIstArray> adapter;
	private int status;

	@Id(R.id.empty_view)
	private LinearLayout emptyLayout;
	@Id(R.id.empty_img)
	private ImageView emptyImage;
	@Id(R.id.empty_text)
	private TextView emptyText;

	/**
	 * One-based page number of the most recent request.
	 */
	public int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_list);
		String title = getIntent().getStringExtra(TITLE_KEY);
		titleCenterText.setText(title);
		setTitle(title);
		adapter = new OrderListAdapter(this);
		// the page title selects the order status to query
		if (TextUtils.equals(title, PENDING_PAYMENT_TITLE)) {
			status = 8;
		} else if (TextUtils.equals(title, PENDING_SHIPMENT_TITLE)) {
			status = 1;
		} else if (TextUtils.equals(title, PENDING_RECEIPT_TITLE)) {
			status = 2;
		} else if (TextUtils.equals(title, PENDING_REVIEW_TITLE)) {
			status = 3;
			// The review list turns off both pull gestures, so it stays on page 1.
			pullView.setLoadMoreEnable(false);
			pullView.setPullRefreshEnable(false);
		} else {
			// Any other title, including REFUND_TITLE or a missing extra, ends up here.
			status = 4;
			adapter = new OrderStatusAdapter(this);
		}

		// Only this adapter gets the reload listener, which calls reloadFirstPage.
		if (adapter instanceof OrderListAdapter) {
			((OrderListAdapter) adapter).setReloadListener(this);

		}

		adapter.setPageStart(pageIndex);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);

		loadOrders(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so these two lists request twice on first
		// display; it reloads the current pageIndex, not page 1.
		if (status == 8 || status == 1) {
			loadOrders(false);
		}
	}

	public void loadOrders(boolean showProgress) {
		OrderApi.fetchOrders(this, showProgress, status, pageIndex, new OrderApi.OrderCallback() {

			@Override
			public void onResult(OrderLIstBean bean) {
				// Both spinners are stopped, whichever gesture started the request.
				pullView.onHeaderRefreshFinish();
				pullView.onFooterLoadFinish();
				// With a null bean, the list and empty view stay unchanged, and pageIndex keeps
				// any increment from onFooterLoad.
				if (bean != null) {
					adapter.setList(pageIndex, bean.content.list);
					// The empty view shows for an empty list and goes once orders come.
					updateEmptyView();
				}
			}
		});
	}

	public void updateEmptyView() {
		// Shows the empty layout in place of the pull view when the adapter has no rows.
		if (adapter.getList().size() <= 0) {
			pullView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyImage.setBackgroundResource(R.drawable.empty_remendview);
			emptyText.setText(getString(R.string.t111));
		} else {
			pullView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter instanceof OrderListAdapter) {
			Bundle bundle = new Bundle();
			// orderNo is sent under "orderId", the key OrderDetailActivity reads; "position" is
			// always 1.
			bundle.putString("orderId", adapter.getList().get(position).orderNo);
			bundle.putInt("position", 1);
			goIntent(OrderDetailActivity.class, bundle);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Removes the row at the returned "position" extra; the empty view is refreshed only when
		// the last row goes.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			if (adapter instanceof OrderListAdapter) {
				adapter.getList().remove(data.getIntExtra("position", -1));
				adapter.notifyDataSetChanged();
				if (adapter.getList().size() == 0) {
					updateEmptyView();
				}
			}
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Requests the next page, for example page 2 after the first load.
		pageIndex++;
		loadOrders(false);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		pageIndex = 1;
		loadOrders(false);
	}

	@Override
	public void reloadFirstPage() {
		// Same reset as a header refresh, called through OrderListAdapter's ReloadListener.
		pageIndex = 1;
		loadOrders(false);
	}
}
