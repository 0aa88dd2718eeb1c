/*
 * Confirms a payment described by the PayInfoBean passed as the "payInfo" extra. It shows the
 * price, remaining amount, rate amount, order id and date, and takes payment only while the
 * agreement box is ticked. Paying runs in steps: the pay button opens a password dialog,
 * confirming creates the payment on the server, and on success the strategy context runs the
 * presenter, which has this activity registered as its callback. Its pay method checks the order
 * and, once the server accepts it, opens the finish screen with a result built from the stored pay
 * info. The active flag stops checkOrder retries once the screen is destroyed.
 */
package com.vallania.ordersystem.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vallania.core.JsonParser;
import com.vallania.core.StrategyContext;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.H5UrlProvider;
import com.vallania.ordersystem.dialog.PasswordDialog;
import com.vallania.ordersystem.bean.HuihuaResultBean;
import com.vallania.ordersystem.bean.PayInfoBean;
import com.vallania.ordersystem.helper.OrderApi;
import com.vallania.ordersystem.pay.PayCallback;
import com.vallania.ordersystem.pay.PayPresenter;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

@SuppressWarnings("deprecation")
@Animation
@Header(cText = "支付确认")
public class HuihuaOrderActivity extends HptBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PayCallback.PayExecutorCallback {
	@Id(R.id.huihua_order_price)
	private TextView priceView;
	@Id(R.id.huihua_remaining_amount)
	private TextView remainingView;
	@Id(R.id.huihua_service_money)
	private TextView serviceView;
	@Id(R.id.huihua_order_id)
	private TextView orderIdView;
	@Id(R.id.huihua_order_time)
	private TextView orderTimeView;
	@Id(R.id.huihua_order_pay)
	private Button payButton;
	@Id(R.id.huihua_agent_check)
	private CheckBox agentCheck;
	@Id(R.id.huihua_agent_click)
	private TextView agentLinkView;
	
	/**
	 * Runs payPresenter once the server has created the payment.
	 */
	private StrategyContext strategyContext = new StrategyContext();
	private PayPresenter payPresenter;
	/**
	 * The displayed values, the agreement link and both payment requests read this field, which is
	 * set only from the intent.
	 */
	private PayInfoBean payInfo;
	//页面未销毁
	private boolean active = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huihua_order);
		payInfo = (PayInfoBean) this.getIntent().getSerializableExtra("payInfo");
		// Both payInfo and its huihua part are needed below; without either, the views stay
		// unfilled and no listeners or presenter are set.
		if (payInfo == null || payInfo.huihua == null) {
			return;
		}
		priceView.setText(Html.fromHtml(getString(R.string.t643, String.valueOf(payInfo.showPrice))));
		remainingView.setText(Html.fromHtml(getString(R.string.t644, String.valueOf(payInfo.huihua.remainingAmount))));
		serviceView.setText(Html.fromHtml(getString(R.string.t645, String.valueOf(payInfo.huihua.rateAmount))));
		orderIdView.setText(getString(R.string.t646, payInfo.orderId));
		orderTimeView.setText(getString(R.string.t647, payInfo.huihua.date));

		agentCheck.setOnCheckedChangeListener(this);
		payButton.setOnClickListener(this);
		agentLinkView.setOnClickListener(this);
		agentLinkView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		payPresenter = new PayPresenter(this, payInfo);
		payPresenter.setCallback(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button text follows the box, t640 when checked and t648 when not; onClick checks the
		// box again before paying.
		payButton.setText(isChecked ? getString(R.string.t640) : getString(R.string.t648));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huihua_order_pay:
			// With the box unticked, a pay click does nothing.
			if (agentCheck.isChecked()) {
				this.showPayDialog();
			}
			break;
		case R.id.huihua_agent_click:
			Bundle bundle = new Bundle();
			bundle.putString("h5Uri", H5UrlProvider.getUrl(payInfo.huihua.userType));
			bundle.putString("title", "惠花协议");
			goIntent(WebViewActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void pay(final PayInfoBean payInfo) {
		// The payInfo parameter is used only for the order id and for retries; the result fields
		// below come from the activity's own payInfo.
		OrderApi.checkOrder(this, payInfo.orderId, new OrderApi.ResultCallback() {
			@Override
			public void onResult(String response) {
				ParseResult result = JsonParser.parse(response, "content");
				if (result.status != 0) {
					showToast(result.msg);
				} else {
					HuihuaResultBean huihuaResult = new HuihuaResultBean();
					huihuaResult.payPrice = String.valueOf(HuihuaOrderActivity.this.payInfo.showPrice);
					huihuaResult.fee = String.valueOf(HuihuaOrderActivity.this.payInfo.huihua.rateAmount);
					huihuaResult.date = HuihuaOrderActivity.this.payInfo.huihua.date;
					huihuaResult.orderId = HuihuaOrderActivity.this.payInfo.orderId;
					Bundle bundle = new Bundle();
					bundle.putSerializable("pay_result", huihuaResult);
					goIntent(HuihuaPayFinishActivity.class, bundle);
					// Closes without the exit animation once the finish screen has been launched.
					noAnimFinish();
				}
			}
			
			@Override
			public void onRetry() {
				// A retry repeats the same check with the same pay info, but only while active is
				// true, so a retry arriving after onDestroy is dropped.
				if (active) {
					HuihuaOrderActivity.this.pay(payInfo);
				}		
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag here ends the retry chain started in pay.
		active = false;
	}

	/**
	 * 显示支付密码对话框
	 */
	private void showPayDialog() {
		final PasswordDialog dialog = new PasswordDialog(HuihuaOrderActivity.this);
		dialog.setListener(new PasswordDialog.PasswordDialogListener() {
			@Override
			public void onConfirm(String password) {
				// The dialog closes before the request is sent, so a failed create leaves the user
				// on this screen to press pay again.
				dialog.dismiss();
				OrderApi.createPay(HuihuaOrderActivity.this, 128,
						payInfo.orderId, payInfo.amount,
						payInfo.amount_money, "", new OrderApi.CreateCallback() {
					@Override
					public void onResult(String response) {
						ParseResult result = JsonParser.parse(response, "content");
						if (result.status != 0) {
							HuihuaOrderActivity.this.showToast(result.msg);
						} else {
							// Only a status 0 reply runs the presenter; a rejection shows its
							// message and the flow stops.
							strategyContext.execute(payPresenter);
						}
					}
				});
			}
			
			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();	
	}
	
}
