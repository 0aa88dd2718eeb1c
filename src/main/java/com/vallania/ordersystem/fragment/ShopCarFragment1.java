/*
 * Shows the shopping cart as a sticky-header list built from the server cart, with a
 * purchase-selection mode and a separate edit mode for bulk deletion. Each visible refresh calls
 * loadShopCar, whose result goes to bindShopCar. bindShopCar flattens every group into owner,
 * promotion and product rows and hands them to ShopCarAdapter. Adapter callbacks, bottom-bar
 * buttons and popups send selection, deletion and quantity changes back to the server, and each
 * success reloads the cart so the list is always rebuilt from fresh data. Edit-mode checkmarks are
 * kept in BooleanStore under keys from ProductKeyBuilder, so they survive each rebuild until edit
 * mode ends.
 */
package com.vallania.ordersystem.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.BaseEntity;
import com.vallania.core.bean.ParseResult;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.CommitOrderActivityOld;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.ShopCarActivity;
import com.vallania.ordersystem.adapter.ShopCarAdapter;
import com.vallania.ordersystem.agreement.HptDefaultDialog;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.CommitOrderBean;
import com.vallania.ordersystem.bean.CouponBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.ProductsBean;
import com.vallania.ordersystem.bean.RequestGoodBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.ShopCarBean;
import com.vallania.ordersystem.bean.ShopCarGroupsBean;
import com.vallania.ordersystem.bean.ShopCarOwnerBean;
import com.vallania.ordersystem.bean.ShopCarProductsBean;
import com.vallania.ordersystem.bean.ShopCarPromotionInfo;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.bean.sensor.SensorActivityClickEventBean;
import com.vallania.ordersystem.helper.OrderPayApi;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.popup.CouponPopup2;
import com.vallania.ordersystem.popup.GiftListPopup;
import com.vallania.ordersystem.popup.PreferentialPopup;
import com.vallania.ordersystem.util.ActionRouter;
import com.vallania.ordersystem.util.BooleanStore;
import com.vallania.ordersystem.util.CartQuantityManager;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.ProductKeyBuilder;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.view.FixedGridView;
import com.vallania.ordersystem.view.GoodGridCreator;
import com.vallania.ordersystem.view2.BaseClickListener;
import com.vallania.ordersystem.view2.ShopCarRefreshCallback;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseFragment;
import com.sensorsdata.analytics.android.sdk.HuiminSensorsPageData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Fragment tagged for page-level analytics under the cart page name; it listens to the adapter for
 * edit checks, owner taps, selection changes, refresh requests and products reaching their minimum
 * quantity.
 */
@HuiminSensorsPageData(pageDisplayName = "购物车", pageId = "shopcarpage")
@SensorsDataFragmentTitle(title = "购物车")
public class ShopCarFragment1 extends KBaseFragment implements View.OnClickListener, ShopCarAdapter.EditCheckListener, ShopCarAdapter.OwnerClickListener,
        ShopCarAdapter.SelectionListener, ShopCarAdapter.RefreshListener, ShopCarAdapter.ProductMinListener {

    public static final int CODE_PRIMARY = 1000;
    public static final int CODE_SECONDARY = 1001;
    @Id(R.id.fullActivityName)
    private TextView fullActivityNameView;
    @Id(R.id.fullActivityInfoText)
    private TextView fullActivityInfoView;
    @Id(R.id.fullActivityBtn)
    private TextView fullActivityButton;
    @Id(R.id.tv_look_gift)
    private TextView lookGiftView;
    @Id(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @Id(R.id.iv_arrow)
    private ImageView scrollTopArrow;
    @Id(R.id.gif_loading)
    private GifImageView loadingGif;
    @Id(R.id.root_view)
    private View rootView;
    /**
     * Grid inside the footer view added to the adapter; bindShopCar fills it with one view per
     * recommended product.
     */
    private FixedGridView recommendGrid;
    /**
     * Footer container for the recommendations; set INVISIBLE rather than GONE when there is
     * nothing to show, so it keeps its layout space.
     */
    private RelativeLayout recommendLayout;
    /**
     * True while the bottom bar shows the delete controls; bindShopCar copies it onto every group,
     * owner and product it builds, so rows come out in the matching mode.
     */
    private boolean isEditMode;
    /**
     * Edit-mode "select all" flag behind allCheckImage; it is toggled by the edit all-check row
     * and recomputed from group flags after each single check or rebuild.
     */
    private boolean isAllEditSelected;
    /**
     * Last total price reported by the server; commitOrder does nothing while it is null or empty,
     * which is the case until a cart with a list has been bound.
     */
    private String totalRealPrice;
    /**
     * Guard so only one loadShopCar request is in flight; it is cleared only in that request's
     * callback.
     */
    private boolean isRequesting;
    /**
     * Value of the "flag" argument from newInstance, passed on to the adapter.
     */
    private int sourceFlag;
    private ShopCarAdapter cartAdapter;
    /**
     * Guard for updateCheckState requests; it is cleared on failure, on an error status other than
     * 5066, or when reloadCart's callback runs.
     */
    private boolean isDeleteRequesting;
    @Id(R.id.shopCarLogin)
    private View loginLayout;
    @Id(R.id.shopCarNoLogin)
    private View noLoginLayout;
    @Id(R.id.shopCarNoLoginBtn)
    private Button noLoginButton;
    @Id(R.id.shopCarTitleBack)
    private View titleBackView;
    @Id(R.id.shopCarNoLoginTitleBack)
    private View noLoginTitleBackView;
    @Id(R.id.view_top)
    private View topView;
    @Id(R.id.appBarLayout)
    private AppBarLayout appBarLayout;
    @Id(R.id.shopCarTitle)
    private RelativeLayout titleLayout;
    @Id(R.id.tvTitle)
    private TextView titleView;
    @Id(R.id.tvTitleNoLogin)
    private TextView noLoginTitleView;
    @Id(R.id.shopCarListView)
    private RecyclerView listView;
    @Id(R.id.shopCarTotalPrice)
    private TextView totalPriceView;
    @Id(R.id.shopCarFavorable)
    private TextView favorableView;
    @Id(R.id.shopCarFavorableWenHao)
    private TextView favorableHelpView;
    @Id(R.id.shopCarBottomBuy)
    private View bottomBuyLayout;
    @Id(R.id.shopCarBottomEdit)
    private View bottomEditLayout;
    @Id(R.id.ll_edit_all_check)
    private LinearLayout editAllCheckLayout;
    /**
     * Checkmark for select-all in edit (delete) mode, distinct from allCheckIcon, which reflects
     * the purchase selection reported by the server.
     */
    @Id(R.id.shopCarAllCheck)
    private ImageView allCheckImage;
    @Id(R.id.shopCarDelete)
    private TextView deleteButton;
    @Id(R.id.shopCarCommitBtn)
    private View commitButton;
    @Id(R.id.shopCarDeleteOperator)
    private TextView deleteOperatorView;
    @Id(R.id.shopCarBottomLayout)
    private View bottomLayout;
    @Id(R.id.sticky_layout)
    private StickyHeaderLayout stickyHeaderLayout;
    @Id(R.id.ll_all_check)
    private LinearLayout allCheckLayout;
    /**
     * Purchase select-all checkmark; bindShopCar selects it only when every group has isSelected
     * equal to 1.
     */
    @Id(R.id.iv_all_check)
    private ImageView allCheckIcon;
    @Id(R.id.rl_activity_info)
    private RelativeLayout activityInfoLayout;

    /**
     * Sets up the views once the host activity exists: padding, listeners, the list adapter and
     * its recommendation footer; data loading itself happens later in refreshPage.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Inside MainActivity the root view is pushed below the status bar and both titles get
        // 10dp of left padding; in any other host both titles get no padding.
        if (activity instanceof MainActivity) {
            int statusBarHeight = SystemHelper.getStatusBarHeight(activity);
            rootView.setPadding(0, statusBarHeight, 0, 0);

            noLoginTitleView.setPadding(DensityUtils.dp2px(activity, 10.0F), 0, 0, 0);
            titleView.setPadding(DensityUtils.dp2px(activity, 10.0F), 0, 0, 0);

        } else {
            noLoginTitleView.setPadding(0, 0, 0, 0);
            titleView.setPadding(0, 0, 0, 0);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave sourceFlag at 0; newInstance always supplies the value.
            sourceFlag = bundle.getInt("flag");
        }
        bottomLayout.setOnClickListener(this);
        if (LoginHelper.isLoggedIn(mActivity)) {
            // The loading animation is started only for logged-in users, because refreshPage skips
            // loading for guests and nothing would hide it.
            showLoading(true);
        }

        // Both back buttons simply finish the host activity; refreshPage shows them only when that
        // host is ShopCarActivity.
        titleBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mActivity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        noLoginTitleBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mActivity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        stickyHeaderLayout.setBgResId(R.drawable.shop_car_header_top_bg);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        listView.setLayoutManager(layoutManager);

        // The adapter is created before the footer is attached, so the recommendation view stays
        // the list's last item after every setGroups or clearGroups.
        cartAdapter = new ShopCarAdapter(mActivity, sourceFlag);
        cartAdapter.setShowFooter(true);
        listView.setAdapter(cartAdapter);

        View footerView = LayoutInflater.from(mActivity).inflate(R.layout.item_recommend, null);
        recommendGrid = footerView.findViewById(R.id.shopCarRecommend);
        recommendLayout = footerView.findViewById(R.id.rl_recommend);
        // Hidden until bindShopCar receives a non-empty recommendList.
        recommendLayout.setVisibility(View.INVISIBLE);
        cartAdapter.addFooterView(footerView);

        // Shows the scroll-to-top arrow once the first visible item is past position 0; for
        // example, when position 3 is at the top the arrow shows, and it hides again at position
        // 0.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int fistPosition = linearLayoutManager.findFirstVisibleItemPosition();
                if (fistPosition > 0) {
                    scrollTopArrow.setVisibility(View.VISIBLE);
                } else {
                    scrollTopArrow.setVisibility(View.GONE);
                }
            }
        });

        cartAdapter.setOwnerClickListener(this);
        cartAdapter.setEditCheckListener(this);
        cartAdapter.setSelectionListener(this);
        cartAdapter.setRefreshListener(this);
        cartAdapter.setProductMinListener(this);
        deleteOperatorView.setOnClickListener(this);

        // Scroll to top first resets the AppBarLayout behaviour offset to 0 so the collapsed
        // header expands again, then jumps the list to position 0; without the reset the list
        // would be at the top while the header stayed collapsed.
        scrollTopArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                if (behavior instanceof AppBarLayout.Behavior) {
                    AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                    if (appBarLayoutBehavior.getTopAndBottomOffset() != 0) {
                        appBarLayoutBehavior.setTopAndBottomOffset(0);
                    }
                }
                listView.scrollToPosition(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        noLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                LoginHelper.loginWithPreCheck(mActivity, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        editAllCheckLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Settlement goes through commitOrder; the button is enabled only when the last bound cart
        // had isSettlement equal to 1.
        commitButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                Sensor.shopCarSettleClick(mActivity);
                commitOrder();
            }
        });

        // Pull-to-refresh reloads the cart; if a load is already running, loadShopCar returns at
        // once and the spinner keeps spinning until that earlier load's callback stops it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                loadShopCar();
            }
        });

        // Purchase select-all: gathers the index of every product row (type 4) that does not have
        // productType 1 and sends them to the server in one updateCheckState call.
        allCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each early return still reports the click to analytics, just as the normal path
                // does at the end.
                if (cartAdapter == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!SystemHelper.isListNotEmpty(cartAdapter.getGroups())) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < cartAdapter.getGroups().size(); i++) {
                    ShopCarGroupsBean group = (ShopCarGroupsBean) cartAdapter.getGroups().get(i);
                    if (SystemHelper.isListNotEmpty(group.productsBeanList)) {
                        for (int index = 0; index < group.productsBeanList.size(); index++) {
                            ProductsBean item = group.productsBeanList.get(index);
                            // Owner headers (5) and promotion rows (3) carry no product, so only
                            // type 4 rows reach the product checks below.
                            if (item.type == 5) {
                                continue;
                            } else if (item.type == 3) {
                                continue;
                            } else if (item.type != 4) {
                                continue;
                            }
                            ProductInfo info = item.productInfo;
                            if (info.productType == 1) {
                                continue;
                            }
                            // Builds a comma-separated list such as "7,9," for indices 7 and 9;
                            // the trailing comma is cut off below.
                            sb.append(info.index).append(",");
                        }
                    }
                }
                if (TextUtils.isEmpty(sb)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Passes the current icon state, and updateCheckState inverts it: with the icon
                // selected, state 1 is sent as isChecked 0, so every listed product is unchecked;
                // with the icon clear, every listed product is checked.
                updateCheckState(sb.substring(0, sb.length() - 1), allCheckIcon.isSelected() ? 1 : 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Handles clicks on the edit all-check row, the edit/done toggle and the delete button; every
     * path reports the click to analytics before it leaves.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_edit_all_check:
                if (cartAdapter == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (!SystemHelper.isListNotEmpty(cartAdapter.getGroups())) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Toggles edit select-all and writes the new value onto every group, owner header
                // and product, skipping products of productType 1, which are never editable.
                isAllEditSelected = !isAllEditSelected;
                for (int i = 0; i < cartAdapter.getGroups().size(); i++) {
                    ShopCarGroupsBean group = (ShopCarGroupsBean) cartAdapter.getGroups().get(i);
                    group.isEditSelected = isAllEditSelected;
                    if (SystemHelper.isListNotEmpty(group.productsBeanList)) {
                        for (int index = 0; index < group.productsBeanList.size(); index++) {
                            ProductsBean productsBean = group.productsBeanList.get(index);
                            if (productsBean.type == 5) {
                                productsBean.ownerBean.isEditSelected = isAllEditSelected;
                            } else if (productsBean.type == 3) {
                                continue;
                            } else if (productsBean.type == 4) {
                                ProductInfo info = productsBean.productInfo;
                                if (info.productType != 1) {
                                    info.isEditSelected = isAllEditSelected;
                                    // Each product choice is stored in BooleanStore because
                                    // bindShopCar reads edit selection back from there, so a
                                    // reload keeps the checkmarks.
                                    BooleanStore.put(ProductKeyBuilder.buildKey(info.productId, info.promotionId, info.bargin), info.isEditSelected);
                                }
                            }
                        }
                    }
                }
                allCheckImage.setSelected(isAllEditSelected);
                // With everything selected, delete is enabled; clearing select-all disables it,
                // since no product is left checked.
                deleteButton.setEnabled(isAllEditSelected);
                cartAdapter.refreshAll();
                break;
            case R.id.shopCarDeleteOperator:
                if (cartAdapter == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (!SystemHelper.isListNotEmpty(cartAdapter.getGroups())) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Switches edit mode on or off; on exit, the stored checkmarks and the select-all
                // state are cleared, while on entry the checkmarks held in BooleanStore are kept.
                isEditMode = !isEditMode;
                if (!isEditMode) {
                    BooleanStore.clear();
                    isAllEditSelected = false;
                    allCheckImage.setSelected(false);
                }
                for (int i = 0; i < cartAdapter.getGroups().size(); i++) {
                    ShopCarGroupsBean group = (ShopCarGroupsBean) cartAdapter.getGroups().get(i);
                    // Every group, owner header and editable product gets the new mode and starts
                    // unchecked, so the list re-renders with empty checkboxes in both directions.
                    group.isEdit = isEditMode;
                    group.isEditSelected = false;
                    if (SystemHelper.isListNotEmpty(group.productsBeanList)) {
                        for (int index = 0; index < group.productsBeanList.size(); index++) {
                            ProductsBean productsBean = group.productsBeanList.get(index);
                            if (productsBean.type == 5) {
                                productsBean.ownerBean.isEdit = isEditMode;
                                productsBean.ownerBean.isEditSelected = false;
                            } else if (productsBean.type == 3) {
                                continue;
                            } else if (productsBean.type == 4) {
                                ProductInfo info = productsBean.productInfo;
                                if (info.productType != 1) {
                                    info.isEdit = isEditMode;
                                    info.isEditSelected = false;
                                }
                            }
                        }
                    }
                }
                cartAdapter.refreshAll();
                // The label and the visible bottom bar follow the mode: in edit mode the delete
                // bar is shown and the purchase bar hidden, and the other way round.
                deleteOperatorView.setText(getString(isEditMode ? R.string.t48 : R.string.t608));
                bottomBuyLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
                bottomEditLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                break;
            case R.id.shopCarDelete:
                if (cartAdapter == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (!SystemHelper.isListNotEmpty(cartAdapter.getGroups())) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Collects every checked editable product with the same row filter as select-all;
                // an empty result shows a toast asking the user to pick products and sends
                // nothing.
                List<ProductInfo> list = new ArrayList<>();
                for (int i = 0; i < cartAdapter.getGroups().size(); i++) {
                    ShopCarGroupsBean group = (ShopCarGroupsBean) cartAdapter.getGroups().get(i);
                    if (SystemHelper.isListNotEmpty(group.productsBeanList)) {
                        for (int index = 0; index < group.productsBeanList.size(); index++) {
                            ProductsBean item = group.productsBeanList.get(index);
                            if (item.type == 5) {
                                continue;
                            } else if (item.type == 3) {
                                continue;
                            } else if (item.type != 4) {
                                continue;
                            }
                            ProductInfo info = item.productInfo;
                            if (info.productType == 1) {
                                continue;
                            }
                            if (info.isEditSelected) {
                                list.add(info);
                            }
                        }
                    }
                }
                if (list.size() <= 0) {
                    showToast("请选择要删除的商品");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                confirmDeleteProducts(list);
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates the cart layout with no parent; the @Id fields are filled from this view.
        return inflater.inflate(R.layout.fragment_shopcar1, null);
    }

    /**
     * Fragment shown or hidden, for example when switching tabs: on hide the analytics page view
     * ends; on show the page refreshes, and a new page view starts only when hosted in
     * MainActivity.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (isHidden) {
            Sensor.endPage(mActivity, "购物车");
        } else {
            refreshPage();

            if (mActivity instanceof MainActivity) {
                Sensor.startPage(mActivity);
            }
        }
    }

    /**
     * Adapter refresh request; skipped while CartQuantityManager reports something pending,
     * otherwise it reloads through loadShopCar and its in-flight guard.
     */
    @Override
    public void onRefresh() {
        if (CartQuantityManager.hasPending()) {
            return;
        }
        loadShopCar();
    }

    /**
     * The resume refresh runs only while the fragment is visible; a hidden fragment refreshes
     * later through onHiddenChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            refreshPage();
        }
    }

    /**
     * Chooses between guest and logged-in layouts; only the logged-in branch resets edit state,
     * disables settlement until the server says otherwise, and loads the cart.
     */
    private void refreshPage() {
        if (!LoginHelper.isLoggedIn(mActivity)) {
            loginLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
            noLoginTitleBackView.setVisibility(mActivity instanceof ShopCarActivity ? View.VISIBLE : View.GONE);
            return;
        }
        resetEditState();
        commitButton.setEnabled(false);
        loginLayout.setVisibility(View.VISIBLE);
        noLoginLayout.setVisibility(View.GONE);
        loadShopCar();
        titleBackView.setVisibility(mActivity instanceof ShopCarActivity ? View.VISIBLE : View.GONE);
    }

    /**
     * Factory that stores type under the "flag" key, which onActivityCreated reads into
     * sourceFlag.
     */
    public static ShopCarFragment1 newInstance(int type) {
        ShopCarFragment1 page = new ShopCarFragment1();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", type);
        page.setArguments(bundle);
        return page;
    }

    /**
     * Submits an order for the current total; the callback decides between reloading, a blocking
     * dialog, or the order confirmation screen.
     */
    private void commitOrder() {
        if (TextUtils.isEmpty(totalRealPrice)) {
            return;
        }
        OrderPayApi.submitOrderDefault((HmActivity) mActivity,
                totalRealPrice, new OrderPayApi.CommitOrderCallback() {
                    @Override
                    public void onOrderCommitted(CommitOrderBean order) {
                        // A null order reloads the cart with the loading animation running, so the
                        // list reflects whatever the server now holds.
                        if (order == null) {
                            showLoading(true);
                            loadShopCar();
                            return;
                        }
                        if (order.orderPrevent != null) {
                            // Prevent type 1 with an order number shows a dialog that can only be
                            // closed through its button, which opens that order's detail page;
                            // with an empty order number it falls through to the normal path.
                            if (order.orderPrevent.preventType == 1 && !TextUtils.isEmpty(order.orderPrevent.preventData)) {
                                new HptDefaultDialog.Builder((HmActivity) mActivity)
                                        .setContent(R.string.t610)
                                        .setRightButton(R.string.t611, new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View view) {
                                                HashMap<String, Object> params = new HashMap<>();
                                                params.put("orderNo", order.orderPrevent.preventData);
                                                PageRouter.openFlutterPageByUrl("hpt://order_detail_page", params);
                                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                            }
                                        }).setCancelable(false).create().show();
                                return;
                            } else if (order.orderPrevent.preventType == 2) {
                                new HptDefaultDialog.Builder((HmActivity) mActivity)
                                        .setContent(R.string.t1507).setLeftDismissButton()
                                        .setRightButton(R.string.t1508, new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View view) {
                                                new WebViewLauncher(mActivity)
                                                        .setPath("credit").show();
                                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                            }
                                        }).setCancelable(false).create().show();
                                return;
                            }
                        }
                        // The whole order bean travels in the bundle as a Serializable extra.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderBean", order);
                        mActivity.goIntent(CommitOrderActivityOld.class, bundle);
                    }
                });
    }

    /**
     * Loads the cart and binds it; the isRequesting guard makes extra calls during a load no-ops
     * instead of queuing them.
     */
    public void loadShopCar() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        ShopCartHelper.loadShopCar((HmActivity) mActivity, false, new ShopCartHelper.ShopCarCallback() {
            @Override
            public void onResult(ShopCarBean bean) {
                // The guard, spinner and loading animation are cleared before the hidden/null
                // check, so they reset even when the result is dropped.
                isRequesting = false;
                swipeRefreshLayout.setRefreshing(false);
                showLoading(false);
                if (isHidden() || bean == null) {
                    return;
                }
                bindShopCar(bean);
            }
        });
    }

    /**
     * Leaves edit mode and clears stored checkmarks; since isEditMode was just set false, the
     * label always becomes the non-edit text and only the purchase bar can be shown.
     */
    public void resetEditState() {
        isEditMode = false;
        BooleanStore.clear();
        isAllEditSelected = false;
        allCheckImage.setSelected(false);
        deleteButton.setEnabled(false);
        deleteOperatorView.setText(getString(isEditMode ? R.string.t48 : R.string.t608));
        // With no groups loaded both bottom bars are hidden, because there is nothing to buy or
        // delete.
        if (cartAdapter == null || !SystemHelper.isListNotEmpty(cartAdapter.getGroups())) {
            bottomBuyLayout.setVisibility(View.GONE);
            bottomEditLayout.setVisibility(View.GONE);
            return;
        }
        bottomBuyLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        bottomEditLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts or stops the loading GIF, using a hardware layer only while it animates; if the
     * drawable is not a GifDrawable the cast throws, and the catch only prints the stack trace.
     */
    private void showLoading(boolean show) {
        try {
            GifDrawable gifDrawable = (GifDrawable) loadingGif.getDrawable();
            if (gifDrawable != null) {
                if (show) {
                    loadingGif.setVisibility(View.VISIBLE);
                    if (!gifDrawable.isRunning()) {
                        loadingGif.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        // reset restarts the animation from its first frame; it runs only when the
                        // GIF is not already playing.
                        gifDrawable.reset();
                    }
                } else {
                    loadingGif.setVisibility(View.GONE);
                    if (gifDrawable.isRunning()) {
                        loadingGif.setLayerType(View.LAYER_TYPE_NONE, null);
                        gifDrawable.stop();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes one product by sending its key with quantity 0; on success its stored quantity and
     * checkmark are dropped and the cart reloads.
     */
    public void removeProduct(ProductInfo info) {
        if (info == null) {
            return;
        }
        final List<RequestGoodBean> goods = new ArrayList<>();
        RequestGoodBean bean = new RequestGoodBean();
        bean.productId = info.productId;
        bean.promotionId = info.promotionId;
        bean.bargin = info.bargin;
        // Quantity 0 is how this request asks for removal; confirmDeleteProducts uses the same
        // form for bulk deletes.
        bean.num = 0;
        goods.add(bean);
        showLoading(true);
        final HmActivity activity = (HmActivity) mActivity;
        String param = JSON.toJSONString(goods);
        ApiClient.getInstance().updateShopCarV2(activity, false,
                param, "1", new AuthFailureResponse() {
                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        super.onFailed(errorCode, errorMessage);
                        activity.showToast(errorMessage);
                        showLoading(false);
                    }

                    @Override
                    public void onSucceed(int errorCode, String json, int action) {
                        // Even with a successful callback, the parsed status must be 0; any other
                        // status shows the server message and stops the loading animation without
                        // reloading.
                        BaseEntity obtain = JsonParser.parse(json, "content");
                        if (obtain.status != 0) {
                            activity.showToast(obtain.msg);
                            showLoading(false);
                        } else {
                            for (RequestGoodBean bean : goods) {
                                // Both stores use the same productId, promotionId and bargin key
                                // as bindShopCar, so no stale quantity or checkmark survives for
                                // the removed product.
                                IntegerStore.remove(ProductKeyBuilder.buildKey(bean.productId, bean.promotionId, bean.bargin));
                                BooleanStore.remove(ProductKeyBuilder.buildKey(bean.productId, bean.promotionId, bean.bargin));
                            }
                            Sensor.batchRemoveGoodEvent((HmActivity) mActivity);
                            loadShopCar();
                        }
                    }
                });
    }

    /**
     * Builds one zero-quantity request per selected product, then asks for confirmation with a
     * message formatted with the count, for example 3 for three products; nothing is sent until
     * the right button is tapped.
     */
    public void confirmDeleteProducts(List<ProductInfo> list) {
        final List<RequestGoodBean> goods = new ArrayList<>();
        RequestGoodBean bean;
        for (ProductInfo info : list) {
            bean = new RequestGoodBean();
            bean.productId = info.productId;
            bean.promotionId = info.promotionId;
            bean.bargin = info.bargin;
            bean.num = 0;
            goods.add(bean);
        }
        final HmActivity activity = (HmActivity) mActivity;
        new HptDefaultDialog.Builder(activity).setContent(activity.getString(R.string.t33, goods.size()))
                .setLeftDismissButton().setRightButton(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The JSON is built inside the click handler from the already-final goods list, so
                // the request matches exactly what the dialog counted.
                showLoading(true);
                String param = JSON.toJSONString(goods);
                ApiClient.getInstance().updateShopCarV2(activity, false,
                        param, "1", new AuthFailureResponse() {
                            @Override
                            public void onFailed(int errorCode, String errorMessage) {
                                super.onFailed(errorCode, errorMessage);
                                activity.showToast(errorMessage);
                                showLoading(false);
                            }

                            @Override
                            public void onSucceed(int errorCode, String json, int action) {
                                BaseEntity obtain = JsonParser.parse(json, "content");
                                if (obtain.status != 0) {
                                    activity.showToast(obtain.msg);
                                    showLoading(false);
                                } else {
                                    for (RequestGoodBean bean : goods) {
                                        IntegerStore.remove(ProductKeyBuilder.buildKey(bean.productId, bean.promotionId, bean.bargin));
                                        BooleanStore.remove(ProductKeyBuilder.buildKey(bean.productId, bean.promotionId, bean.bargin));
                                    }
                                    // When everything was selected, edit mode is left and both
                                    // bottom bars are hidden; the reload below then shows the
                                    // purchase bar again only if groups remain.
                                    if (isAllEditSelected) {
                                        isAllEditSelected = false;
                                        allCheckImage.setSelected(false);
                                        isEditMode = false;
                                        deleteOperatorView.setText(getString(R.string.t608));
                                        bottomBuyLayout.setVisibility(View.GONE);
                                        bottomEditLayout.setVisibility(View.GONE);
                                    }
                                    // Delete is disabled after any successful removal because the
                                    // deleted products' checkmarks are gone.
                                    deleteButton.setEnabled(false);
                                    Sensor.batchRemoveGoodEvent((HmActivity) mActivity);
                                    loadShopCar();
                                }
                            }
                        });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).create().show();
    }

    /**
     * Sends a checked/unchecked update for comma-separated product indices; empty input is
     * ignored, and only one such request runs at a time through isDeleteRequesting.
     */
    private void updateCheckState(String ids, int state) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        if (isDeleteRequesting) {
            return;
        }
        isDeleteRequesting = true;
        showLoading(true);
        // the server expects the toggled state
        int isChecked = state == 1 ? 0 : 1;
        // The loading animation and guard are left on here; they are cleared by the failure path,
        // by an error status other than 5066, or by reloadCart's callback.
        ApiClient.getInstance().selectCartItems(mActivity, false, ids, isChecked, new AuthFailureResponse() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                super.onFailed(errorCode, errorMessage);
                isDeleteRequesting = false;
                showLoading(false);
            }

            @Override
            public void onSucceed(int errorCode, String json, int action) {
                BaseEntity obtain = JsonParser.parse(json, "content");
                if (obtain.status != 0) {
                    showToast(obtain.msg);
                    // Status 5066 still reloads after the toast, so the list is rebuilt from the
                    // server rather than left as it was.
                    if (obtain.status == 5066) {
                        reloadCart();
                        return;
                    }
                    isDeleteRequesting = false;
                    showLoading(false);
                } else {
                    reloadCart();
                }
            }
        });

    }

    /**
     * Like loadShopCar but without the isRequesting guard; it is used after check-state changes
     * and clears isDeleteRequesting when the result arrives.
     */
    public void reloadCart() {
        ShopCartHelper.loadShopCar((HmActivity) mActivity, false, new ShopCartHelper.ShopCarCallback() {
            @Override
            public void onResult(ShopCarBean bean) {
                isDeleteRequesting = false;
                showLoading(false);
                if (isHidden() || bean == null) {
                    return;
                }
                bindShopCar(bean);
            }
        });
    }

    /**
     * Rebuilds the whole screen from one cart response: totals, promotion banner, flattened rows
     * with restored edit checkmarks, and the recommendation grid.
     */
    public void bindShopCar(final ShopCarBean shopCarBean) {
        if (shopCarBean == null) {
            bottomBuyLayout.setVisibility(View.GONE);
            return;
        }

        // A response with no cart list hides the banner and purchase bar, clears purchase
        // select-all and disables settlement, but still falls through to the recommendations.
        if (shopCarBean.shopCarList == null) {
            activityInfoLayout.setVisibility(View.GONE);
            allCheckIcon.setSelected(false);
            commitButton.setEnabled(false);
            bottomBuyLayout.setVisibility(View.GONE);
        } else {
            totalRealPrice = shopCarBean.shopCarList.totalRealPrice;
            totalPriceView.setText(getString(R.string.t961, totalRealPrice));
            // The discount shows only when it parses above zero: for example "0.00" hides both
            // views, while "5.5" shows "已优惠¥5.5" and the help icon that opens the breakdown popup.
            double favorable = Double.parseDouble(shopCarBean.shopCarList.preferentialPrice);
            favorableView.setVisibility(favorable <= 0 ? View.GONE : View.VISIBLE);
            favorableView.setText("已优惠¥" + shopCarBean.shopCarList.preferentialPrice);

            favorableHelpView.setVisibility(favorable <= 0 ? View.GONE : View.VISIBLE);
            favorableHelpView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    PreferentialPopup popup = new PreferentialPopup(mActivity);
                    popup.setPreferentials(shopCarBean.shopCarList.preferentialPrice, shopCarBean.shopCarList.preferentials);
                    popup.show();
                    Sensor.shopCarActivityDetailsClick(mActivity);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Settlement is possible only when the server sets isSettlement to 1; any other value
            // disables the button.
            commitButton.setEnabled(shopCarBean.shopCarList.isSettlement == 1);

            if (!TextUtils.isEmpty(shopCarBean.shopCarList.enterTips)) {
                Toast.makeText(mActivity, shopCarBean.shopCarList.enterTips, Toast.LENGTH_SHORT)
                        .show();
            }

            if (shopCarBean.shopCarList.fullPromotionInfo != null) {
                activityInfoLayout.setVisibility(View.VISIBLE);
                fullActivityNameView.setText(shopCarBean.shopCarList.fullPromotionInfo.promotionTag);
                fullActivityInfoView.setText(shopCarBean.shopCarList.fullPromotionInfo.title);
                fullActivityButton.setText(shopCarBean.shopCarList.fullPromotionInfo.btn.btnName);

                // The gift link appears only for promotion type 5; its popup opens only if the
                // gift ladder list is non-empty.
                if (shopCarBean.shopCarList.fullPromotionInfo.promotionType == 5) {
                    lookGiftView.setVisibility(View.VISIBLE);
                } else {
                    lookGiftView.setVisibility(View.GONE);
                }

                // The banner button runs the server-supplied action, then sends two analytics
                // events described by the promotion's title, tag and id.
                fullActivityButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        BaseApplication.getInstance().setUserId(MessageFormat.format("{0}{1}", "购物车", "去凑单"));
                        ActionRouter.handleAction(mActivity, shopCarBean.shopCarList.fullPromotionInfo.btn.action);

                        SensorActivityClickEventBean bean = new SensorActivityClickEventBean();
                        bean.activityTitle = shopCarBean.shopCarList.fullPromotionInfo.title;
                        bean.activityType = "全场";
                        bean.btnText = shopCarBean.shopCarList.fullPromotionInfo.btn.btnName;
                        bean.enter = "购物车";
                        Sensor.activityClickEvent(mActivity, bean);

                        SensorParamsBean params = new SensorParamsBean();
                        params.coudanClickEvent_page = "购物车";
                        params.coudanClickEvent_activity_class = shopCarBean.shopCarList.fullPromotionInfo.promotionTag;
                        params.coudanClickEvent_activity_id = String.valueOf(shopCarBean.shopCarList.fullPromotionInfo.promotionId);
                        params.coudanClickEvent_activity_name = shopCarBean.shopCarList.fullPromotionInfo.title;
                        Sensor.coudan(mActivity, params);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                lookGiftView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (SystemHelper.isListNotEmpty(shopCarBean.shopCarList.fullPromotionInfo.giveLadderList)) {
                            GiftListPopup popup = new GiftListPopup(mActivity, 0);
                            popup.setGifts(shopCarBean.shopCarList.fullPromotionInfo.giveLadderList);
                            popup.show();

                            SensorParamsBean params = new SensorParamsBean();
                            params.moreGiftBtnClick_page = "购物车";
                            params.moreGiftBtnClick_activity_class = shopCarBean.shopCarList.fullPromotionInfo.promotionTag;
                            params.moreGiftBtnClick_activity_id = String.valueOf(shopCarBean.shopCarList.fullPromotionInfo.promotionId);
                            params.moreGiftBtnClick_activity_name = shopCarBean.shopCarList.fullPromotionInfo.title;
                            Sensor.moreGiftBtnClick(mActivity, params);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            } else {
                activityInfoLayout.setVisibility(View.GONE);
            }

            if (SystemHelper.isListNotEmpty(shopCarBean.shopCarList.groups)) {
                // In edit mode the purchase bar stays hidden, because the delete bar is the one in
                // use.
                if (!isEditMode) {
                    bottomBuyLayout.setVisibility(View.VISIBLE);
                }

                int groupSize = shopCarBean.shopCarList.groups.size();
                boolean isAllChecked = true;
                // Purchase select-all is checked only if every group has isSelected equal to 1;
                // the first group that differs stops the scan.
                for (int i = 0; i < shopCarBean.shopCarList.groups.size(); i++) {
                    if (shopCarBean.shopCarList.groups.get(i).isSelected != 1) {
                        isAllChecked = false;
                        break;
                    }
                }
                allCheckIcon.setSelected(isAllChecked);
                // The variable is reused from here to mean edit-mode select-all over the rebuilt
                // groups.
                isAllChecked = true;
                // Flattens each group into rows: 5 = owner header, 3 = promotion row, 4 = product
                for (int i = 0; i < groupSize; i++) {
                    ShopCarGroupsBean group = shopCarBean.shopCarList.groups.get(i);
                    group.isEdit = isEditMode;
                    // Groups with isGroup equal to 1 get type 2 and all others type 1; owners
                    // receive the same isGroup value below.
                    group.type = group.isGroup == 1 ? 2 : 1;
                    boolean isOwnerAllChecked = true;
                    if (SystemHelper.isListNotEmpty(group.owners)) {
                        int ownerSize = group.owners.size();
                        List<ProductsBean> itemList = new ArrayList<>();
                        for (int j = 0; j < ownerSize; j++) {
                            ShopCarOwnerBean owner = group.owners.get(j);
                            owner.isEdit = isEditMode;
                            owner.isGroup = group.isGroup;
                            ProductsBean title = new ProductsBean();
                            title.type = 5;
                            title.ownerBean = owner;
                            itemList.add(title);
                            // Starts true, so an owner with no products counts as fully checked,
                            // and likewise a group with no owners.
                            boolean isProductAllChecked = true;
                            if (SystemHelper.isListNotEmpty(owner.shopCarProducts)) {
                                for (int index = 0; index < owner.shopCarProducts.size(); index++) {
                                    ShopCarProductsBean products = owner.shopCarProducts.get(index);
                                    ShopCarPromotionInfo info = products.promotionInfo;
                                    ProductsBean desc = new ProductsBean();
                                    desc.bargin = products.bargin;
                                    // Products with no promotion get an empty one, so a promotion
                                    // row (type 3) is always added and later code can read its
                                    // title and btn without null checks.
                                    if (info == null) {
                                        info = new ShopCarPromotionInfo();
                                    }
                                    info.isFirstActive = (index == 0);
                                    desc.promotionInfo = info;
                                    desc.type = 3;
                                    // A promotion with a non-empty title marks its products as
                                    // active; for three products under it, only the third (k equal
                                    // to 2) also gets isActiveBottom.
                                    boolean isActive = !TextUtils.isEmpty(desc.promotionInfo.title);
                                    itemList.add(desc);
                                    if (SystemHelper.isListNotEmpty(products.productList)) {
                                        for (int k = 0; k < products.productList.size(); k++) {
                                            ProductInfo info1 = products.productList.get(k);
                                            info1.isEdit = isEditMode;
                                            info1.isSettle = owner.isSettle;
                                            if (owner.limit != null) {
                                                info1.limitReasonType = owner.limit.limitReasonType;
                                            }
                                            // Edit selection comes from BooleanStore, not the
                                            // response, so checkmarks made before a reload come
                                            // back on the same product key.
                                            info1.isEditSelected = BooleanStore.getBoolean(ProductKeyBuilder.buildKey(info1.productId, info1.promotionId, info1.bargin));
                                            if (!info1.isEditSelected) {
                                                isProductAllChecked = false;
                                            }
                                            info1.isActive = isActive;
                                            info1.isActiveBottom = info1.isActive && (k == (products.productList.size() - 1));
                                            ProductsBean productBean = new ProductsBean();
                                            productBean.type = 4;
                                            productBean.productInfo = info1;
                                            // Products inherit their promotion button's action
                                            // only when both the button and its action exist;
                                            // otherwise action stays unset.
                                            if (desc.promotionInfo.btn != null && desc.promotionInfo.btn.action != null) {
                                                productBean.action = desc.promotionInfo.btn.action;
                                            }
                                            itemList.add(productBean);
                                        }
                                    }
                                }
                            }
                            // An owner counts as checked only if all its products are; a group
                            // only if all its owners are, and select-all only if all groups are.
                            owner.isEditSelected = isProductAllChecked;
                            if (!owner.isEditSelected) {
                                isOwnerAllChecked = false;
                            }
                        }
                        // Groups without owners keep whatever productsBeanList the response gave
                        // them, because the flattened list is assigned only here.
                        group.productsBeanList = itemList;
                    }
                    group.isEditSelected = isOwnerAllChecked;
                    if (!group.isEditSelected) {
                        isAllChecked = false;
                    }
                }
                // Edit select-all is synced from the rebuilt data only in edit mode; outside it,
                // the edit flag is left unchanged.
                if (isEditMode) {
                    isAllEditSelected = isAllChecked;
                    allCheckImage.setSelected(isAllEditSelected);
                }
                cartAdapter.setGroups(shopCarBean.shopCarList.groups);
            } else {
                // An empty group list hides the purchase bar, clears the adapter and unchecks
                // purchase select-all.
                bottomBuyLayout.setVisibility(View.GONE);
                cartAdapter.clearGroups();
                allCheckIcon.setSelected(false);
            }
        }

        if (SystemHelper.isListNotEmpty(shopCarBean.recommendList)) {
            recommendLayout.setVisibility(View.VISIBLE);
            recommendGrid.removeAllViews();
            // Each recommended product gets a grid cell; a cart change made from a cell reloads
            // the cart so totals and rows update.
            for (ProductInfo info : shopCarBean.recommendList) {
                View product = new GoodGridCreator.Builder(mActivity)
                        .currentPage(2)
                        .onShopCarOperatorListener(new ShopCarRefreshCallback() {
                            @Override
                            public void onShopCarRefreshed(ShopCarUpdateBean bean) {
                                loadShopCar();
                            }
                        })
                        .product(info)
                        .showNorms(true)
                        .build().create();
                recommendGrid.setHorizontalSpacing(DensityUtils.dp2px(mActivity, 8.0F));
                recommendGrid.setVerticalSpacing(DensityUtils.dp2px(mActivity, 8.0F));
                recommendGrid.addView(product);
            }
        } else {
            recommendLayout.setVisibility(View.INVISIBLE);
            recommendGrid.removeAllViews();
        }
    }

    /**
     * The adapter reports a product at its minimum quantity; it is removed with a zero-quantity
     * request and no confirmation dialog.
     */
    @Override
    public void onProductMinReached(ProductInfo info) {
        removeProduct(info);
    }

    /**
     * Recomputes edit checkmarks after the adapter toggles one item at position, then updates edit
     * select-all and whether delete is enabled.
     */
    @Override
    public void onEditItemChecked(View view, int position) {
        if (cartAdapter == null) {
            return;
        }
        if (!SystemHelper.isListNotEmpty(cartAdapter.getGroups())) {
            return;
        }
        ShopCarOwnerBean owner = null;
        switch (view.getId()) {
            // For these two check views the group is only redrawn; no flags are recalculated in
            // this branch.
            case R.id.iv_distribution_edit_check:
            case R.id.iv_distribution_business_edit_check:
                cartAdapter.refreshGroup(position);
                break;
            case R.id.iv_business_edit_check:
                ShopCarGroupsBean groups = (ShopCarGroupsBean) cartAdapter.getGroups().get(position);
                if (groups == null) {
                    return;
                }
                if (!SystemHelper.isListNotEmpty(groups.productsBeanList)) {
                    return;
                }
                // Business check: the group counts as checked only if every non-null owner header
                // row is checked; the first unchecked owner ends the scan.
                groups.isEditSelected = true;
                for (int i = 0; i < groups.productsBeanList.size(); i++) {
                    ProductsBean productsBean = groups.productsBeanList.get(i);
                    if (productsBean.type == 5) {
                        ShopCarOwnerBean item = productsBean.ownerBean;
                        if (item == null) {
                            continue;
                        }
                        if (!item.isEditSelected) {
                            groups.isEditSelected = false;
                            break;
                        }
                    }
                }
                cartAdapter.refreshGroup(position);
                break;
            case R.id.iv_product_edit_check:
                groups = (ShopCarGroupsBean) cartAdapter.getGroups().get(position);
                if (groups == null) {
                    return;
                }
                if (!SystemHelper.isListNotEmpty(groups.productsBeanList)) {
                    return;
                }
                // Product check: rows are walked in order, each owner header starts checked, and
                // any unchecked editable product after it unchecks that owner and, through the
                // test below, the whole group.
                groups.isEditSelected = true;
                for (int i = 0; i < groups.productsBeanList.size(); i++) {
                    ProductsBean item = groups.productsBeanList.get(i);
                    if (item.type == 5) {
                        owner = item.ownerBean;
                        owner.isEditSelected = true;
                        continue;
                    } else if (item.type == 3) {
                        continue;
                    } else if (item.type == 4) {
                        ProductInfo info = item.productInfo;
                        if (info.productType == 1) {
                            continue;
                        }
                        if (!info.isEditSelected) {
                            if (owner != null) {
                                owner.isEditSelected = false;
                            }
                        }
                    }
                    // Runs after each product row, so for an owner with p1 checked and p2 not, the
                    // group becomes unchecked as soon as p2 is seen.
                    if (owner != null) {
                        if (!owner.isEditSelected) {
                            groups.isEditSelected = false;
                        }
                    }
                }
                cartAdapter.refreshGroup(position);
                break;

            default:
                break;
        }
        // Edit select-all is true only when every group is checked.
        boolean isAllChecked = true;
        for (int i = 0; i < cartAdapter.getGroups().size(); i++) {
            ShopCarGroupsBean item = (ShopCarGroupsBean) cartAdapter.getGroups().get(i);
            if (!item.isEditSelected) {
                isAllChecked = false;
                break;
            }
        }
        isAllEditSelected = isAllChecked;
        allCheckImage.setSelected(isAllEditSelected);

        List<ProductInfo> list = new ArrayList<>();
        for (int i = 0; i < cartAdapter.getGroups().size(); i++) {
            ShopCarGroupsBean group = (ShopCarGroupsBean) cartAdapter.getGroups().get(i);
            if (SystemHelper.isListNotEmpty(group.productsBeanList)) {
                for (int index = 0; index < group.productsBeanList.size(); index++) {
                    ProductsBean item = group.productsBeanList.get(index);
                    if (item.type == 5) {
                        continue;
                    } else if (item.type == 3) {
                        continue;
                    } else if (item.type != 4) {
                        continue;
                    }
                    ProductInfo info = item.productInfo;
                    if (info.productType == 1) {
                        continue;
                    }
                    if (info.isEditSelected) {
                        list.add(info);
                    }
                }
            }
        }
        // Delete is enabled when at least one editable product is checked, using the same row
        // filter as the delete button.
        deleteButton.setEnabled(list.size() > 0);
    }

    /**
     * Owner id 0 is ignored; otherwise the owner's coupons are fetched, and a popup opens only if
     * the parsed list is non-empty.
     */
    @Override
    public void onOwnerClick(int ownerId) {
        if (ownerId == 0) {
            return;
        }
        ApiClient.getInstance().getTicketListByOwner(mActivity, ownerId, new AuthFailureResponse() {
            @Override
            public void onSucceed(int errorCode, String json, int action) {
                ParseResult result = JsonParser.parse(json, "content");
                // A non-zero status shows the server message and opens no popup.
                if (result.status != 0) {
                    showToast(result.msg);
                    return;
                }
                List<CouponBean> couponList = JSON.parseArray(result.json, CouponBean.class);
                if (SystemHelper.isListNotEmpty(couponList)) {
                    CouponPopup2 popup = new CouponPopup2(mActivity);
                    popup.setCoupons(couponList);
                    popup.show();
                }
            }
        });
    }

    /**
     * The adapter's per-item selection goes through the same check-state request as purchase
     * select-all, including the state inversion.
     */
    @Override
    public void onSelectionChanged(String goodsId, int isChecked) {
        updateCheckState(goodsId, isChecked);
    }
}
