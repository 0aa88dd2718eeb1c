/*
 * Shows one product, chosen by the "productId" intent extra, across two fragments in a vertical
 * pager, and runs the favorite, buy and cart controls beneath them. Loading happens in a chain.
 * The detail request fills both fragments, and only when it succeeds does it start the package and
 * recommendation requests, which feed the first fragment. The parsed goodDetail is the state every
 * click handler reads, so the favorite and buy controls do nothing until it arrives. The cart
 * badge is refreshed on each resume and after each add to cart.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.DetailPagerAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.CartHelper;
import com.vallania.ordersystem.app.CollectService;
import com.vallania.ordersystem.app.SensorsTracker;
import com.vallania.ordersystem.bean.BaseEntity;
import com.vallania.ordersystem.bean.GoodContent;
import com.vallania.ordersystem.bean.GoodDetailBean;
import com.vallania.ordersystem.bean.PackageBean;
import com.vallania.ordersystem.bean.SensorParams;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.vallania.ordersystem.callback.CollectListener;
import com.vallania.ordersystem.helper.ActivityNavigator;
import com.vallania.ordersystem.cart.CartUpdater.CartUpdateListener;
import com.vallania.ordersystem.fragment.GoodDetailFragment1;
import com.vallania.ordersystem.fragment.GoodDetailFragment2;
import com.vallania.ordersystem.util.FlashSaleCache;
import com.vallania.ordersystem.view.VerticalViewPager;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseFragment;
import com.kz.android.core.HttpServer;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Animation
@Header(cText = "商品详情")
public class GoodDetailActivity extends HptBaseActivity implements
		View.OnClickListener {
	public static final int PAGE_ONE = 1;
	public static final int PAGE_TWO = 2;

	@Id(R.id.good_detail_vertical)
	private VerticalViewPager viewPager;
	@Id(R.id.include_order_favrite)
	private TextView favoriteView;
	@Id(R.id.include_order_carimg)
	private ImageView cartImg;
	@Id(R.id.include_order_caryes)
	private Button buyButton;

	/**
	 * Read once in onCreate and reused by all three requests; it is null when the launching intent
	 * has no "productId" extra.
	 */
	public String productId;
	private BadgeView badgeView;
	private List<KBaseFragment> fragmentList = new ArrayList<KBaseFragment>();
	/**
	 * Null until the detail request succeeds; the favorite and buy clicks check it first, while
	 * toggleFavorite and refreshFavorite expect it to be set.
	 */
	private GoodDetailBean goodDetail;
	
	/**
	 * These same two instances go to the pager and are filled by the request callbacks, so results
	 * reach the pages through these fields.
	 */
	private GoodDetailFragment1 detailFragment1 = new GoodDetailFragment1();
	private GoodDetailFragment2 detailFragment2 = new GoodDetailFragment2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_details);
		productId = getIntent().getStringExtra("productId");
		// 初始化
		fragmentList.add(detailFragment1);
		fragmentList.add(detailFragment2);
		// Results come back through the callback, which fills the fragments and starts the
		// follow-up requests.
		loadGoodDetail();
		favoriteView.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		titleLeftImg.setOnClickListener(this);

		findViewById(R.id.include_order_carimg).setOnClickListener(this);

		DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.setFragments(fragmentList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to this screen, so a count changed elsewhere, such as in the cart,
		// shows here; the first call also creates the badge.
		updateCartBadge(ActivityNavigator.getCartCount());
	}

	private void loadGoodDetail() {
		ApiClient.getInstance().getGoodDetail(this, productId,
				new HttpServer.HttpResponse() {
					@Override
					public void onSucceed(int what, String result) {
						ParseResult parseResult = JsonParser.parse(result, "content");
						// A nonzero status shows the server message and leaves the pages unfilled.
						if (parseResult.status != 0) {
							showToast(parseResult.msg);
						} else {
							goodDetail = JSON.parseObject(parseResult.json, GoodDetailBean.class);
							// A null parse result stops here, so nothing is tracked, filled or
							// loaded further.
							if (goodDetail == null) {
								return;
							}
							SensorParams params = new SensorParams();
							params.enter = getIntent().getStringExtra("title");
							params.goodId = goodDetail.hmProductId;
							params.goodBargin = "0";
							params.goodPrice = goodDetail.curPrice;
							params.pageName = "商品详情页";
							// -1 stands for a launch that carried no list position.
							params.goodListPosition = getIntent().getIntExtra("position", -1);
							SensorsTracker.trackParams(GoodDetailActivity.this, params);
							
							refreshFavorite();
							
							detailFragment1.setGoodDetail(goodDetail);
							if (goodDetail.subhead != null) {
								detailFragment1.setSubhead(goodDetail.subhead);
							}
							detailFragment2.showDetail(goodDetail.images,
									goodDetail.detail);
							// Packages and recommendations are fetched only after the detail
							// succeeds; the recommendation query needs threeCateId from it.
							loadPackages();
							loadRecommend(goodDetail.threeCateId);
							// user_open_list sets up the buy button: "0" gives the t714 text,
							// cD4D4D4 and a disabled button, and "1" gives t715, cFC3030 and an
							// enabled one. Any other value, null included, gets t715 and cFC3030
							// but stays disabled, because only "1" enables it.
							buyButton.setText(TextUtils.equals(goodDetail.user_open_list, "0")
									? getString(R.string.t714)
									: getString(R.string.t715));
							buyButton.setEnabled(TextUtils.equals(goodDetail.user_open_list, "1"));
							buyButton.setBackgroundColor(TextUtils.equals(goodDetail.user_open_list, "0")
									? getResources().getColor(R.color.cD4D4D4)
									: getResources().getColor(R.color.cFC3030));
						}
					}

					@Override
					public void onFailed(int what, String result) {
						showToast(result);
					}
				});
	}
	
	public void refreshFavorite() {
		// collectStatu 0 means not favorited and selects t716 with cFF9D3C; any other value
		// selects t717 with cD4D4D4.
		String favorite = goodDetail.collectStatu == 0 ? 
				getString(R.string.t716)
				: getString(R.string.t717);
		favoriteView.setText(favorite);
		favoriteView.setBackgroundColor(goodDetail.collectStatu == 0
				? getResources().getColor(R.color.cFF9D3C)
				: getResources().getColor(R.color.cD4D4D4));
	}
	
	public void toggleFavorite(final boolean favorite) {
		CollectService.updateCollect(this, goodDetail.hmProductId, goodDetail.isWhole, favorite, new CollectListener() {
			@Override
			public void onCollectResult(BaseEntity result) {
				// Becomes 1 only when a favorite request returns status 0; every other outcome,
				// including a successful unfavorite, stores 0, and the view is redrawn from that
				// value.
				goodDetail.collectStatu = (favorite && result.status == 0) ? 1 : 0;
				refreshFavorite();
			}
		});
	}

	private void loadPackages() {
		ApiClient.getInstance().getPackages(this, productId, new HttpServer.HttpResponse() {
					@Override
					public void onSucceed(int what, String result) {
						ParseResult parseResult = JsonParser.parse(result, "content");
						if (parseResult.status != 0) {
							showToast(parseResult.msg);
						} else {
							Map<String, List<PackageBean>> packageMap = 
									JSON.parseObject(parseResult.json,
									new TypeReference<Map<String, List<PackageBean>>>() {});
							// An empty or null map skips both fragment calls; a non-empty map
							// passes both lists even when a key is absent, so the fragment may
							// receive null.
							if (packageMap != null && packageMap.size() > 0) {
								List<PackageBean> combine = packageMap.get("combine");
								List<PackageBean> fixed = packageMap.get("fixed");
								if (combine != null) {
									// Each combined package is stored in FlashSaleCache before the
									// fragment is given the list.
									for (PackageBean bean : combine) {
										FlashSaleCache.put(bean);
									}
								}
								detailFragment1.setPackages(combine, 0);
								detailFragment1.setFixedPackages(fixed);
							}
						}
					}

					@Override
					public void onFailed(int what, String result) {
						showToast(result);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_order_favrite:
			if (this.goodDetail != null) {
				// Requests the opposite of the current state: collectStatu 0 sends favorite true,
				// and anything else sends false.
				toggleFavorite(goodDetail.collectStatu == 0);
			}
			return;
		case R.id.include_order_caryes:
			if (this.goodDetail != null) {
				// A stock value of exactly "0" blocks the add with a toast; any other value, null
				// included, goes on to addToCart.
				if (TextUtils.equals(goodDetail.frontStockNum, "0")) {
					showToast(getString(R.string.error_t3));
					return;
				}
				addToCart();
			}
			return;
		case R.id.include_order_carimg:
			goIntent(ShopCarActivity.class);
			return;
		case R.id.title_left_img:
			// The back arrow and the back key both return RESULT_OK to the caller before
			// finishing.
			setResult(RESULT_OK);
			finish();
			return;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 setResult(RESULT_OK);
			 finish();
			 return true;
		 }
		 return false;
	}

	/**
	 * 加入购物车
	 */
	private void addToCart() {
		if (goodDetail == null) {
			return;
		}
		CartHelper.add(this, goodDetail, new CartUpdateListener() {
			@Override
			public void onUpdated(UpdateShopCarBean.UpdateShopCarContent shopCar) {
				// 刷新购物车数量角标
				updateCartBadge(ActivityNavigator.getCartCount());
			}
		});
	}

	private void updateCartBadge(int cartNum) {
		// Counts of 99 or more display as 99; for example 150 shows "99".
		int num = cartNum >= 99 ? 99 : cartNum;
		// Created on the first call, which comes from onResume, and attached to the cart image.
		if (badgeView == null) {
			badgeView = new BadgeView(this, cartImg);
			badgeView.setBackgroundResource(R.drawable.shopcar_num_small);
			badgeView.setGravity(Gravity.CENTER);
		}
		if (num == 0) {
			num = 0;
		}
		badgeView.setText(String.valueOf(num));
		// The badge is shown with the new text and hidden again when the count is 0, so an empty
		// cart shows no badge.
		badgeView.show();
		if (num == 0) {
			badgeView.hide();
		}
	}
	
	private void loadRecommend(String threeCateId) {
		ApiClient.getInstance().getRecommend(this, productId, threeCateId, new HttpServer.HttpResponse() {
			@Override
			public void onSucceed(int what, String result) {
				ParseResult parseResult = JsonParser.parse(result, "content");
				if (parseResult.status != 0) {
					showToast(parseResult.msg);
				} else {
					GoodContent content = 
							JSON.parseObject(parseResult.json, GoodContent.class);
					if (content != null) {
						// Only the list field of the parsed content is passed on to the first
						// fragment.
						detailFragment1.setRecommend(content.list);
					}
				}
			}
			
			// A failed recommendation request is dropped without a toast, leaving the
			// recommendation area unfilled.
			@Override
			public void onFailed(int what, String result) {
			}
		});
	}
}
