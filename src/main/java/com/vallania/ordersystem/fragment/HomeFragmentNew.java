/*
 * Builds the home screen. onActivityCreated wires the title bar, the scan ticker, the
 * recommendation grid, the popups and the click listeners; loadHomePage then fetches one
 * HomePageBean, and the bind methods fill each section from it. The bean stays in homePageBean,
 * where refreshModules and the click listeners in this package read it later. Recommendations are
 * paged through recommendPage: the first page arrives inside the home page response, and later
 * pages come from loadMoreRecommend when the scroll nears the bottom. Becoming visible, resuming,
 * a RefreshHomeDataEvent and a sticky NotifyDialogEvent all trigger reloads, and for user type
 * "13" most sections are hidden.
 */
package com.vallania.ordersystem.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.newcore.update.ActionCallback;
import com.vallania.newcore.update.UpdateManager;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.ScanActivity;
import com.vallania.ordersystem.activity.SearchInputActivity;
import com.vallania.ordersystem.adapter.RecommendAdapter;
import com.vallania.ordersystem.agreement.DialogQueue;
import com.vallania.ordersystem.agreement.NotifySetDialog;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.BannerBean;
import com.vallania.ordersystem.bean.DialogBean;
import com.vallania.ordersystem.bean.DoubleActivityBean;
import com.vallania.ordersystem.bean.EightActivityBean;
import com.vallania.ordersystem.bean.HomeModuleImage;
import com.vallania.ordersystem.bean.HomeModuleProductsBean;
import com.vallania.ordersystem.bean.HomePageBean;
import com.vallania.ordersystem.bean.HomeRecommendBean;
import com.vallania.ordersystem.bean.MarketListBean;
import com.vallania.ordersystem.bean.MaskBean;
import com.vallania.ordersystem.bean.NavigateBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.RecommendBean;
import com.vallania.ordersystem.bean.event.GoodsCarNumChangeEvent;
import com.vallania.ordersystem.bean.event.NotifyDialogEvent;
import com.vallania.ordersystem.bean.event.RefreshHomeDataEvent;
import com.vallania.ordersystem.bean.sensor.SensorHomeClickEventBean;
import com.vallania.ordersystem.guide.GuideHost;
import com.vallania.ordersystem.guide.ScanFirstGuide;
import com.vallania.ordersystem.guide.ScanSecondGuide;
import com.vallania.ordersystem.helper.DialogShower;
import com.vallania.ordersystem.popup.ChooseAddressPopup;
import com.vallania.ordersystem.popup.HomeUtilsPopup;
import com.vallania.ordersystem.productitem.ProductItemFactory;
import com.vallania.ordersystem.productitem.ProductItemView;
import com.vallania.ordersystem.productitem.ToggleCallback;
import com.vallania.ordersystem.util.ActionRouter;
import com.vallania.ordersystem.util.CartNumSyncHelper;
import com.vallania.ordersystem.util.CountdownTimer;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.util.ViewAnimHelper;
import com.vallania.ordersystem.view.RoundImageView;
import com.vallania.ordersystem.view.ScrollViewCompat;
import com.vallania.ordersystem.view.VerticalScrollTextView;
import com.vallania.ordersystem.view.recyclerView.decoration.GridLayoutItemDecoration;
import com.vallania.ordersystem.view2.BaseDrawView;
import com.vallania.ordersystem.view2.ImageViewCallback;
import com.idlefish.flutterboost.FlutterBoost;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseFragment;
import com.kz.android.core.HttpServer;
import com.kz.android.util.KSPreference;
import com.sensorsdata.analytics.android.sdk.HuiminSensorsPageData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The two annotations give the analytics SDK this fragment's page id and title. The class also
 * receives its own scroll view's offsets through OnScrollListener, and it is the ActionCallback
 * that showScanGuideSteps hands to UpdateManager.
 */
@HuiminSensorsPageData(pageId = "homepage", pageDisplayName = "首页")
@SensorsDataFragmentTitle(title = "首页")
public class HomeFragmentNew extends KBaseFragment implements ScrollViewCompat.OnScrollListener, ActionCallback {
    @Id(R.id.home_root)
    private View rootView;
    @Id(R.id.homeScrollView)
    private ScrollViewCompat scrollView;
    @Id(R.id.homeTitleSearch)
    private View titleSearchLayout;
    @Id(R.id.homeSearchLayout)
    private View searchLayout;
    @Id(R.id.homeMsgView)
    private View msgView;
    @Id(R.id.homeMsgCount)
    private TextView msgCountText;
    @Id(R.id.llHomeMsgView)
    private View msgLayout;
    @Id(R.id.homeHelperView)
    private View helperView;
    @Id(R.id.homeSearchText)
    private TextView searchText;
    @Id(R.id.homeTitleSearchText)
    private TextView titleSearchText;
    @Id(R.id.homeTitleArrow)
    private ImageView titleArrow;
    @Id(R.id.homeFloatActive)
    private ImageView floatActiveImage;
    @Id(R.id.homeGoldAdImage1)
    private RoundImageView goldAdImage1;
    @Id(R.id.homeGoldAdImage2)
    private RoundImageView goldAdImage2;
    @Id(R.id.homeTitleAddress)
    private TextView addressText;
    @Id(R.id.rl_title)
    private View titleLayout;
    /**
     * Back-to-top arrow. onScroll shows it once the offset reaches 500, and its own click hides it
     * again.
     */
    @Id(R.id.iv_arrow)
    private View arrowImage;
    @Id(R.id.ll_scan)
    private LinearLayout scanLayout;
    /**
     * Target view that both scan guide overlays highlight.
     */
    @Id(R.id.tvAnchor)
    private TextView anchorText;
    /**
     * Vertical ticker that cycles three short slogans. Auto-scroll starts in onResume and stops in
     * onPause.
     */
    @Id(R.id.tv_scan)
    private VerticalScrollTextView scanText;
    @Id(R.id.iv_title_scan)
    private ImageView titleScanImage;
    /**
     * Tip layout that showScanTip shows and then fades out.
     */
    @Id(R.id.ll_scan_tip)
    private LinearLayout scanTipLayout;
    @Id(R.id.homeTitleLeftLayout)
    private View titleLeftLayout;
    @Id(R.id.homeTitleRightLayout)
    private View titleRightLayout;
    /**
     * Carousel whose adapter is replaced on every bindBanner call.
     */
    @Id(R.id.banner)
    private Banner<BannerBean, BannerImageAdapter<BannerBean>> banner;
    @Id(R.id.homeNavigateFirst)
    private ViewGroup navigateFirstGroup;
    @Id(R.id.homeNavigateSecond)
    private ViewGroup navigateSecondGroup;
    /**
     * Package-private, unlike most of the views, because PackageImageClickListener reads its
     * content description.
     */
    @Id(R.id.homePackageImage)
    ImageView packageImage;
    @Id(R.id.homePackageGroup)
    private LinearLayout packageGroup;
    @Id(R.id.packageMoreLayout)
    private View packageMoreLayout;
    @Id(R.id.homeAdImage1)
    private RoundImageView adImage1;
    @Id(R.id.homeAdImage)
    private RoundImageView adImage;
    @Id(R.id.twoActivityGroup)
    private ViewGroup twoActivityGroup;
    /**
     * Holds up to seven children, and only those that are ImageViews take module images.
     */
    @Id(R.id.fourActivityGroup)
    private ViewGroup fourActivityGroup;
    /**
     * Package-private so that ActivityAreaImageClickListener can read its content description.
     */
    @Id(R.id.activityAreaImage)
    RoundImageView activityAreaImage;
    @Id(R.id.activityAreaProducts)
    private ViewGroup activityAreaProducts;
    @Id(R.id.activityAreaMore)
    private View activityAreaMore;
    @Id(R.id.eightActivityName)
    private TextView eightActivityTitle;
    @Id(R.id.eightActivityMore)
    private TextView eightActivityMoreText;
    @Id(R.id.eightActivitySubName)
    private TextView eightActivitySubTitle;
    @Id(R.id.eightActivityFirstGroup)
    private ViewGroup eightActivityFirstGroup;
    @Id(R.id.eightActivitySecondGroup)
    private ViewGroup eightActivitySecondGroup;
    /**
     * Two-column grid inside the outer scroll view. It is fed by appendRecommend.
     */
    @Id(R.id.homeRecommendList)
    private RecyclerView recommendList;

    /**
     * Main-thread handler created in onActivityCreated. It is passed to ViewAnimHelper for the
     * badge and tag-tip animations.
     */
    private Handler handler;
    /**
     * Null until onActivityCreated, which is why onHiddenChanged and refreshRecommendIfEmpty check
     * for null.
     */
    private RecommendAdapter recommendAdapter;
    /**
     * Home page parsed last. It is null until the first successful load and replaced on each later
     * one, and refreshModules and several click listeners read it.
     */
    HomePageBean homePageBean;
    /**
     * Number of the last recommendation page requested. Page 1 is the list delivered inside the
     * home page response.
     */
    private int recommendPage = 1;
    /**
     * True while a loadMoreRecommend request is outstanding. It keeps the next call from sending a
     * second request.
     */
    private boolean loadingMore;
    /**
     * Created once in onActivityCreated and reused by HelperClickListener on each tap.
     */
    HomeUtilsPopup helperDialog;

    /**
     * Fetches the server-driven popups. When the content status is 0 and the list has entries,
     * DialogShower shows them; an empty list falls back to the notification prompt.
     */
    private void getDialogs() {
        ApiClient.getInstance().getDialogs(mActivity, new AuthFailureResponse() {
            @Override
            public void onSucceed(int what, String response, int statusCode) {
                ParseResult result = JsonParser.parse(response, "content");
                // A non-zero status returns here, so the notification prompt is skipped as well.
                if (result.status != 0) return;
                List<DialogBean> dialogs = JSON.parseArray(result.json, DialogBean.class);
                if (SystemHelper.isListNotEmpty(dialogs)) {
                    DialogShower.showDialogs(mActivity, dialogs);
                } else {
                    showNotifyDialog();
                }
            }
        });
    }

    /**
     * 打开推送确认提示
     */
    private void showNotifyDialog() {
        // The stored time defaults to 0 on first run, which makes the difference below huge, so
        // the first check passes.
        long lastShowTime = KSPreference.getValue(mActivity, "HPT_Config", "show_notify_dialog", 0L);
        // 3600L * 1000 * 24 * 7 = 604,800,000 ms, which is one week. The prompt appears at most
        // once a week, and only while notifications are off.
        if ((System.currentTimeMillis() - lastShowTime) >= (3600L * 1000 * 24 * 7)) {
            if (!SystemHelper.isNotificationEnabled()) {
                NotifySetDialog dialog = new NotifySetDialog(mActivity);
                dialog.show();
                // The time is saved only when the dialog is actually shown. While notifications
                // stay enabled, every call checks again.
                KSPreference.putValue(mActivity, "HPT_Config", "show_notify_dialog", System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Every step below needs the inflated view and the host activity, which is why it runs
        // here and not in onCreateView.
        super.onActivityCreated(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false).navigationBarColor(android.R.color.white)
                .navigationBarDarkIcon(true, 0.05f)
                .init();
        // The guard keeps a re-run of this method from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        handler = new Handler();

        FragmentActivity activity = getActivity();
        // The padding is applied only when the host is MainActivity. The top padding equals the
        // status bar height so the title sits below it, with 7 dp underneath.
        if (activity instanceof MainActivity) {
            int top = SystemHelper.getStatusBarHeight(activity);
            titleLayout.setPadding(0, top, 0, DensityUtils.dpToPx(activity, 7));
        }
        scrollView.setOnScrollListener(this);
        // The banner follows the view lifecycle, not the fragment's, so it pauses and releases
        // together with the view.
        banner.addBannerLifecycleObserver(getViewLifecycleOwner());//添加生命周期观察者

        // Two columns. This manager reports that it cannot scroll vertically, so the grid lays out
        // inside the outer scroll view and onScroll drives the paging.
        NonScrollGridLayoutManager gridLayoutManager = new NonScrollGridLayoutManager(mActivity, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // recommendAdapter is read at layout time and is assigned further down, before any layout
        // happens. A position inside the items takes one column, and any later position, such as a
        // footer row, spans both. With 6 items, positions 0-5 get 1 and position 6 gets 2.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < recommendAdapter.getItems().size()) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        ArrayList<String> list = new ArrayList<>();
        list.add("连续\n扫码");
        list.add("一秒\n订货");
        list.add("省时\n便捷");
        scanText.setTextList(list);
        // Each slogan stays 3000 ms. Entry and exit last 500 ms over a 35 dp travel.
        scanText.setTextStillTime(3000);//设置停留时长间隔
        scanText.setAnimTime(500, DensityUtils.dpToPx(mActivity, 35));//设置进入和退出的时间间隔
        scanText.setText(11, 0, Color.parseColor("#FFFFFF"), 2);
        scanText.setOnItemClickListener(new VerticalScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The ticker is not a BaseHomeClickListener, so it checks login itself before
                // logging the click and opening ScanActivity.
                if (!LoginHelper.isLoggedIn(mActivity)) {
                    LoginHelper.loginWithPreCheck(mActivity, 0);
                    return;
                }
                SensorHomeClickEventBean click = new SensorHomeClickEventBean();
                click.pageName = "扫码";
                click.sensorTitle = "扫码";
                click.$title = "首页";
                Sensor.homePageClick(mActivity, click);
                Bundle bundle = new Bundle();
                bundle.putString("enter", "首页");
                goIntent(ScanActivity.class, bundle);
            }
        });

        helperDialog = new HomeUtilsPopup(mActivity);

        recommendList.setLayoutManager(gridLayoutManager);
        // Nested scrolling is turned off so that scroll gestures move the outer ScrollViewCompat
        // and not the grid.
        recommendList.setNestedScrollingEnabled(false);
        recommendList.setHasFixedSize(true);
        recommendList.setFocusable(false);
        // The guard keeps a second 10 dp decoration from stacking up when this runs again for the
        // same RecyclerView.
        if (recommendList.getItemDecorationCount() <= 0)
            recommendList.addItemDecoration(new GridLayoutItemDecoration(2,
                    DensityUtils.dpToPx(mActivity, 10),
                    DensityUtils.dpToPx(mActivity, 10),
                    false));
        recommendAdapter = new RecommendAdapter(mActivity);
        recommendList.setAdapter(recommendAdapter);
        // Fly-to-cart animation from a loaded recommendation image to the cart view. The cast
        // requires the host to be MainActivity.
        recommendAdapter.setImageCallback(new ImageViewCallback() {
            @Override
            public void onImageLoaded(ImageView imageView) {
                ViewAnimHelper.animateFlyToCart(
                        mActivity.getWindow().getDecorView().findViewById(android.R.id.content),
                        imageView, ((MainActivity) mActivity).getCartView(),
                        R.drawable.good_list_loading);
            }
        });

        // The address and mask requests go out first. Then the listeners are attached, and the
        // first-run scan guide is posted to run after layout.
        loadMarketAddress();
        loadHomeMask();
        setClickListeners();
        postScanGuide();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_new, null);
        return view;
    }

    @Override
    public void onDestroy() {
        // Clears the shared dialog queue. It drops any sticky NotifyDialogEvent left behind, so a
        // later registration does not replay it, and only then unregisters.
        super.onDestroy();
        DialogQueue.clear();
        NotifyDialogEvent notifyEvent = EventBus.getDefault().getStickyEvent(NotifyDialogEvent.class);
        if (notifyEvent != null) EventBus.getDefault().removeStickyEvent(notifyEvent);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            refreshHome();
            // The home response's recommendations are appended only when the adapter is missing or
            // empty, so items already shown are not added twice.
            loadHomePage(recommendAdapter == null || !SystemHelper.isListNotEmpty(recommendAdapter.getItems()));
            refreshRecommendIfEmpty();
            Sensor.startPage(mActivity);
        } else {
            Sensor.endPage(mActivity, "首页");
        }
    }

    /**
     * 处理服务端的推送弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNotifyDialog(NotifyDialogEvent event) {
        getDialogs();
        NotifyDialogEvent notifyEvent = EventBus.getDefault().getStickyEvent(NotifyDialogEvent.class);
        if (notifyEvent != null) EventBus.getDefault().removeStickyEvent(notifyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ticker is stopped while off screen and restarted in onResume.
        scanText.stopAutoScroll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshHomeDataEvent event) {
        refreshHome();
        recommendPage = 1;
        loadHomePage(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        scanText.startAutoScroll();
        if (!isHidden()) {
            if (recommendAdapter != null && SystemHelper.isListNotEmpty(recommendAdapter.getItems())) {
                loadHomePage(false);
            } else {
                recommendPage = 1;
                loadHomePage(true);
            }
            refreshModules();
        }
    }

    @Override
    public void onScroll(int currentY) {
        // Scroll callbacks can arrive when the fragment has no view. There is nothing to update
        // then.
        if (getView() == null) return;
        // The title switches once the in-page search box has scrolled away plus 10 dp. A 120 px
        // box with 10 dp at density 3, which is 30 px, switches at 150 px.
        if (currentY >= searchLayout.getHeight() + DensityUtils.dpToPx(mActivity, 10)) {
            titleSearchLayout.setVisibility(View.VISIBLE);
            titleLeftLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = titleRightLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleRightLayout.setLayoutParams(layoutParams);
        } else {
            titleSearchLayout.setVisibility(View.GONE);
            titleLeftLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = titleRightLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleRightLayout.setLayoutParams(layoutParams);
        }
        // The cast requires the host to be MainActivity.
        MainActivity activity = (MainActivity) mActivity;
        // The flag is 0 below 500 px and 1 at 500 px or more.
        activity.homeScrolledFlag = currentY < 500 ? 0 : 1;
        if (currentY >= 500) {
            arrowImage.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.GONE);
        }
        // minY to maxY covers the last 500 px of the scroll range. With the content bottom at 5000
        // and a 1500 px viewport, maxY is 3500, so offsets 3000 to 3500 trigger loading.
        int minY = scrollView.getChildAt(0).getBottom() - scrollView.getHeight() - 500;
        int maxY = scrollView.getChildAt(0).getBottom() - scrollView.getHeight();
        if (currentY >= minY && currentY <= maxY) {
            // isLoading is the has-more flag that appendRecommend sets. loadMoreRecommend's own
            // loadingMore flag drops repeat calls while a request is running.
            if (recommendAdapter.isLoading()) loadMoreRecommend();
        }
    }

    /**
     * Fetches whether the page should render in grayscale. The result is kept under
     * home_config_mask, which showScanGuideSteps reads later.
     */
    private void loadHomeMask() {
        ApiClient.getInstance().getMask(mActivity, false, new HttpServer.HttpResponse() {
            @Override
            public void onFailed(int what, String message) {
                // On failure the mask is reset to 0 and the root gets a hardware layer with no
                // filter.
                KSPreference.putValue(mActivity, "HPT_Config", "home_config_mask", 0);
                rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onSucceed(int what, String response, int statusCode) {
                // Resetting to 0 before parsing means an error status, which returns right after,
                // leaves 0 stored and the current layer untouched.
                KSPreference.putValue(mActivity, "HPT_Config", "home_config_mask", 0);
                ParseResult result = JsonParser.parse(response, "content");
                if (result.status != 0) return;
                MaskBean massBean = JSON.parseObject(result.json, MaskBean.class);
                KSPreference.putValue(mActivity, "HPT_Config", "home_config_mask", massBean.maskType);

                // The value is read back from preferences and not from massBean, so only a
                // maskType of 1 turns grayscale on.
                int homeMask = KSPreference.getValue(mActivity, "HPT_Config", "home_config_mask", 0);
                if (homeMask == 1) {
                    Paint paint = new Paint();
                    ColorMatrix cm = new ColorMatrix();
                    // Saturation 0 maps every colour to grey. A hardware layer with this paint
                    // applies the filter to the whole view tree under the root.
                    cm.setSaturation(0);
                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    rootView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                } else {
                    rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
        });
    }

    /**
     * The page number advances before the request and steps back if the request fails. The
     * loadingMore flag allows only one request at a time.
     */
    private void loadMoreRecommend() {
        if (loadingMore) return;
        loadingMore = true;
        // Starting from page 1, this requests page 2. A failure puts the counter back to 1, so the
        // next scroll near the bottom asks for page 2 again.
        recommendPage++;
        ApiClient.getInstance().getRecommendList(mActivity, recommendPage, new AuthFailureResponse() {
            @Override
            public void onFailed(int what, String message) {
                super.onFailed(what, message);
                loadingMore = false;
                recommendPage--;
            }

            @Override
            public void onSucceed(int what, String response, int statusCode) {
                loadingMore = false;
                ParseResult result = JsonParser.parse(response, "content");
                if (result.status != 0) {
                    // A non-zero status also steps the counter back and shows the server message.
                    recommendPage--;
                    showToast(result.msg);
                    return;
                }
                RecommendBean recommendBean = JSON.parseObject(result.json, RecommendBean.class);
                List<HomeRecommendBean> recommendList = recommendBean.recommendList;
                // A null list leaves the has-more flag unchanged. An empty list passed to
                // appendRecommend turns the flag off and stops further paging.
                if (recommendList != null) {
                    appendRecommend(recommendList);
                }
            }
        });
    }

    /**
     * Package-visible so that both search listeners open the same search screen, with entry 首页 and
     * search_flag 0.
     */
    final void openSearch() {
        Bundle bundle = new Bundle();
        bundle.putString("enter", "首页");
        bundle.putInt("search_flag", 0);
        goIntent(SearchInputActivity.class, bundle);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshRecommendIfEmpty() {
        if (recommendAdapter != null && SystemHelper.isListNotEmpty(recommendAdapter.getItems())
                && CartNumSyncHelper.refreshCartNums(recommendAdapter.getItems())) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-syncs cart counts, first in the recommendations and then in the package and activity-area
     * products. Each module is rebound only when its counts changed. Until the first home page
     * load, only the recommendations are checked.
     */
    private void refreshModules() {
        refreshRecommendIfEmpty();
        if (homePageBean == null) return;
        // Short-circuiting means refreshCartNums runs only for a module that has products.
        if (homePageBean.packageModule != null && SystemHelper.isListNotEmpty(homePageBean.packageModule.products)
                && CartNumSyncHelper.refreshCartNums(homePageBean.packageModule.products))
            bindPackageModule(homePageBean.packageModule);
        if (homePageBean.activityArea != null && SystemHelper.isListNotEmpty(homePageBean.activityArea.products)
                && CartNumSyncHelper.refreshCartNums(homePageBean.activityArea.products))
            bindActivityArea(homePageBean.activityArea);
    }

    private void showScanTip() {
        if (!LoginHelper.isLoggedIn(mActivity))
            return;
        long lastShowTime = KSPreference.getValue(mActivity, "HPT_Config", "show_scan_tip", 0L);
        // 3600L * 1000 * 24 = 86,400,000 ms, which is one day.
        if ((System.currentTimeMillis() - lastShowTime) >= (3600L * 1000 * 24)) {
            scanTipLayout.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);
            // The tip stays fully visible for 5000 ms and then fades over 300 ms. fillBefore holds
            // the start alpha during the offset.
            animation.setStartOffset(5000);
            animation.setFillBefore(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scanTipLayout.setVisibility(View.GONE);
                    // The time is saved only when the fade ends. If the view goes away before
                    // then, the tip counts as not yet shown.
                    KSPreference.putValue(mActivity, "HPT_Config", "show_scan_tip", System.currentTimeMillis());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            scanTipLayout.startAnimation(animation);
        } else {
            scanTipLayout.setVisibility(View.GONE);
        }
    }

    private void showScanGuide() {
        // Runs only while MainActivity shows the home tab. The flag is saved before the overlay
        // appears, so postScanGuide never shows it again, even if the user leaves halfway through.
        if (mActivity instanceof MainActivity && ((MainActivity) mActivity).currentTab == MainActivity.TAB_HOME) {
            KSPreference.putValue(mActivity, "HPT_Config", "is_show_scan_guide", true);
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(anchorText)
                    .setAlpha(210)
                    .setOverlayTarget(false)
                    .setAutoDismiss(true)
                    .setOutsideTouchable(false);
            ScanFirstGuide firstGuide = new ScanFirstGuide();
            builder.addComponent(firstGuide);
            Guide guideView = builder.createGuide();
            guideView.show(mActivity);
            // Any tap on the first step closes it and opens the second step.
            firstGuide.setListener(new GuideHost.ClickListener() {
                @Override
                public void onClick(int type) {
                    guideView.dismiss();
                    showScanGuideSteps();
                }
            });
        }
    }

    private void postScanGuide() {
        // Posting to the anchor delays the check until after the pending layout pass, when the
        // anchor has the position the overlay needs.
        anchorText.post(new Runnable() {
            @Override
            public void run() {
                boolean isScanGuideShow = KSPreference.getValue(mActivity, "HPT_Config", "is_show_scan_guide", false);
                if (isScanGuideShow) return;
                showScanGuide();
            }
        });
    }

    /**
     * 功能新手指引
     */
    private void showScanGuideSteps() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(anchorText)
                .setAlpha(210)
                .setAutoDismiss(true)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        ScanSecondGuide secondGuide = new ScanSecondGuide();
        builder.addComponent(secondGuide);
        Guide guideView = builder.createGuide();
        guideView.show(mActivity);
        secondGuide.setListener(new GuideHost.ClickListener() {
            @Override
            public void onClick(int type) {
                // tv_know ends the guide and starts the update check, passing the stored grayscale
                // flag and this fragment as the callback. tv_last goes back to the first step. Any
                // other id only dismisses.
                switch (type) {
                    case R.id.tv_know:
                        int homeMask = KSPreference.getValue(mActivity, "HPT_Config",
                                "home_config_mask", 0);
                        UpdateManager.getInstance().doUpdate(mActivity, false, homeMask == 1, HomeFragmentNew.this);
                        break;
                    case R.id.tv_last:
                        showScanGuide();
                        break;
                }
                // The step is dismissed after the switch, so going back opens the first step
                // before this one closes.
                guideView.dismiss();
            }
        });
    }

    private void refreshHome() {
        // Reloads the address and the server dialogs, but not the home page itself.
        loadMarketAddress();
        getDialogs();
    }

    private void loadMarketAddress() {
        // Loads the user's market addresses and shows the one flagged as current. A tap opens the
        // chooser popup when there are several.
        ApiClient.getInstance().getAddressListDefault(mActivity, new AuthFailureResponse() {
            @Override
            public void onSucceed(int what, String response, int statusCode) {
                ParseResult result = JsonParser.parse(response, "content");
                if (result.status != 0) return;
                MarketListBean marketList = JSON.parseObject(result.json, MarketListBean.class);
                // Cleared first, so a response with no markets leaves the left title with no
                // action.
                titleLeftLayout.setOnClickListener(null);
                if (marketList.markets != null) {
                    String current = "";
                    for (MarketListBean.MarketAddressItem item : marketList.markets) {
                        // If several markets are flagged, the last one wins. If none is flagged,
                        // the label is empty.
                        if (item.isCurrentUser == 1) {
                            current = item.marketName;
                        }
                    }
                    // Only a list of exactly one hides the arrow, so an empty list still shows it.
                    titleArrow.setVisibility(marketList.markets.size() == 1 ? View.GONE : View.VISIBLE);
                    addressText.setText(current);
                    titleLeftLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (marketList.markets != null && marketList.markets.size() > 1) {
                                ChooseAddressPopup chooseAddressPopup = new ChooseAddressPopup(mActivity);
                                chooseAddressPopup.setList(marketList.markets);
                                chooseAddressPopup.show();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills the two activity cards. For user type "13" the whole group is hidden. A card index
     * with no bean behind it, which includes a null list, throws inside the try and is made
     * INVISIBLE, so the row keeps its shape.
     */
    private void bindTwoActivities(List<DoubleActivityBean> twoActivities) {
        if (TextUtils.equals(LoginHelper.getLoginString(mActivity, "app_config_userType"), "13")) {
            twoActivityGroup.setVisibility(View.GONE);
            return;
        } else {
            twoActivityGroup.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < 2; i++) {
            ViewGroup group = (ViewGroup) twoActivityGroup.getChildAt(i);
            // DoubleActivityItemClickListener reads this description for the user id.
            group.setContentDescription("两个资源位区_" + (i + 1));
            DoubleActivityBean twoActivity;
            try {
                twoActivity = twoActivities.get(i);
                group.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                group.setVisibility(View.INVISIBLE);
                continue;
            }

            TextView title = group.findViewById(R.id.activityName);
            TextView status1 = group.findViewById(R.id.activityProduct1ImageStatus);
            TextView status2 = group.findViewById(R.id.activityProduct2ImageStatus);
            View moreLayout = group.findViewById(R.id.activityMoreLayout);

            //为秒杀专区准备的图层
            View timeLayout = group.findViewById(R.id.activityTimeLayout);
            TextView secTitle = group.findViewById(R.id.activitySeckillTitle);
            TextView time1 = group.findViewById(R.id.activityTimeHour);
            TextView time2 = group.findViewById(R.id.activityTimeMinute);
            TextView time3 = group.findViewById(R.id.activityTimeSecond);

            TextView subTitle1 = group.findViewById(R.id.activitySubTitle1);
            TextView subTitle2 = group.findViewById(R.id.activitySubTitle2);
            ImageView image1 = group.findViewById(R.id.activityProduct1Image);
            TextView price1 = group.findViewById(R.id.activityProduct1Price);
            TextView originPrice1 = group.findViewById(R.id.activityProduct1OriginPrice);
            ImageView image2 = group.findViewById(R.id.activityProduct2Image);
            TextView price2 = group.findViewById(R.id.activityProduct2Price);
            TextView originPrice2 = group.findViewById(R.id.activityProduct2OriginPrice);

            title.setText(twoActivity.name);
            subTitle1.setText(twoActivity.text);
            subTitle2.setText(twoActivity.text);

            // The timer row is hidden by default. Only viewType 1 with a positive endTime leaves
            // it showing.
            timeLayout.setVisibility(View.GONE);
            // viewType 1 is the seckill style, with a countdown or, when endTime is not positive,
            // the status hint in place of the timer. Type 2 uses the same background without a
            // timer. Type 3 shows the more link and the second subtitle. Other values leave the
            // earlier visibility unchanged.
            if (twoActivity.viewType == 1) {
                moreLayout.setVisibility(View.GONE);
                subTitle1.setVisibility(View.VISIBLE);
                subTitle2.setVisibility(View.GONE);
                group.setBackgroundResource(R.drawable.home_seckill_bg);
                timeLayout.setVisibility(View.VISIBLE);
                secTitle.setVisibility(View.GONE);//在秒杀模式下，这个标题默认不显示
                if (twoActivity.endTime <= 0) {
                    timeLayout.setVisibility(View.GONE);
                    secTitle.setVisibility(View.VISIBLE);
                    secTitle.setText(twoActivity.statusHint);
                }
            }
            if (twoActivity.viewType == 2) {
                moreLayout.setVisibility(View.GONE);
                subTitle1.setVisibility(View.VISIBLE);
                subTitle2.setVisibility(View.GONE);
                group.setBackgroundResource(R.drawable.home_seckill_bg);
            }
            if (twoActivity.viewType == 3) {
                moreLayout.setVisibility(View.VISIBLE);
                subTitle1.setVisibility(View.GONE);
                subTitle2.setVisibility(View.VISIBLE);
            }
            // endTime is in epoch milliseconds, so the seconds left are (endTime - now) / 1000. An
            // end 90,500 ms away gives 90. The countdown runs under the key home-sec-time.
            if (twoActivity.viewType == 1 && twoActivity.endTime > 0) {
                CountdownTimer.startCountdown("home-sec-time", (int) ((twoActivity.endTime - System.currentTimeMillis()) / 1000), new BaseDrawView() {
                    @Override
                    public void drawUI(String hour, String minutes, String second) {
                        super.drawUI(hour, minutes, second);
                        time1.setText(hour);
                        time2.setText(minutes);
                        time3.setText(second);
                    }
                });
            }
            // Each of the two product slots is filled from products.get(j). A missing product or
            // list throws, and the catch shows the 敬请期待 placeholder.
            for (int j = 0; j < 2; j++) {
                ImageView imageJ = j == 0 ? image1 : image2;
                TextView priceJ = j == 0 ? price1 : price2;
                TextView originPriceJ = j == 0 ? originPrice1 : originPrice2;
                TextView statusJ = j == 0 ? status1 : status2;
                try {
                    ImageLoader.loadGoodListImage(imageJ, twoActivity.products.get(j).image);
                    priceJ.setText(String.format("¥%s", twoActivity.products.get(j).price));
                    priceJ.setTextSize(15);
                    priceJ.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    originPriceJ.setText(String.format("¥%s", twoActivity.products.get(j).originPrice));
                    // Strike-through is added to the existing paint flags with OR, so the other
                    // flags are kept.
                    originPriceJ.setPaintFlags(originPriceJ.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // Equal strings, such as ¥9.90 against ¥9.90, hide the original price.
                    if (TextUtils.equals(priceJ.getText().toString(), originPriceJ.getText().toString()))
                        originPriceJ.setVisibility(View.INVISIBLE);
                    // activeState 1 shows 即将开始, 3 shows 已结束, and any other value hides the badge.
                    if (twoActivity.products.get(j).activeState == 1) {
                        statusJ.setVisibility(View.VISIBLE);
                        statusJ.setText("即将开始");
                    } else if (twoActivity.products.get(j).activeState == 3) {
                        statusJ.setVisibility(View.VISIBLE);
                        statusJ.setText("已结束");
                    } else {
                        statusJ.setVisibility(View.GONE);
                    }
                    // Logged-out users see ¥*** and no original price. This overrides whatever was
                    // set above.
                    if (!LoginHelper.isLoggedIn(mActivity)) {
                        priceJ.setText("¥***");
                        originPriceJ.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    imageJ.setImageResource(R.drawable.home_goods_default);
                    priceJ.setText("敬请期待");
                    priceJ.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    priceJ.setTextSize(14);
                    // The placeholder shows a fixed struck-through original price.
                    originPriceJ.setVisibility(View.VISIBLE);
                    originPriceJ.setText("¥ 00.00");
                    originPriceJ.setPaintFlags(originPriceJ.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
            // The listener keeps the list and the index, not the single bean.
            group.setOnClickListener(new DoubleActivityItemClickListener(this, group, twoActivities, i));
        }
    }

    private void appendRecommend(List<HomeRecommendBean> list) {
        // The list is added under the current page number. An empty list marks that there are no
        // more pages, which stops onScroll from calling loadMoreRecommend.
        recommendAdapter.addPage(recommendPage, list);
        recommendAdapter.setLoading(SystemHelper.isListNotEmpty(list));
    }

    public void scrollToTop() {
        // A zero-velocity fling runs first, then the smooth scroll to the top, the same two steps
        // the arrow click uses.
        scrollView.fling(0);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Fills ten icon slots laid out in two rows of five. For user type "13" the parent of both
     * rows is hidden.
     */
    private void bindNavigates(List<NavigateBean> navigateList) {
        if (TextUtils.equals(LoginHelper.getLoginString(mActivity, "app_config_userType"), "13")) {
            ((ViewGroup) navigateFirstGroup.getParent()).setVisibility(View.GONE);
            return;
        } else {
            ((ViewGroup) navigateFirstGroup.getParent()).setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < 10; i++) {
            boolean isFirst = i < 5;
            // i 0-4 map to the first row's children and i 5-9 to the second row through i % 5. For
            // example, i = 7 is the third child of the second row.
            ViewGroup group = isFirst ? (ViewGroup) navigateFirstGroup.getChildAt(i) : (ViewGroup) navigateSecondGroup.getChildAt(i % 5);
            group.setVisibility(View.VISIBLE);
            // NavigateItemClickListener uses this description, so slot 3 gives the user id
            // 首页icon-3.
            group.setContentDescription("icon-" + (i + 1));
            ImageView tag = group.findViewById(R.id.navigateTag);
            ImageView icon = group.findViewById(R.id.navigateIcon);
            TextView text = group.findViewById(R.id.navigateText);
            //文字标签
            TextView textTag = group.findViewById(R.id.textTag);
            try {
                NavigateBean bean = navigateList.get(i);
                ImageLoader.loadGoodListImage(icon, bean.image);
                // An image tag takes priority. Otherwise a text tag shows as the tag text plus 张,
                // so 3 becomes 3张.
                if (!TextUtils.isEmpty(bean.tag)) {
                    tag.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(tag, bean.tag);
                } else {
                    tag.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(bean.tagText)) {
                        textTag.setVisibility(View.VISIBLE);
                        textTag.setText(MessageFormat.format("{0}张", bean.tagText));
                    } else {
                        textTag.setVisibility(View.GONE);
                    }
                    // The tip helper runs whenever there is no image tag, even when tagText is
                    // empty.
                    ViewAnimHelper.showTip(handler, textTag, bean.tagText);
                }
                icon.setBackgroundDrawable(null);
                text.setText(bean.name);
                group.setOnClickListener(new NavigateItemClickListener(this, group, bean));
            } catch (Exception e) {
                // A slot with no bean behind it, or any slot when the list is null, becomes
                // INVISIBLE so the row keeps its spacing.
                group.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Attaches the arrow handler and one listener object per header or section control. Every
     * listener except the arrow goes through BaseHomeClickListener and therefore requires login.
     */
    public void setClickListeners() {
        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                scrollView.fling(0);
                scrollView.smoothScrollTo(0, 0);
                arrowImage.setVisibility(View.GONE);

                SensorHomeClickEventBean click = new SensorHomeClickEventBean();
                // The arrow's content description supplies both analytics labels.
                click.pageName = v.getContentDescription().toString();
                click.sensorTitle = v.getContentDescription().toString();
                click.$title = "首页";
                Sensor.homePageClick(mActivity, click);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        scanLayout.setOnClickListener(new ScanClickListener(this));
        titleScanImage.setOnClickListener(new ScanShortcutClickListener(this));
        msgLayout.setOnClickListener(new MessageClickListener(this));
        helperView.setOnClickListener(new HelperClickListener(this));
        searchLayout.setOnClickListener(new SearchBoxClickListener(this));
        titleSearchLayout.setOnClickListener(new SearchTitleClickListener(this));
        packageMoreLayout.setOnClickListener(new PackageMoreClickListener(this));
        activityAreaMore.setOnClickListener(new ActivityAreaMoreClickListener(this));
        eightActivityMoreText.setOnClickListener(new BrandAreaMoreClickListener(this));
    }

    private void bindFloatImage(HomeModuleImage floatImage) {
        // A null float image hides the floating view, so a home page without one clears an earlier
        // image.
        if (floatImage == null) {
            floatActiveImage.setVisibility(View.GONE);
        } else {
            floatActiveImage.setVisibility(View.VISIBLE);
            bindModuleImage(floatActiveImage, floatImage);
        }
    }

    /**
     * Fetches the home page and stores it in homePageBean, replacing the previous one. When
     * loadRecommend is true, the response's recommendation list is also appended.
     */
    private void loadHomePage(boolean loadRecommend) {
        ApiClient.getInstance().getHomePage(mActivity, new AuthFailureResponse() {
            @Override
            public void onFailed(int what, String message) {
                super.onFailed(what, message);
                showToast(message);
            }

            @Override
            public void onSucceed(int what, String response, int statusCode) {
                ParseResult result = JsonParser.parse(response, "content");
                if (result.status != 0) {
                    showToast(result.msg);
                    return;
                }
                homePageBean = JSON.parseObject(result.json, HomePageBean.class);
                // Binding happens only when expireTime lies after now. An expired payload is still
                // stored in homePageBean but binds nothing.
                if (homePageBean.expireTime > System.currentTimeMillis()) {
                    // The hint is stored on the application object and sent to Flutter as
                    // search_word, or as an empty string when it is missing.
                    BaseApplication.getInstance().label = homePageBean.searchHint;
                    HashMap<Object, Object> map = new HashMap<>();
                    map.put("word", TextUtils.isEmpty(BaseApplication.getInstance().label) ? "" : BaseApplication.getInstance().label);
                    FlutterBoost.instance().sendEventToFlutter("search_word", map);
                    searchText.setText(TextUtils.isEmpty(homePageBean.searchHint) ? getString(R.string.t77) : homePageBean.searchHint);
                    titleSearchText.setText(TextUtils.isEmpty(homePageBean.searchHint) ? getString(R.string.t77) : homePageBean.searchHint);

                    // Each bind method handles its own null or short data and the user type "13"
                    // hiding, so the order here only sets the order of the network image requests.
                    bindBanner(homePageBean.bannerList);
                    bindNavigates(homePageBean.navigates);
                    bindGoldActivities(homePageBean.goldActivities);
                    bindFloatImage(homePageBean.floatImage);

                    bindPackageModule(homePageBean.packageModule);
                    bindAdImage1(homePageBean.bannerAdvert);
                    bindAdImage(homePageBean.adImage);
                    bindTwoActivities(homePageBean.twoActivities);
                    bindFourActivities(homePageBean.fourActivities);

                    bindActivityArea(homePageBean.activityArea);
                    bindEightActivities(homePageBean.eightActivities);
                    if (loadRecommend) {
                        appendRecommend(homePageBean.recommendList);
                    }
                    // Capped at 99 for the badge, so 150 shows as 99. The bean's own count is
                    // overwritten.
                    homePageBean.messageCount = Math.min(homePageBean.messageCount, 99);
                    ViewAnimHelper.updateBadge(handler, msgView, msgCountText, homePageBean.messageCount);
                }

            }
        });
    }

    /**
     * Binds module images into the four-activity block. For user type "13" the whole block is
     * hidden.
     */
    private void bindFourActivities(List<HomeModuleImage> fourActivities) {
        if (TextUtils.equals(LoginHelper.getLoginString(mActivity, "app_config_userType"), "13")) {
            fourActivityGroup.setVisibility(View.GONE);
            return;
        } else {
            fourActivityGroup.setVisibility(View.VISIBLE);
        }
        int index = 0;
        // Scans the first seven children, and only ImageView children take the next image. For
        // example, children image, divider, image receive items 0 and 1.
        for (int i = 0; i < 7; i++) {
            View outerChild = fourActivityGroup.getChildAt(i);
            if (outerChild instanceof ImageView) {
                ImageView child = (ImageView) outerChild;
                try {
                    HomeModuleImage bigImage = fourActivities.get(index);
                    bindModuleImage(child, bigImage);
                    index++;
                } catch (Exception e) {
                    // An image slot past the end of the list, or every slot when the list is null,
                    // becomes INVISIBLE.
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void bindGoldActivities(List<HomeModuleImage> goldActivities) {
        // Needs at least two entries and binds only the first two. With fewer, both images keep
        // their previous state.
        if (goldActivities == null || goldActivities.size() < 2) return;
        bindModuleImage(goldAdImage1, goldActivities.get(0));
        bindModuleImage(goldAdImage2, goldActivities.get(1));
    }

    /**
     * Shared by the float, gold, ad and four-activity images. It makes the view visible, rounds
     * RoundImageView corners to 10, loads the image and attaches a ModuleImageClickListener for
     * this bean.
     */
    private void bindModuleImage(ImageView child, final HomeModuleImage bigImage) {
        child.setVisibility(View.VISIBLE);
        if (child instanceof RoundImageView) {
            ((RoundImageView) child).setBorderRadius(10);
        }
        ImageLoader.loadGoodListImage(child, bigImage.image);
        child.setOnClickListener(new ModuleImageClickListener(this, child, bigImage));
    }

    private void bindBanner(final List<BannerBean> bannerList) {
        if (TextUtils.equals(LoginHelper.getLoginString(mActivity, "app_config_userType"), "13")) {
            banner.setVisibility(View.GONE);
            return;
        } else {
            banner.setVisibility(View.VISIBLE);
        }
        // A new adapter is created on every bind, built around the list passed in.
        banner.setAdapter(new BannerImageAdapter<BannerBean>(bannerList) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
                // The tag is set and then compared with the same hash, so the description is
                // always set: position 0 gives banner区-1.
                holder.itemView.setTag(data.hashCode());
                if ((int) holder.itemView.getTag() == data.hashCode())
                    holder.itemView.setContentDescription("banner区-" + (position + 1));
                ImageLoader.loadBannerImage(holder.imageView, data.image);

            }
        })
                .setIndicator(new CircleIndicator(mActivity))
                .setOnBannerListener(new OnBannerListener<BannerBean>() {
                    @Override
                    public void OnBannerClick(BannerBean data, int position) {
                        // Position 1 gives the user id 首页banner区-2.
                        BaseApplication.getInstance().setUserId(MessageFormat.format("{0}{1}", "首页", "banner区-" + (position + 1)));

                        SensorHomeClickEventBean click = new SensorHomeClickEventBean();
                        click.pageName = data.pageName;
                        click.sensorTitle = data.sensorTitle;
                        click.$title = "首页";
                        Sensor.homePageClick(mActivity, click);
                        ActionRouter.handleActionType(mActivity, data.action.type, data.action.target);
                    }
                });
    }

    private void bindAdImage(HomeModuleImage adImage) {
        // A null image returns without touching visibility. bindAdImage1, by contrast, hides its
        // view in that case.
        if (adImage == null) return;
        if (TextUtils.equals(LoginHelper.getLoginString(mActivity, "app_config_userType"), "13")) {
            this.adImage.setVisibility(View.GONE);
            return;
        }
        bindModuleImage(this.adImage, adImage);
    }

    /**
     * Fills up to seven product cells in the activity area, each 80 dp wide, and each opens the
     * product detail on tap. A null area leaves the section as it was.
     */
    private void bindActivityArea(HomeModuleProductsBean activityArea) {
        if (activityArea == null) return;
        if (TextUtils.equals(LoginHelper.getLoginString(mActivity, "app_config_userType"), "13")) {
            ((View) activityAreaImage.getParent()).setVisibility(View.GONE);
            return;
        } else {
            ((View) activityAreaImage.getParent()).setVisibility(View.VISIBLE);
        }
        ImageLoader.loadBannerImage(activityAreaImage, activityArea.image);
        // With no products, the more link turns INVISIBLE and keeps its space.
        activityAreaMore.setVisibility(activityArea.products.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        for (int i = 0; i < 7; i++) {
            View child = activityAreaProducts.getChildAt(i);
            try {
                child.setVisibility(View.VISIBLE);
                // The description is set on the cell before binding, so it is in place even when
                // the cell then turns out to be missing.
                Sensor.setChildrenContentDescription("品牌、品类专区商品", child);
                // The ids are taken before binding so that the click listener below receives them.
                String productId = activityArea.products.get(i).productId;
                String bargin = activityArea.products.get(i).bargin;
                String promotionId = activityArea.products.get(i).promotionId;
                bindProductItem(child, activityArea.products.get(i), false, i, "首页商品");
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                layoutParams.width = DensityUtils.dpToPx(mActivity, 80);
                child.setLayoutParams(layoutParams);
                child.setOnClickListener(new ProductItemClickListener(this, productId, bargin, promotionId));
            } catch (Exception e) {
                child.setVisibility(View.GONE);
            }
        }
        activityAreaImage.setOnClickListener(new ActivityAreaImageClickListener(this, activityArea));
    }

    /**
     * Fills the package section in the same seven-cell layout as the activity area, but with tags
     * shown and no per-cell click listener. A null module leaves the section as it was.
     */
    private void bindPackageModule(HomeModuleProductsBean packageModule) {
        if (packageModule == null) return;
        if (TextUtils.equals(LoginHelper.getLoginString(mActivity, "app_config_userType"), "13")) {
            ((View) packageImage.getParent()).setVisibility(View.GONE);
            return;
        } else {
            ((View) packageImage.getParent()).setVisibility(View.VISIBLE);
        }
        packageImage.setOnClickListener(new PackageImageClickListener(this, packageModule));
        ImageLoader.loadBannerImage(packageImage, packageModule.image);
        packageMoreLayout.setVisibility(packageModule.products.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        for (int i = 0; i < 7; i++) {
            View child = packageGroup.getChildAt(i);
            // The description is set outside the try, so a cell past the end of the list is
            // labelled and then made GONE.
            Sensor.setChildrenContentDescription("套餐专区商品", child);
            try {
                child.setVisibility(View.VISIBLE);
                bindProductItem(child, packageModule.products.get(i), true, i, "首页套餐");
            } catch (Exception e) {
                child.setVisibility(View.GONE);
            }
        }
    }

    private void bindAdImage1(HomeModuleImage adImage1) {
        // Unlike bindAdImage, a missing advert hides its view.
        if (adImage1 == null) {
            this.adImage1.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.equals(LoginHelper.getLoginString(mActivity, "app_config_userType"), "13")) {
            this.adImage1.setVisibility(View.GONE);
            return;
        }
        bindModuleImage(this.adImage1, adImage1);
    }

    /**
     * Fills the eight tiles and the titles of the eight-tile area. For user type "13" the
     * grandparent of the title is hidden.
     */
    private void bindEightActivities(EightActivityBean eightActivities) {
        if (eightActivities == null) return;
        if (TextUtils.equals(LoginHelper.getLoginString(mActivity, "app_config_userType"), "13")) {
            ((View) eightActivityTitle.getParent().getParent()).setVisibility(View.GONE);
            return;
        } else {
            ((View) eightActivityTitle.getParent().getParent()).setVisibility(View.VISIBLE);
        }
        eightActivityTitle.setText(eightActivities.name);
        eightActivitySubTitle.setText(eightActivities.text);
        for (int i = 0; i < 8; i++) {
            ImageView child;
            boolean isFirst = i < 4;
            // Each row child is a container whose first child is the image. i 0-3 use the first
            // row and i 4-7 the second through i % 4, so i = 6 is the third container of the
            // second row.
            if (isFirst)
                child = (ImageView) ((ViewGroup) eightActivityFirstGroup.getChildAt(i)).getChildAt(0);
            else
                child = (ImageView) ((ViewGroup) eightActivitySecondGroup.getChildAt(i % 4)).getChildAt(0);

            try {
                child.setVisibility(View.VISIBLE);
                ImageLoader.loadGoodListImage(child, eightActivities.items.get(i).image);
                child.setOnClickListener(new EightActivityItemClickListener(this, child, eightActivities, i));
            } catch (Exception e) {
                // Missing items become INVISIBLE so the 4x2 grid keeps its shape.
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Binds one product cell through a ProductItemView from ProductItemFactory. The toggle
     * callback rebinds the same cell after each cart change and, on an add, animates from the add
     * button to the tab bar's cart icon.
     */
    private void bindProductItem(final View child, final ProductInfo product, final boolean showTag, final int position, final String sourceName) {
        child.setVisibility(View.VISIBLE);
        ImageView image = child.findViewById(R.id.productImage);
        TextView name = child.findViewById(R.id.productName);
        LinearLayout tagGroup = child.findViewById(R.id.productTags);
        TextView price = child.findViewById(R.id.productPrice);
        TextView originPrice = child.findViewById(R.id.productOriginPrice);
        TextView cartNum = child.findViewById(R.id.productGoodsNum);
        ImageView addToCart = child.findViewById(R.id.productGoodsAdd);
        ProductItemView adapter = ProductItemFactory.createGoneToInvisibleItem(mActivity, product, sourceName, position);
        adapter.setIcon(image);
        adapter.clearText(name);
        adapter.setContainer(tagGroup);
        adapter.showStock(price);
        adapter.styleText(originPrice);
        adapter.bindViews(null, null, addToCart, null, cartNum, null, null, new ToggleCallback() {
            @Override
            public void onToggle(boolean isAdd) {
                // The rebind builds a fresh ProductItemView for the cell, so counts and buttons
                // reflect the product after the toggle.
                bindProductItem(child, product, showTag, position, sourceName);
                if (TextUtils.equals(product.bargin, "99") || TextUtils.equals(product.bargin, "40"))
                    originPrice.setVisibility(View.VISIBLE);
                if (isAdd){
                    View cartImage = mActivity.findViewById(R.id.include_tab_smsIc);
                    ViewAnimHelper.animateFlyToCart(getView(), addToCart, cartImage,
                            R.drawable.good_list_loading);
                }
            }
        });
        // showTag is true for the package section and false for the activity area.
        tagGroup.setVisibility(showTag ? View.VISIBLE : View.GONE);

        // For bargin "99" or "40", the original price is forced visible, but only when logged in.
        // The toggle path above does this without the login check.
        if ((TextUtils.equals(product.bargin, "99") || TextUtils.equals(product.bargin, "40")) && LoginHelper.isLoggedIn(mActivity))
            originPrice.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsCarNumChanged(GoodsCarNumChangeEvent event) {
        // Changes that arrive while hidden are skipped. onHiddenChanged re-syncs the
        // recommendations and reloads the home page when the fragment is shown.
        if (isHidden()) return;
        refreshModules();
    }

    @Override
    public void invoke() {
        getDialogs();
    }

    /**
     * Base for all the home listeners. Because the class is non-static, each subclass binds a
     * fragment as its outer instance with fragment.super(). onClick sends logged-out users to
     * login and calls handleClick only when logged in. The click is tracked in both cases.
     */
    abstract class BaseHomeClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (!LoginHelper.isLoggedIn(v.getContext())) {
                // The login flow uses the outer fragment's activity, not the context of the tapped
                // view.
                LoginHelper.loginWithPreCheck(mActivity, 0);
            } else {
                handleClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Called only for a logged-in user, on the main thread from onClick.
         */
        abstract void handleClick(View v);
    }
}
