/*
 * Builds a home screen. In onActivityCreated it themes the entry icons, adds a scroll listener
 * that fades the title bar and swaps its icons, picks the address title layout from the host
 * activity's cached shop list (fetching that list when it is empty), and starts the coupon popup
 * check. onResume calls selectStrategy. The two overridden hooks, onFallbackLogin and
 * onDirectLogin, each bind click listeners and call loadData. Parsed home data is cached in
 * homeBean, so the module request runs only while it is null or when reloadHome is called. The
 * fields darkHeader, unreadCount and addressPopupShowing are shared by the scroll listener,
 * message loading and the address popup, so each of them picks matching icons.
 */
package com.vallania.ordersystem.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.coupon.bean.CouponCenterItem;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.BuyHistoryActivity;
import com.vallania.ordersystem.activity.LoginActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.MessageListActivity;
import com.vallania.ordersystem.activity.OrderListActivity;
import com.vallania.ordersystem.activity.SearchActivity;
import com.vallania.ordersystem.activity.SeckillActivity;
import com.vallania.ordersystem.activity.WebViewActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.CouponNavigator;
import com.vallania.ordersystem.app.GuestClickListener;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.UserRequests;
import com.vallania.ordersystem.bean.AddressListBean;
import com.vallania.ordersystem.bean.CouponStatusBean;
import com.vallania.ordersystem.bean.GoodNewListBean;
import com.vallania.ordersystem.bean.HomeBanner;
import com.vallania.ordersystem.bean.HomeBean;
import com.vallania.ordersystem.bean.HomeModuleContent;
import com.vallania.ordersystem.bean.MessageBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.ShopAddressbean;
import com.vallania.ordersystem.dialog.CouponDialog;
import com.vallania.ordersystem.helper.HomeContentHelper;
import com.vallania.ordersystem.popup.AddressPopupWindow;
import com.vallania.ordersystem.theme.ThemeManager;
import com.vallania.ordersystem.util.NavigationBuilder;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.TitleBarController;
import com.vallania.ordersystem.view.GifImageView;
import com.vallania.ordersystem.view.MarqueeView;
import com.vallania.ordersystem.view.ScrollViewCompat;
import com.vallania.ordersystem.view.RollViewPager;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;
import com.kz.android.util.KLog;
import com.kz.android.util.KSPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页
 */
public class HomeFragment extends LoginStrategyFragment implements View.OnClickListener, RollViewPager.OnBannerClickListener {

	public static final String TAG = "HomeFragment";

	@Id(R.id.home_loading_layout)
	private View loadingLayout;
	@Id(R.id.home_fragment_layout)
	private ScrollViewCompat scrollView;
	@Id(R.id.home_image_container)
	private LinearLayout imageContainer;
	/**
	 * Checked in bindHome before the module views are cleared. In the shown code it is never
	 * assigned, so it stays false.
	 */
	private boolean clearImages;
	@Id(R.id.home_page_enter2_img)
	private ImageView enter2Image;
	/**
	 * 消息
	 */
	@Id(R.id.home_message_layout)
	private LinearLayout messageLayout;
	@Id(R.id.home_message_marquee)
	private MarqueeView messageMarquee;

	/**
	 * 未读消息数量
	 */
	private int unreadCount;

    @Id(R.id.home_gif_img)
    private GifImageView gifImage;
	@Id(R.id.home_message_view)
	private ImageView messageView;
	@Id(R.id.home_scan_view)
	private ImageView scanView;
	@Id(R.id.home_address_layout)
	private View addressLayout;
	@Id(R.id.home_search_layout)
	private View searchLayout;
	@Id(R.id.home_search_bg)
	private ImageView searchBg;
	@Id(R.id.home_title_layout)
	private View titleLayout;
	@Id(R.id.multiple_address_title)
	private View multipleAddressTitle;
	@Id(R.id.simple_address_title)
	private View simpleAddressTitle;
	/**
	 * 标题是深色
	 */
	private boolean darkHeader;

	/**
	 * Guards the address popup against a second open. It is set true when the popup is shown and
	 * reset in the popup's dismiss listener.
	 */
	private boolean addressPopupShowing;
	private AddressPopupWindow addressPopup;
	/**
	 * 模块点击事件
	 */
	private ModuleClickListener moduleClickListener;

	/**
	 * Does nothing until onActivityCreated has created titleBarController. The scroll listener
	 * calls it with false at offsets up to 500 and with true above that.
	 */
	public void setTitleBarDark(boolean isDark) {
		if (titleBarController != null) {
			if (isDark) {
				titleBarController.setDarkMode();
			} else {
				titleBarController.setLightMode();
			}
		}
	}

	/**
	 * The value -1 leaves the mode unchanged, 0 selects light, and any other value selects dark.
	 * For example, 2 gives dark and 0 gives light.
	 */
	public void setTitleBarMode(int type) {
		if (titleBarController != null) {
			if (type != -1) {
				if (type == 0) {
					titleBarController.setLightMode();
				} else {
					titleBarController.setDarkMode();
				}
			}
		}
	}

	private HomeContentHelper contentHelper;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflates with a null parent, so the layout params of the XML root are not applied here.
		// The fragment machinery attaches the returned view.
		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        ((ImageView) mActivity.findViewById(R.id.home_page_enter2_img))
            .setImageResource(ThemeManager.getInstance().getCouponCenterIcon());
		((ImageView) mActivity.findViewById(R.id.home_page_enter3_img))
				.setImageResource(ThemeManager.getInstance().getBuyHistoryIcon());
		((ImageView) mActivity.findViewById(R.id.home_page_enter4_img))
				.setImageResource(ThemeManager.getInstance().getOrderIcon());
		((ImageView) mActivity.findViewById(R.id.home_page_enter5_img))
				.setImageResource(ThemeManager.getInstance().getSignInIcon());
        ((TextView) mActivity.findViewById(R.id.home_page_enter2_text))
            .setTextColor(getResources().getColor(ThemeManager.getInstance().getEntryTextColor()));
        ((TextView) mActivity.findViewById(R.id.home_page_enter3_text))
				.setTextColor(getResources().getColor(ThemeManager.getInstance().getEntryTextColor()));
		((TextView) mActivity.findViewById(R.id.home_page_enter4_text))
				.setTextColor(getResources().getColor(ThemeManager.getInstance().getEntryTextColor()));
		((TextView) mActivity.findViewById(R.id.home_page_enter5_text))
				.setTextColor(getResources().getColor(ThemeManager.getInstance().getEntryTextColor()));
		((ImageView) mActivity.findViewById(R.id.home_message_icon))
				.setImageResource(ThemeManager.getInstance().getMessageIcon());

        // Applies the themed background only when theming is enabled. Otherwise the layout's own
        // background stays.
        if (ThemeManager.isThemeEnabled()) {
            backgroundLayout.setBackgroundResource(ThemeManager.getInstance().getBackgroundRes());
        }
		moduleClickListener = new ModuleClickListener();
		contentHelper = new HomeContentHelper();
		addressPopup = new AddressPopupWindow(mActivity);
		// Needs scrollView and titleLayout, so it runs after those views are bound. It must also
		// run before setTitleBarDark, which otherwise does nothing.
		titleBarController = new TitleBarController(mActivity, scrollView, titleLayout);
		titleBarController.init();

		setTitleBarDark(false);
		((MainActivity) mActivity).statusBarHelper.applyHomeStyle();
		// Makes sure a background drawable exists before setAlpha is called on it. mutate() keeps
		// the alpha change from reaching other views that share the same drawable state.
		if (titleLayout.getBackground() == null) {
			titleLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
		}
		titleLayout.getBackground().mutate().setAlpha(0);
		// t is the vertical scroll offset. Every scroll event restyles the title bar, so the look
		// always follows the current position.
		scrollView.setOnScrollListener(new ScrollViewCompat.OnScrollListener() {
			@Override
			public void onScroll(int t) {
				if (titleLayout.getBackground() == null) {
					titleLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
				}
				// The title bar mode flips at 500 px. The host activity's titleBarState records it
				// as 0 for light or 1 for dark.
				if (t <= 500) {
					setTitleBarDark(false);
					((MainActivity) mActivity).titleBarState = 0;
				} else {
					setTitleBarDark(true);
					((MainActivity) mActivity).titleBarState = 1;
				}
				// There are three bands. At t <= 0 the bar is transparent with light icons.
				// Between 0 and the bar height it fades in. Past the bar height it is white at
				// alpha 200 with dark icons.
				if (t <= 0) {
					titleLayout.getBackground().mutate().setAlpha(0);
					scanView.setImageResource(R.drawable.home_scaner);
					messageView.setImageResource(unreadCount > 0 ?
                            R.drawable.home_message_point : R.drawable.home_message_icon);
					simpleAddressTitle.setBackgroundResource(R.drawable.shape_search_bg);
					// The address and search pills are restyled only when the multi-address title
					// is visible. The simple title has only its own background.
					if (multipleAddressTitle.getVisibility() == View.VISIBLE) {
						addressLayout.setBackgroundResource(R.drawable.home_address_bg);
						searchLayout.setBackgroundResource(R.drawable.home_search_bg);
					}
					darkHeader = false;
				} else if (t < titleLayout.getHeight()) {
					// setBackgroundColor replaces the background drawable, so the alpha has to be
					// set again on the new drawable right after.
					titleLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
					// The alpha is proportional to the scroll offset and capped below 200. For
					// example, with a bar height of 150 and t = 75, the alpha is 75 / 150 * 200 =
					// 100.
					int alpha = (int) ((float) (t) / titleLayout.getHeight() * 200);
					titleLayout.getBackground().mutate().setAlpha(alpha);
					scanView.setImageResource(R.drawable.home_scaner);
					messageView.setImageResource(unreadCount > 0 ? R
							.drawable.home_message_point : R.drawable.home_message_icon);
					simpleAddressTitle.setBackgroundResource(R.drawable.shape_search_bg);
					if (multipleAddressTitle.getVisibility() == View.VISIBLE) {
						addressLayout.setBackgroundResource(R.drawable.home_address_bg);
						searchLayout.setBackgroundResource(R.drawable.home_search_bg);
					}
					darkHeader = false;
				} else {
					titleLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
					titleLayout.getBackground().mutate().setAlpha(200);
					simpleAddressTitle.setBackgroundResource(R.drawable.shape_search_gray_bg);
					scanView.setImageResource(R.drawable.home_scan_black);
					messageView.setImageResource(unreadCount > 0 ?
                        R.drawable.home_message_point_black : R.drawable.home_message_black);
					// loadMessages and the address popup's dismiss listener read this flag to
					// choose black or light icons.
					darkHeader = true;
					if (multipleAddressTitle.getVisibility() == View.VISIBLE) {
						addressLayout.setBackgroundResource(R.drawable.home_address_black_bg);
						searchLayout.setBackgroundResource(R.drawable.home_search_black_bg);
					}
				}
			}
		});
		// Reuses the shop list cached on the host activity. Otherwise it fetches the list and
		// stores it there. A null response stores null, which leads to the simple title.
		if (((MainActivity) mActivity).shopAddressList != null && !((MainActivity) mActivity).shopAddressList.isEmpty()) {
			updateAddressTitle(((MainActivity) mActivity).shopAddressList);
		} else {
			UserRequests.fetchAddressList((HmActivity) mActivity, false, new UserRequests.AddressCallback() {
				@Override
				public void onAddressListLoaded(AddressListBean addressListContent) {
					((MainActivity) mActivity).shopAddressList = addressListContent == null ? null : addressListContent.marketList;
					updateAddressTitle(((MainActivity) mActivity).shopAddressList);
				}
			});
		}
        // Runs on every activity creation. It only does work for a logged-in user.
        loadCoupons();
	}

	/**
	 * A list with more than one address shows the multi-address title (address picker plus
	 * search). A null list, an empty list or a single address shows only the simple search title.
	 */
	private void updateAddressTitle(List<ShopAddressbean> address) {
		if (address != null && address.size() > 1) {
			multipleAddressTitle.setVisibility(View.VISIBLE);
			simpleAddressTitle.setVisibility(View.GONE);
		} else {
			multipleAddressTitle.setVisibility(View.GONE);
			simpleAddressTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The loading view and the module request appear only while homeBean is null, which in
	 * practice means the first load. The coupon status is refreshed on every call.
	 */
	private void loadData() {
		if (homeBean == null) {
			loadingLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
            setGifView(gifImage);
			playGifAsset("home_page_loading.gif");
			loadHomeModules();
		}
		loadCouponStatus();
	}

	/**
	 * Guests get a GuestClickListener on the entries, message, address and title views. Search,
	 * the simple title and scan always go to this onClick.
	 */
	private void bindListeners() {
		View.OnClickListener listener;
		if (!LoginHelper.isLoggedIn(mActivity)) {
			listener = new GuestClickListener();
		} else {
			listener = this;
		}
		mActivity.findViewById(R.id.home_page_enter2).setOnClickListener(listener);
		mActivity.findViewById(R.id.home_page_enter3).setOnClickListener(listener);
		mActivity.findViewById(R.id.home_page_enter4).setOnClickListener(listener);
		mActivity.findViewById(R.id.home_page_enter5).setOnClickListener(listener);
		messageView.setOnClickListener(listener);
		searchLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(listener);
		messageLayout.setOnClickListener(listener);
		titleLayout.setOnClickListener(listener);
		simpleAddressTitle.setOnClickListener(this);
		scanView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
        selectStrategy();
	}

	/**
	 * 领取优惠券
	 */
    public void loadCoupons() {
		//用户已登录时，加载优惠券
		if (LoginHelper.isLoggedIn(getActivity())) {
			ApiClient.getInstance().requestCouponCenterList((HmActivity) getActivity(), new HttpServer.HttpResponse() {

				@Override
				public void onSucceed(int code, String json) {
					// Parses the response's content field as an array of coupon items. An empty or
					// missing list returns before any dialog is built.
					List<CouponCenterItem> personal = JSON.parseArray(JsonParser.parse(json, "content").json,
							CouponCenterItem.class);
					if (personal == null || personal.isEmpty()) {
						return;
					}
					int total = 0;
					for (CouponCenterItem item : personal) {
						// A num that is not an integer is replaced with "0" so the sum cannot
						// throw. For example, nums "2", "x" and "3" give a total of 5.
						try {
							Integer.parseInt(item.num);
						} catch (Exception e) {
							e.printStackTrace();
							item.num = String.valueOf(0);
						}
						total += Integer.parseInt(item.num);
					}
					couponDialog = new CouponDialog(mActivity);
					// Builds the dialog title from string t163 and the total count.
					couponDialog.setCouponTitle(getString(R.string.t163, String.valueOf(total)));
					couponDialog.setCoupons(personal);
					// The stored set holds entries shaped "userId-expiryMillis". It is read from
					// the HPT_Config preferences with an empty set as the default.
					final Set<String> savedKeys = KSPreference.getValue(getActivity(), "HPT_Config",
							"home_coupon_expriy_array", new HashSet<String>());
					List<String> listKeys = new ArrayList<>(savedKeys);
                    KLog.i("zhangsan", listKeys.toString());
					// Starts as true, so a user with no stored entry sees the dialog.
					boolean isExpired = true;
					String saveKey = null;
					for (String key : listKeys) {
						String[] keys = key.split("-");
						// Compares the current user id with the part before the first '-'. Entries
						// that belong to other users are skipped.
						if (TextUtils.equals(LoginHelper.getLoginString(getActivity(), LoginHelper.KEY_LOGIN_SP_USERID), keys[0])) {
							try {
								// An entry suppresses the dialog until its timestamp has passed. A
								// timestamp that cannot be parsed leaves isExpired at its previous
								// value.
								if (Long.parseLong(keys[1]) < System.currentTimeMillis()) {
									isExpired = true;
								} else {
									isExpired = false;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (isExpired) {
								saveKey = key;
							}
						}
					}

					if (isExpired) {
						savedKeys.remove(saveKey);
					}

					// The dialog is shown only when no active entry exists for this user and it is
					// not already on screen.
					if (!couponDialog.isShowing() && isExpired) {
						couponDialog.show();
					}
					// Closing the dialog records a suppression time for the current user.
					couponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// The year, month and day are set back to their current values, then
							// the time is set to 23:59:59 today. Milliseconds keep their current
							// value. For example, a dismissal at 10:00 is recorded with that same
							// day's 23:59:59, so the dialog can appear again the next day.
							Calendar calendar = Calendar.getInstance();
							calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
							calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
							calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DATE));
							calendar.set(Calendar.HOUR_OF_DAY, 23);
							calendar.set(Calendar.MINUTE, 59);
							calendar.set(Calendar.SECOND, 59);
							long newTime = calendar.getTime().getTime();
							// Writes a new HashSet that holds the previous entries plus this
							// user's new one, instead of changing the set that was read.
							Set<String> newSet = new HashSet<String>(savedKeys);
							newSet.add(LoginHelper.getLoginString(mActivity, LoginHelper.KEY_LOGIN_SP_USERID) + "-" + newTime);
							KSPreference.putValue(getActivity(), "HPT_Config", "home_coupon_expriy_array",
									newSet);
						}
					});
				}

				@Override
				public void onFailed(int code, String json) {
					// Coupon list failures are ignored, with no toast.
					return;
				}
			});
		}

	}

	/**
	 * 检测用户的券的状态
	 */
	private void loadCouponStatus() {
		// Decides whether the coupon-center entry shows its active icon.
		ApiClient.getInstance().requestCouponStatus((HmActivity) mActivity, new HttpServer.HttpResponse() {
			@Override
			public void onSucceed(int code, String json) {
				ParseResult result = JsonParser.parse(json, "content");
				// A non-zero status shows the server message and leaves the icon unchanged.
				if (result.status != 0) {
					showToast(result.msg);
				} else {
					CouponStatusBean couponStatus = JSON.parseObject(result.json, CouponStatusBean.class);
					// Any one of the three flags is enough for the active icon.
					boolean hasCoupon = couponStatus.balanceFlag || couponStatus.weChatFlag ||
							couponStatus.brandFlag;
					enter2Image.setImageResource(hasCoupon ? ThemeManager.getInstance().getCouponCenterActiveIcon() :
                            ThemeManager.getInstance().getCouponCenterIcon());
				}
			}

			@Override
			public void onFailed(int code, String json) {
				return;
			}
		});
	}

	/**
	 * 加载首页模块
	 */
	private void loadHomeModules() {
		ApiClient.getInstance().requestHomeData((HmActivity) mActivity, new HttpServer.HttpResponse() {
			@Override
			public void onSucceed(int what, String url) {
				// Hides the loading view before parsing, so it also goes away when the status is
				// an error.
				hideLoading();
				ParseResult result = JsonParser.parse(url, "content");
				if (result.status != 0) {
					showToast(result.msg);
				} else {
					// Skips parsing and binding when the fragment is no longer attached, because
					// binding uses resources and activity views.
					if (isAdded()) {
						homeBean = JSON.parseObject(result.json, HomeBean.class);
						bindHome(homeBean);
					}
				}
			}

			@Override
			public void onFailed(int what, String msg) {
				showToast(msg);
				hideLoading();
			}
		});
	}

	/**
	 * 重新加载首页模块
	 */
	public void reloadHome() {
		// Unlike loadData, this requests the modules even when homeBean is already set, and it
		// replaces homeBean on success.
		loadHomeModules();
	}

	private HomeBean homeBean;

	/**
	 * Binds the header data and the banner, rebuilds the module list, then sets the order entry
	 * from orderReward.
	 */
	private void bindHome(HomeBean data) {
		contentHelper.bind(this, data);

		contentHelper.bindBanner(scrollPointContainer, scrollTitle, scrollImageContainer, this, data.banner);

		if (clearImages) {
			imageContainer.removeAllViews();
		}
		// Removes the module views from any earlier bind, so a reload does not append duplicates.
		if (imageContainer.getChildCount() > 0) {
			imageContainer.removeAllViews();
		}
		// All modules share moduleClickListener. The order entry's icon and text then follow
		// orderReward, matching the branch taken in onClick.
		contentHelper.renderModules(imageContainer, data.module, moduleClickListener);
		((ImageView) mActivity.findViewById(R.id.home_page_enter4_img))
                .setImageResource(data.orderReward ? ThemeManager.getInstance().getOrderRewardIcon() : ThemeManager.getInstance().getOrderIcon());
		((TextView) mActivity.findViewById(R.id.home_page_enter4_text))
				.setText(data.orderReward ? R.string.t679 : R.string.t22);
	}

	/**
	 * 滚动条
	 */
	@Id(R.id.scrollview_img)
	private LinearLayout scrollImageContainer;
	@Id(R.id.scrollview_title)
	private TextView scrollTitle;
	@Id(R.id.scrollview_point)
	private LinearLayout scrollPointContainer;

	@Id(R.id.home_fragment_bg)
	private LinearLayout backgroundLayout;
	/**
	 * Replaced by a new dialog on each successful coupon list load.
	 */
	public CouponDialog couponDialog;
	private TitleBarController titleBarController;

	/**
	 *  隐藏加载loading
	 */
	private void hideLoading() {
		// Swaps the loading layout back to the scroll content. It is called on both success and
		// failure of the module request.
		loadingLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
	}

	public void loadMessages() {
		ApiClient.getInstance().getMessageList(mActivity, false,
				1, "10", new HttpServer.HttpResponse() {
			@Override
			public void onSucceed(int what, String url) {
				// Parses the whole response body here, not its content field. Only a message with
				// Is_ok 0 and a non-empty data list updates the views.
				MessageBean message = JSON.parseObject(url, MessageBean.class);
				if (message != null &&
                    message.Is_ok == 0 &&
                    message.data != null &&
                    !message.data.isEmpty()) {
					// At most the first two message titles go to the marquee.
					List<String> messsages = new ArrayList<String>();
					if (message.data.size() >= 1) {
						messsages.add(message.data.get(0).title);
					}
					if (message.data.size() >= 2) {
						messsages.add(message.data.get(1).title);
					}
					messageMarquee.setMarqueeMessage(messsages);
					// Stored so the scroll listener and the address popup can pick the dotted icon
					// later.
					unreadCount = message.unReadCount;
					int messageIcon = message.unReadCount > 0 ?
                        R.drawable.home_message_point : R.drawable.home_message_icon;
					// Matches the icon to the current header state, so a refresh after scrolling
					// does not bring back the light icon.
					if (darkHeader) {
						messageIcon = message.unReadCount > 0 ?
                            R.drawable.home_message_point_black : R.drawable.home_message_black;
					}
					messageView.setImageResource(messageIcon);
				}
			}

			@Override
			public void onFailed(int what, String msg) {
				showToast(msg);
			}
		});
	}

	@Override
	public void onClick(final View v) {
		// A fresh bundle and tracking params are built per click and filled only by the branch
		// that runs.
		Bundle bundle = new Bundle();
		SensorParamsBean sensorParams = new SensorParamsBean();
		switch (v.getId()) {
		case R.id.home_page_enter2:
			sensorParams.subjectEvent_enter = "\u9996\u9875";
			sensorParams.subjectEvent_title = "\u9886\u5238\u4e2d\u5fc3";
            // Records the tracking event, then resets the tapped entry's first child image to the
            // inactive coupon icon. This clears the active icon set by loadCouponStatus before the
            // coupon center opens.
            Sensor.subject(mActivity, sensorParams);
		    ((ImageView) ((ViewGroup) v).getChildAt(0))
		        .setImageResource(ThemeManager.getInstance().getCouponCenterIcon());
            CouponNavigator.openCouponCenter((HmActivity) mActivity);
            break;
		case R.id.home_page_enter3:
			sensorParams.subjectEvent_enter = "\u9996\u9875";
			sensorParams.subjectEvent_title = "\u5e38\u8d2d\u6e05\u5355";
			Sensor.subject(mActivity, sensorParams);
            goIntent(BuyHistoryActivity.class);
			break;
		case R.id.home_page_enter4:
			// Follows the same orderReward test as bindHome. A null homeBean falls through to the
			// order list.
			if (homeBean != null && homeBean.orderReward) {
				sensorParams.subjectEvent_enter = "\u9996\u9875";
				sensorParams.subjectEvent_title = "\u8ba2\u8d27\u5956\u52b1";
				Sensor.subject(mActivity, sensorParams);
				bundle.putString("title", getString(R.string.t679));
				bundle.putString("h5Uri", "https://activity.ordermall.example/rebate/index");
				goIntent(WebViewActivity.class, bundle);
			} else {
				sensorParams.subjectEvent_enter = "\u9996\u9875";
				sensorParams.subjectEvent_title = "\u6211\u7684\u8ba2\u5355";
				Sensor.subject(mActivity, sensorParams);
				goIntent(OrderListActivity.class);
			}
			break;
		case R.id.home_page_enter5:
			// Sign-in opens only when the stored config value is exactly "1". Any other value, or
			// no value, shows a toast instead.
			if (TextUtils.equals(LoginHelper.getLoginString(mActivity, "app_config_signInStatus"), "1")) {
				sensorParams.subjectEvent_enter = "\u9996\u9875";
				sensorParams.subjectEvent_title = "\u7b7e\u5230\u5956\u52b1";
				Sensor.subject(mActivity, sensorParams);
				bundle.putString("title", mActivity.getString(R.string.t705));
				bundle.putString("h5Uri", "https://activity.ordermall.example/signin");
				goIntent(WebViewActivity.class, bundle);
			} else {
				showToast(getString(R.string.t677));
			}
			break;
		case R.id.home_message_layout:
		case R.id.home_message_view:
			goIntent(MessageListActivity.class);
			Sensor.messageEnter(mActivity);
			break;
		case R.id.home_scan_view:
			// Asks the host activity for the camera permission with request code 2.
			mActivity.requirePermission(
					new String[]{Manifest.permission.CAMERA},
					2);
			break;
		case R.id.simple_address_title:
		case R.id.home_search_layout:
			goIntent(SearchActivity.class);
			return;
		case R.id.home_address_layout:
			// Taps while the popup is already open are ignored.
			if (!addressPopupShowing) {
				// Forces the title bar to white with dark icons while the popup is open, whatever
				// the scroll position.
				titleLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
				addressPopupShowing = true;
				addressPopup.setAddressList(((MainActivity) mActivity).shopAddressList);
				titleLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
				scanView.setImageResource(R.drawable.home_scan_black);
				messageView.setImageResource(unreadCount > 0 ?
                    R.drawable.home_message_point_black : R.drawable.home_message_black);
				addressLayout.setBackgroundResource(R.drawable.home_address_black_bg);
				searchLayout.setBackgroundResource(R.drawable.home_search_black_bg);
				// On dismiss, the transparent light look comes back only when the bar was not
				// already dark from scrolling. A dark header stays as it is.
				addressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						addressPopupShowing = false;
						if (!darkHeader) {
							titleLayout.getBackground().mutate().setAlpha(0);
							scanView.setImageResource(R.drawable.home_scaner);
							messageView.setImageResource(unreadCount > 0 ?
                                R.drawable.home_message_point : R.drawable.home_message_icon);
							addressLayout.setBackgroundResource(R.drawable.home_address_bg);
							searchLayout.setBackgroundResource(R.drawable.home_search_bg);
						}
						addressPopup.dismiss();
					}
				});
				// Anchors the popup directly below the title bar.
				addressPopup.showAsDropDown(titleLayout);
			}
			break;
		}
	}

	@Override
	protected void onFallbackLogin() {
		((MainActivity) mActivity).statusBarHelper.applyHomeStyle();
		loadData();
		loadMessages();
		bindListeners();
	}

	@Override
	protected void onDirectLogin() {
		((MainActivity) mActivity).statusBarHelper.resetStyle();
		bindListeners();
		loadData();
	}

	/**
	 * Routes module taps to login, the seckill screen, a product detail page or a navigation
	 * intent.
	 */
	private class ModuleClickListener implements HomeContentHelper.ModuleClickCallback {

		@Override
		public void onModuleClick(HomeModuleContent content, GoodNewListBean product) {
			// Guests are sent to login before any module routing happens.
			if (!LoginHelper.isLoggedIn(mActivity)) {
				mActivity.goIntent(LoginActivity.class);
				return;
			}
			// contentType 5 goes to the seckill screen, whether or not a product was passed.
			if (content.contentType == 5) {
				goIntent(SeckillActivity.class);
				return;
			}
			if (product != null) {
				// bargin "1" opens the product by id with the product name. Otherwise bargin "0"
				// uses hmProductId, and any other value, including null (which String.valueOf
				// turns into "null"), uses id.
				if (TextUtils.equals(product.bargin, "1")) {
					ProductDetailRouter.openProductDetail(mActivity, product.id, product.bargin,
							product.name, "");
				} else {
					String bargin = String.valueOf(product.bargin);
					String productId;
					if (TextUtils.equals(bargin, "0")) {
						// bargin 为 0 时取 hmProductId
						productId = product.hmProductId;
					} else {
						productId = product.id;
					}
					SensorParamsBean sensorParams = new SensorParamsBean();
					sensorParams.subjectEvent_enter = "\u9996\u9875";
					sensorParams.subjectEvent_title = content.comment + "-" + product.name;
					Sensor.subject(mActivity, sensorParams);
					ProductDetailRouter.openProductDetail(mActivity, productId, bargin,
							"\u9996\u9875", "");
				}
			} else {
				// With no product, the module's relateId, contentMode and contentModeValue build
				// the intent. It starts only when it resolves to a component.
				Intent intent = new NavigationBuilder(mActivity).setRelateId(content.relateId)
						.setType(content.contentMode)
						.setUrl(content.contentModeValue).buildIntent();
				if (intent.getComponent() != null) {
					goIntent(intent);
				}
			}
		}
	}

	@Override
	public void onBannerClick(HomeBanner hb) {
		// Ignores null banners and clicks while the fragment is hidden.
		if (hb == null || isHidden()) {
			return;
		}
		if (!LoginHelper.isLoggedIn(mActivity)) {
			mActivity.goIntent(LoginActivity.class);
		} else {
			Sensor.trackBannerClick(getContext(), hb);
			// actiontype must hold an integer string, as Integer.parseInt requires. The intent
			// starts only when it resolves to a component.
			Intent intent = new NavigationBuilder(getContext())
					.setType(Integer.parseInt(hb.actiontype))
					.setUrl(hb.paraminfo)
					.setRelateId(hb.cid)
					.buildIntent();
			if (intent.getComponent() != null) {
				goIntent(intent);
			}
		}
	}
}
