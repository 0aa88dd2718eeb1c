/*
 * Shows the detail of a package fetched by the "productId" extra: banner, prices, buy limits,
 * rules and one item view per product, and lets the user add the whole package to the cart.
 * packageBean is set only in the success callback. The add-to-cart click checks that it exists and
 * has a name, so taps before loading or after a failed load do nothing. The cart badge is
 * refreshed on create, on resume and after each cart update, each time from ActivityNavigator's
 * count. Each loaded package also sends a goods-detail tracking event.
 */
package com.vallania.ordersystem.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.CartHelper;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.PackageBean;
import com.vallania.ordersystem.bean.SensorParams;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.vallania.ordersystem.helper.ActivityNavigator;
import com.vallania.ordersystem.factory.ItemPageFactory;
import com.vallania.ordersystem.cart.CartUpdater;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

@Animation
@Header(cText = "套餐详情")
public class TaoCanDetailActivity extends HptBaseActivity implements View.OnClickListener {
	/**
	 * Compared with buyConditions.orderBuyLimit to pick the limit message, t474 for this value and
	 * t735 for SECONDARY_TYPE; any other value leaves limitNumText as the layout set it.
	 */
	public static final String PRIMARY_TYPE = "1";
	public static final String SECONDARY_TYPE = "2";
	@Id(R.id.taocan_banner)
	private ImageView bannerImage;
	@Id(R.id.taocan_name)
	private TextView nameText;
	@Id(R.id.before_price)
	private TextView originalPriceText;
	@Id(R.id.now_price)
	private TextView nowPriceText;
	@Id(R.id.limit_num)
	private TextView limitNumText;
	@Id(R.id.limit_num_line)
	private View limitNumLine;
	@Id(R.id.taocan_end_time)
	private TextView endTimeText;
	@Id(R.id.taocan_rule)
	private TextView ruleText;
	@Id(R.id.taocan_item_container)
	private LinearLayout itemContainer;
	@Id(R.id.taocan_detail)
	private TextView detailText;
	/**
	 * Created lazily on the first refreshCartBadge call and reused afterwards.
	 */
	private BadgeView cartBadge;

	@Id(R.id.include_order_carimg)
	private ImageView cartImage;
	@Id(R.id.include_order_caryes)
	private Button addToCartButton;
	@Id(R.id.include_order_favrite)
	private Button favoriteButton;
	@Id(R.id.taocan_detail_man_text)
	private TextView manText;
	@Id(R.id.taocan_detail_man_layout)
	private LinearLayout manLayout;
	@Id(R.id.shop_discount_price)
	private TextView discountPriceText;
	/**
	 * Null until the first successful response; read by the banner click and the add-to-cart
	 * click.
	 */
	private PackageBean packageBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taocan_layout);
		// Favoriting is not offered on this screen, so the shared bottom bar's button is hidden.
		favoriteButton.setVisibility(View.GONE);
		addToCartButton.setOnClickListener(this);
		cartImage.setOnClickListener(this);
		loadPackage();
		refreshCartBadge();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshCartBadge();
	}

	private void loadPackage() {
		String productId = getIntent().getStringExtra("productId");
		ApiClient.getInstance().getPackageDetail(this, productId, new HttpServer.HttpResponse() {

			@Override
			public void onSucceed(int what, String json) {
				ParseResult result = JsonParser.parse(json, "content");
				if (result.status != 0)
					showToast(result.msg);
				else {
					packageBean = JSON.parseObject(result.json, PackageBean.class);
					// Sent right after parsing, before any view is filled, with the package's id
					// and price.
					sendSensorEvent(packageBean.id, packageBean.price);
					ImageLoader.loadImage(bannerImage,
							packageBean.coverImage);
					bannerImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Opens ImageActivity with a one-element list under the "mArray" key;
							// an empty cover makes the tap do nothing.
							if (!TextUtils.isEmpty(packageBean.coverImage)) {
								ArrayList<String> mArray = new ArrayList<String>();
								mArray.add(packageBean.coverImage);
								Bundle b = new Bundle();
								b.putStringArrayList("mArray", mArray);
								goIntent(ImageActivity.class, b);
							}

						}
					});
					nameText.setText(packageBean.name);
					originalPriceText.setText(getString(R.string.t380, packageBean.originalPrice));
					// ORs the strike-through flag into the existing paint flags so the other flags
					// stay set.
					originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					nowPriceText.setText(getString(R.string.t380, packageBean.price));
					// 如果描述为空默认显示空字符串
					detailText.setText(packageBean.describe != null ? packageBean.describe : "");
					// Split at index 4: characters 0 to 3 are grey and index 5 onward dark, with
					// index 4 left unstyled. For a 12-character text, 0 to 3 are grey and 5 to 11
					// dark.
					endTimeText.setText(makeSpannable(
							getString(R.string.t475,
							TextUtils.isEmpty(packageBean.endTime) ? "" : packageBean.endTime), 4));
					// Same split at index 4 as above, but the tail uses rgb(233, 64, 64) instead
					// of the dark grey.
					ruleText.setText(makeColorSpannable(getString(R.string.t476),
							4, Color.rgb(168, 168, 168), Color.rgb(233, 64, 64)));

					// A null buyConditions skips every limit and minimum-price row, leaving them
					// as the layout set them.
					if (packageBean.buyConditions != null) {
						if (TextUtils.equals(PRIMARY_TYPE,
								packageBean.buyConditions.orderBuyLimit)) {
							limitNumText.setVisibility(View.VISIBLE);
							limitNumText.setText(makeSpannable(getString(R.string.t474,
									TextUtils.isEmpty(packageBean.buyConditions.maxBuyNum) ? ""
											: packageBean.buyConditions.maxBuyNum), 5));
						}
						if (TextUtils.equals(SECONDARY_TYPE,
								packageBean.buyConditions.orderBuyLimit)) {
							limitNumText.setVisibility(View.VISIBLE);
							limitNumText.setText(makeSpannable(getString(R.string.t735,
									TextUtils.isEmpty(packageBean.buyConditions.maxBuyNum) ? ""
											: packageBean.buyConditions.maxBuyNum), 5));
						}
						// Hides the limit text and its divider when maxBuyNum parses to zero or
						// less, even if a branch above has just made it visible.
						if (!TextUtils.isEmpty(packageBean.buyConditions.maxBuyNum) && Integer.parseInt(packageBean.buyConditions.maxBuyNum) <= 0) {
							hideGone(limitNumText, limitNumLine);
						}
						// Shown only for a positive minimum price, with the t263 text rendered as
						// HTML.
						if (packageBean.buyConditions.canBuyStartMinPrice > 0){
							manText.setText(Html.fromHtml(getString(R.string.t263, String.valueOf(packageBean.buyConditions.canBuyStartMinPrice))));
							manLayout.setVisibility(View.VISIBLE);
						}
					}

					// Views are appended in product order with their index; loadPackage runs only
					// from onCreate, so they are added once.
					if (packageBean.products != null)
						for (int i = 0; i < packageBean.products.size(); i++) {
							View items = ItemPageFactory.getInstance().createItemView(TaoCanDetailActivity.this,
									packageBean.products.get(i), i);
							itemContainer.addView(items);
						}
					// Any non-null saveAmount shows the row, an empty string included.
					if(packageBean.saveAmount != null){
						discountPriceText.setText(getString(R.string.t925, packageBean.saveAmount));
						discountPriceText.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailed(int what, String error) {
				showToast(error);
			}
		});
	}

	/**
	 * goodBargin is fixed to "99" because this screen only shows packages; enter comes from the
	 * "title" extra.
	 */
	private void sendSensorEvent(String goodId, String goodPrice)
	{
		SensorParams builder = new SensorParams();
		builder.enter = getIntent().getStringExtra("title");
		builder.goodId = goodId;
		builder.goodBargin = "99";
		builder.goodPrice = goodPrice;
		builder.pageName = "套餐详情页";
		Sensor.trackGoodDetail(TaoCanDetailActivity.this, builder);
	}

	/**
	 * Uses grey for the label part and dark grey for the value part.
	 */
	private Spannable makeSpannable(String text, int endIndex) {
		return makeColorSpannable(text, endIndex, Color.rgb(168, 168, 168), Color.rgb(65, 65, 65));
	}

	/**
	 * Colors characters 0 to endIndex - 1 with startColor and endIndex + 1 to the end with
	 * endColor. text must be at least endIndex + 1 characters long for both spans to fit.
	 */
	private Spannable makeColorSpannable(String text, int endIndex,
			int startColor, int endColor) {
		Spannable sp = new SpannableString(text);
		ForegroundColorSpan fcs = new ForegroundColorSpan(startColor);
		ForegroundColorSpan fcs1 = new ForegroundColorSpan(endColor);
		sp.setSpan(fcs, 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(fcs1, endIndex + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	private void refreshCartBadge() {
		int num = ActivityNavigator.getCartCount();
		if (cartBadge == null) {
			cartBadge = new BadgeView(this, cartImage);
			cartBadge.setBackgroundResource(R.drawable.shopcar_num_small);
			cartBadge.setGravity(Gravity.CENTER);
		}
		// Caps the shown count at 99: 150 shows "99" and 5 shows "5".
		num = num < 99 ? num : 99; // 最多显示99
		if (num == 0)
			num = 0;
		cartBadge.setText(String.valueOf(num));
		cartBadge.show();
		// Shown first and then hidden at zero, so a badge left from an earlier nonzero count
		// disappears.
		if (num == 0)
			cartBadge.hide();
	}

	@Override
	public void onClick(View v) {
		// The cart image opens the cart screen, and the add button adds the whole package.
		switch (v.getId()) {
		case R.id.include_order_carimg:
			goIntent(ShopCarActivity.class);
			break;
		case R.id.include_order_caryes:
			if(packageBean != null && !TextUtils.isEmpty(packageBean.name)){
				CartHelper.addToCart(TaoCanDetailActivity.this, packageBean, new CartUpdater.CartUpdateListener() {
					@Override
					public void onCartUpdated(UpdateShopCarBean.UpdateShopCarContent data) {
						refreshCartBadge();
					}
				});
			}
			break;
		default:
			break;
		}

	}
}
