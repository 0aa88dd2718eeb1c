/*
 * Shows one order's details, fetched with the "orderId" extra of the launching intent. onCreate
 * routes five views to the single onClick handler, and onResume calls loadOrderDetail every time
 * the screen returns. loadOrderDetail stores the parsed response in orderDetail, fills the text
 * fields, picks the status text and which action buttons show, and rebuilds the goods and payment
 * rows. onClick branches on view id, and the detail button acts on whichever label loadOrderDetail
 * last gave it. repay and buyAgain read orderNo from orderDetail, so they rely on an earlier
 * successful load, while the logistics and goods-list branches use only the intent extra.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.CancelOrderBean;
import com.vallania.ordersystem.bean.CommitOrderFirm;
import com.vallania.ordersystem.bean.OrderDetailContent;
import com.vallania.ordersystem.bean.OrderLIstGood;
import com.vallania.ordersystem.bean.PayListBean;
import com.vallania.ordersystem.factory.ItemPageFactory;
import com.vallania.ordersystem.request.OrderApi;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

import java.util.List;

@Animation
@Header(cText = "订单详情")
public class OrderDetailActivity extends HptBaseActivity implements View.OnClickListener {

	@Id(R.id.order_detail_name)
	private TextView nameText;

	@Id(R.id.order_detail_address)
	private TextView addressText;

	@Id(R.id.order_nums)
	private TextView orderNumText;

	@Id(R.id.order_detail_person)
	private TextView personText;

	@Id(R.id.order_detail_phone)
	private TextView phoneText;

	@Id(R.id.order_detail_orderid)
	private TextView orderIdText;

	@Id(R.id.order_detail_time)
	private TextView timeText;

	@Id(R.id.order_detail_status)
	private TextView statusText;

	@Id(R.id.order_detail_goods)
	private LinearLayout goodsLayout;

	@Id(R.id.order_detail_paytype)
	private TextView payTypeText;

	@Id(R.id.order_detail_button)
	private Button detailButton;

	@Id(R.id.logistical_btn)
	private Button logisticalButton;

	@Id(R.id.order_repay)
	private Button repayButton;

	@Id(R.id.order_detail_all_good)
	private TextView allGoodText;

	@Id(R.id.pay_methed)
	private LinearLayout payMethodLayout;

	@Id(R.id.hint)
	private TextView hintText;

	private OrderDetailContent orderDetail;

	@Id(R.id.buy_again)
	private Button buyAgainButton;

	@Id(R.id.order_good_list_pay_info)
	private RelativeLayout payInfoLayout;

	@Id(R.id.order_good_list_info1)
	private LinearLayout goodInfo1Layout;

	@Id(R.id.order_good_list_info2)
	private LinearLayout goodInfo2Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_detail);

		// These views share this activity as listener, and onClick tells them apart by view id.
		detailButton.setOnClickListener(this);
		logisticalButton.setOnClickListener(this);
		allGoodText.setOnClickListener(this);
		repayButton.setOnClickListener(this);
		buyAgainButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from any screen opened here refetches the order;
		// true is passed on as showProgress.
		loadOrderDetail(true);
	}

	/**
	 * showProgress is true when called from onResume and false when a repay returns a null result.
	 */
	private void loadOrderDetail(boolean showProgress) {
		ApiClient.getInstance().getOrderDetail(this, showProgress, getIntent().getStringExtra("orderId"), new HttpServer.HttpResponse() {

			@Override
			public void onSucceed(int statusCode, String content) {
				// The payload under the "content" key arrives in result.json, which fastjson maps
				// into OrderDetailContent.
				ParseResult result = JsonParser.parse(content, "content");
				// orderDetail is replaced only when the status is 0; repay and buyAgain read orderNo
				// from this field.
				if (result.status == 0) {
					orderDetail = JSON.parseObject(result.json, OrderDetailContent.class);
					phoneText.setText(orderDetail.userTelephone);
					personText.setText(orderDetail.userRelationPeople);
					addressText.setText(orderDetail.userAddress);
					orderNumText.setText(getString(R.string.t431, orderDetail.orderNum));
					nameText.setText(orderDetail.userName);
					orderIdText.setText(orderDetail.orderNo);
					timeText.setText(orderDetail.orderTime);
					// Statuses 3, 6 and 7 reveal buy-again, and 8 reveals repay; 5 and any
					// unlisted value leave statusText unchanged. Nothing here hides buyAgainButton
					// again on a later reload.
					switch (orderDetail.orderStatus) {
						case 1:
							statusText.setText(getString(R.string.t386));
							break;
						case 2:
							statusText.setText(getString(R.string.t387));
							break;
						case 3:
							statusText.setText(getString(R.string.t388));
							buyAgainButton.setVisibility(View.VISIBLE);
							break;
						case 4:
							statusText.setText(getString(R.string.t389));
							break;
						case 6:
							statusText.setText(getString(R.string.t430));
							buyAgainButton.setVisibility(View.VISIBLE);
							break;
						case 7:
							statusText.setText(getString(R.string.t500));
							buyAgainButton.setVisibility(View.VISIBLE);
							break;
						case 8:
							statusText.setText(getString(R.string.t700));
							repayButton.setVisibility(View.VISIBLE);
							break;
						default:
							break;
					}

					showGoods(orderDetail.orderImg);
					// The button is hidden first, then relabelled; onClick reads this label to
					// choose cancel or evaluate.
					detailButton.setVisibility(View.GONE);
					// Since & binds tighter than ||, this reads (orderStatus 1 and cancelStatus 0)
					// or orderStatus 8.
					if (orderDetail.orderStatus == 1& orderDetail.cancelStatus == 0 || orderDetail.orderStatus == 8) {
						detailButton.setVisibility(View.VISIBLE);
						detailButton.setText(getString(R.string.t86));
					}
					// No status can meet both conditions, so at most one label is applied, for
					// example status 3 with orderEvaluat 0 gets t206.
					if (orderDetail.orderStatus == 3 && orderDetail.orderEvaluat == 0) {
						detailButton.setVisibility(View.VISIBLE);
						detailButton.setText(getString(R.string.t206));
					}
					
					// Overrides the switch: repay ends visible only for status 8 with orderEvaluat
					// 0, so status 8 with orderEvaluat 1 is shown above and hidden here.
					repayButton.setVisibility(View.GONE);
					if (orderDetail.orderStatus == 8 && orderDetail.orderEvaluat == 0) {
						repayButton.setVisibility(View.VISIBLE);
						// The hint and the pay-method layout are changed only in this branch and
						// are not reset on a later reload.
						hintText.setVisibility(View.VISIBLE);
						payMethodLayout.setVisibility(View.GONE);
					}
					payTypeText.setText(orderDetail.orderPayMethod);

					// showPayList clears each layout before filling it, so reloads on resume add no
					// duplicate rows and show the current payment data.
					payInfoLayout.setVisibility(View.VISIBLE);
					showPayList(goodInfo1Layout, orderDetail.payList1);
					showPayList(goodInfo2Layout, orderDetail.payList2);
				} else {
					// On a nonzero status, orderDetail and the views keep their previous values.
					showToast(result.resultDesc);
				}
			}

			@Override
			public void onFailed(int statusCode, String error) {

			}
		});
	}

	/**
	 * Clears goodsLayout, then inflates one item_order_detail row per good.
	 */
	private void showGoods(List<OrderLIstGood> orderImg) {
		if (goodsLayout.getChildCount() > 0) {
			goodsLayout.removeAllViews();
		}
		int index = 0;
		// only the first two goods are shown here
		for (OrderLIstGood good : orderImg) {
			// index is 0 and 1 for the first two goods; at 2 the loop breaks, so five goods give
			// two rows.
			if (index > 1) {
				break;
			}
			View view = View.inflate(this, R.layout.item_order_detail, null);
			ImageView preSaleImg = (ImageView) view.findViewById(R.id.good_pre_sale);
			// This local shadows the nameText field and refers to the row's own name view.
			TextView nameText = (TextView) view.findViewById(R.id.order_detail_good_name);
			ImageView goodImg = (ImageView) view.findViewById(R.id.order_detail_good_img);
			TextView normText = (TextView) view.findViewById(R.id.order_detail_good_norm);
			TextView priceText = (TextView) view.findViewById(R.id.order_detail_good_price);
			TextView sumPriceText = (TextView) view.findViewById(R.id.order_good_sumPrice);
			TextView payPriceText = (TextView) view.findViewById(R.id.order_detail_good_payPrice);
			ImageLoader.loadImage(goodImg, good.img + "@30p");
			nameText.setText(good.name);
			normText.setText(getString(R.string.t426, good.norms, good.unit));
			// INVISIBLE keeps the norm line's space in the row when norms or unit is empty.
			if (TextUtils.isEmpty(good.norms) || TextUtils.isEmpty(good.unit)) {
				normText.setVisibility(View.INVISIBLE);
			}
			// The good_pre_sale image shows only when classid equals "101".
			preSaleImg.setVisibility(TextUtils.equals(good.classid, "101") ? View.VISIBLE : View.GONE);
			priceText.setText(getString(R.string.t380, good.price));
			// One string combines paidMoney with buyNum.
			payPriceText.setText(getString(R.string.t99, good.paidMoney, good.buyNum));
			sumPriceText.setText(getString(R.string.t380, good.countMoney));
			goodsLayout.addView(view);
			index++;
		}
	}

	@Override
	public void onClick(View view) {

		// A fresh Bundle for each click, filled only by the branches that navigate.
		Bundle bundle = new Bundle();
		switch (view.getId()) {
			case R.id.order_detail_button:
				// The label is compared with t86 and t206, the strings loadOrderDetail sets; any
				// other text does nothing.
				String text = detailButton.getText().toString();
				if (!TextUtils.isEmpty(text) && TextUtils.equals(text, getString(R.string.t86))) {
					cancelOrder();
				}
				if (!TextUtils.isEmpty(text) && TextUtils.equals(text, getString(R.string.t206))) {
					// The evaluation screen gets the displayed order number under "orderid", not
					// the "orderId" key used elsewhere.
					bundle.putString("orderid", orderIdText.getText().toString());
					goIntent(EvaluationActivity.class, bundle);
				}
				break;
			case R.id.order_repay:
				repay();
				break;
			case R.id.logistical_btn:
				// This branch and the goods-list branch take the id from the intent extra, so they
				// work even before orderDetail is loaded.
				bundle.putString("orderId", getIntent().getStringExtra("orderId"));
				goIntent(LogisticalDetailActivity.class, bundle);
				break;
			case R.id.order_detail_all_good:
				bundle.putString(OrderGoodListActivity.ORDER_ID_KEY, getIntent().getStringExtra("orderId"));
				goIntent(OrderGoodListActivity.class, bundle);
				break;
			case R.id.buy_again:
				buyAgain();
				break;
			default:
				break;
		}
	}

	/**
	 * A null result reloads the order quietly to show its current state; any other result closes
	 * this screen.
	 */
	private void repay() {
		OrderApi.repayOrder(this, orderDetail.orderNo, new OrderApi.RepayCallback() {

			@Override
			public void onResult(CommitOrderFirm result) {
				if (result == null) {
					loadOrderDetail(false);
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder() {
		// Uses the intent's id, not orderDetail, and the callback opens the logistics screen with
		// it without reading the bean.
		final String orderId = getIntent().getStringExtra("orderId");

		OrderApi.cancelOrder(this, orderId, new OrderApi.CancelCallback() {
			@Override
			public void onResult(CancelOrderBean bean) {
				Bundle bundle = new Bundle();
				bundle.putString("orderId", orderId);
				goIntent(LogisticalDetailActivity.class, bundle);
			}
		});
	}

	/**
	 * Clears draw and adds one view per entry.
	 */
	private void showPayList(LinearLayout draw, List<PayListBean> payList) {
		if (draw.getChildCount() > 0) {
			draw.removeAllViews();
		}
		for (PayListBean pay : payList) {
			draw.addView(ItemPageFactory.getInstance().createPayView(this, pay));
		}
	}

	/**
	 * After success, opens MainActivity on the TAB_CART page with is_rebuy set to true.
	 */
	private void buyAgain() {
		OrderApi.buyAgainOrder(this, orderDetail.orderNo, new OrderApi.BuyAgainCallback() {
			@Override
			public void onResult() {
				Bundle bundle = new Bundle();
				bundle.putInt("page_index", MainActivity.TAB_CART);
				bundle.putBoolean("is_rebuy", true);
				goIntent(MainActivity.class, bundle);
			}
		});
	}
}
