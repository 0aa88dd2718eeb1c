package com.vallania.coupon.activity;

import android.database.Observable;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.vallania.core.activity.KBaseTabActivity;
import com.vallania.coupon.R;
import com.vallania.coupon.app.CouponContext;
import com.vallania.coupon.app.FragmentTabFactory;
import com.vallania.coupon.app.Observer;
import com.vallania.coupon.fragment.CouponListFragment;
import com.vallania.coupon.view.CouponCategoryView;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;

/**
 * Three tabs: unused, used, expired. The title opens a category drop-down whose choice goes to all
 * three tab fragments.
 */
@Header(cText = "优惠券")
@Animation
public class CouponListActivity extends KBaseTabActivity {
	public static final String TAG_NEW_COUPON = "新增";
	public static final String TAG_EXPIRING = "快过期";

	// 标签页标题
	public static final String UN_USED = "未使用";
	public static final String USED = "已使用";
	public static final String OUT_TIME = "已过期";

	// 优惠券url
	public static final String API_COUPON_URL = "coupon_list";
	
	// 劵的转换url
	public static final String API_COUPON_CONVERT = "conpon_convert";

	public static final String INTERFACE_TOKEN = "interface_token";
	// 劵的状态
	public static final int STATE_CAN_USE = 1;
	public static final int STATE_NOT_START = 2;
	public static final int STATE_USED = 3;
	public static final int STATE_OUT_TIME = 4;
	/**
	 * Styled the same as STATE_OUT_TIME when rows are drawn.
	 */
	public static final int STATE_OUT_TIME_2 = 6;

	public static final String TITLE_COLOR = "title_color";
	public static final String TITLE_TEXT_COLOR = "title_text_color";
	public static final String TITLE_IMG_UP_SRC = "title_img_up_src";
	public static final String TITLE_IMG_DOWN_SRC = "title_img_down_src";
	public static final String TITLE_IMG_BACK = "title_img_back";
	
	public static final String GO_COUPON_CENTER_VISIABLE = "go_coupon_center_visiable";

	/**
	 * Default drawables, replaced only when the intent supplies both arrow extras.
	 */
	@DrawableRes
	private int upArrow;

	@DrawableRes
	private int downArrow;

	private CouponCategoryView mCouponView;

	public static final String MARKET_ID = "market_id";
	public static final String GO_USE_INFO_VISIABLE = "go_use_info";
	private CouponObservable mObservable;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentTabFactory factory = FragmentTabFactory.getFactory();
		CouponListFragment fragmentSetted = (CouponListFragment) factory
				.makeCouponCenter(1);
		CouponListFragment fragmentUsed = (CouponListFragment) factory
				.makeCouponCenter(2);
		CouponListFragment fragmentOutTime = (CouponListFragment) factory
				.makeCouponCenter(3);
		// Tab order fixes the indexes from getCurrentItem(): 0 unused, 1 used, 2 expired.
		addTab(UN_USED, fragmentSetted);
		addTab(USED, fragmentUsed);
		addTab(OUT_TIME, fragmentOutTime);
		setAdapter();

		mObservable = new CouponObservable();
		// All tabs are registered, so a category pick reaches the hidden tabs too.
		mObservable.registerObserver(fragmentSetted);
		mObservable.registerObserver(fragmentUsed);
		mObservable.registerObserver(fragmentOutTime);
		mCouponView = new CouponCategoryView(this);
		mCouponView
				.setOnCouponClickListener(new CouponCategoryView.OnCouponClickListener() {

					@Override
					public void onCouponClick(int position, String txt) {
						titleCenterText.setText(txt);
						// Observers get the category position plus the index of the tab now shown.
						mObservable.onChange(position,
								getViewPager().getCurrentItem());
					}
				});
		upArrow = R.drawable.arrow_up;
		downArrow = R.drawable.arrow_down;
		// An absent or empty extra keeps the layout colour; text that parseColor rejects falls
		// back to white.
		if(!TextUtils.isEmpty(getIntent().getStringExtra(TITLE_COLOR))){
			try {
				frameTitle.setBackgroundColor(Color.parseColor(getIntent().getStringExtra(TITLE_COLOR)));
			} catch (Exception e) {
				frameTitle.setBackgroundColor(Color.WHITE);
			}
		}
		// An unparseable text colour is ignored and the default stays.
		if(!TextUtils.isEmpty(getIntent().getStringExtra(TITLE_TEXT_COLOR))){
			try {
				titleCenterText.setTextColor(Color.parseColor(getIntent().getStringExtra(TITLE_TEXT_COLOR)));
			} catch (Exception e) {
			}
		}
		// -1 means absent; both arrows change together or neither does.
		if(getIntent().getIntExtra(TITLE_IMG_UP_SRC, -1) != -1 && getIntent().getIntExtra(TITLE_IMG_DOWN_SRC, -1) != -1){
			upArrow = getIntent().getIntExtra(TITLE_IMG_UP_SRC, -1);
			downArrow = getIntent().getIntExtra(TITLE_IMG_DOWN_SRC, -1);
		}
		if(getIntent().getIntExtra(TITLE_IMG_BACK, -1) != -1){
			titleLeftImg.setImageResource(getIntent().getIntExtra(TITLE_IMG_BACK, 0));
		}
		token = getIntent().getStringExtra(INTERFACE_TOKEN);
		// The arrow points down while the drop-down is closed and up while it is open.
		titleCenterRightImg.setVisibility(View.VISIBLE);
		titleCenterRightImg.setImageResource(downArrow);
		titleCenterText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCouponView.showAsDropDown(titleCenterText);
				titleCenterRightImg.setImageResource(upArrow);
			}
		});
		mCouponView.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				titleCenterRightImg.setImageResource(downArrow);
			}
		});
		boolean showRight = getIntent().getBooleanExtra(GO_USE_INFO_VISIABLE,
				false);
		titleRightText.setText(R.string.coupon_t1);
		titleRightText.setVisibility(showRight ? View.VISIBLE : View.GONE);
		titleRightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener registered the click does nothing.
				if (CouponContext.getOnCouponUseInfoListener() != null) {
					CouponContext.getOnCouponUseInfoListener().onUseInfoClick(
							CouponListActivity.this);
				}
			}
		});
	}
	

	/**
	 * Read from the intent on each call; null when the extra is missing.
	 */
	public String getMarketId() {
		return getIntent().getStringExtra(MARKET_ID);
	}

	public String getListUrl() {
		return getIntent().getStringExtra(API_COUPON_URL);
	}

	public boolean getValue1() {
		return getIntent().getBooleanExtra(GO_COUPON_CENTER_VISIABLE, false);
	}

	public String getConvertUrl() {
		return getIntent().getStringExtra(API_COUPON_CONVERT);
	}

	public String getToken() {
		return token;
	}

	/**
	 * Sends a category change to every registered observer.
	 */
	private class CouponObservable extends
			Observable<com.vallania.coupon.app.Observer> {

		void onChange(int menu, int selected) {
			for (com.vallania.coupon.app.Observer i : mObservers) {
				i.onChange(menu, selected);
			}
		}
	}
}
