/*
 * Shows one shop's page: a header with the shop's icon, name and description, and a paged product
 * list that can be sorted and switched between list and two-column grid layouts. The shop id comes
 * from the launching intent, and both requests run from onCreate. Sort taps go through selectSort,
 * which resets paging and calls loadProducts. The adapter's load-more footer advances pageIndex
 * and calls loadProducts again. Cart counts on the items and on the floating cart stay in step
 * through onResume, adapter callbacks and EventBus cart events. A collapsing app bar fades the
 * toolbar to white and swaps the back icon and search-box backgrounds.
 */
package com.vallania.ordersystem.tripartite.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.HptBaseActivity;
import com.vallania.ordersystem.activity.ScanActivity;
import com.vallania.ordersystem.activity.SearchInputActivity;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.OwnerInfoBean;
import com.vallania.ordersystem.bean.SearchBean;
import com.vallania.ordersystem.bean.SearchListResponse;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.event.GoodsCarNumChangeEvent;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.tripartite.adapter.ShopProductListAdapter;
import com.vallania.ordersystem.util.CartNumSyncHelper;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.FloatShopCarHelper;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.SearchHistory;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.util.ViewAnimHelper;
import com.vallania.ordersystem.view.loadmore.CustomLoadMoreView;
import com.vallania.ordersystem.view2.ImageViewCallback;
import com.vallania.ordersystem.view2.RefreshCallback;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//店铺页面
@Header(usable = false)
@Animation
public class ShopDetailActivity extends HptBaseActivity implements View.OnClickListener, ImageViewCallback, RefreshCallback {

    /**
     * Layout codes handed to the adapter through setViewType, so it can pick the item view that
     * matches the current layout manager.
     */
    public static final int LIST_MODE = 1;//列表模式
    public static final int GRID_MODE = 2;//网格模式(两列)

    /**
     * Sort codes passed unchanged as sortType to searchProductsDefault; they are not in display
     * order, since descending price is 3 and ascending price is 4.
     */
    public static final int SORT_NORMAL = 1;//综合
    public static final int SORT_PRICE_ASC = 4;//价格升
    public static final int SORT_PRICE_DESC = 3;//价格降
    public static final int SORT_SELL = 2;//销量
    @Id(R.id.toolbar)
    private Toolbar toolbar;
    @Id(R.id.appBarLayout)
    private AppBarLayout appBarLayout;
    @Id(R.id.iv_back)
    private ImageView ivBack;
    @Id(R.id.rl_search)
    private RelativeLayout rlSearch;
    @Id(R.id.ll_switch)
    private LinearLayout llSwitch;
    /**
     * Toggled only in the ll_switch click handler, which also swaps the layout manager so the two
     * always agree.
     */
    private int layoutMode = LIST_MODE;
    @Id(R.id.tv_search)
    private TextView tvSearch;
    @Id(R.id.iv_scan)
    private ImageView ivScan;
    @Id(R.id.search_title_switch)
    private ImageView ivSearchTitleSwitch;

    @Id(R.id.shopIcon)
    private ImageView shopIcon;
    @Id(R.id.tvShopName)
    private TextView tvShopName;
    @Id(R.id.tvShopDesc)
    private TextView tvShopDesc;

    @Id(R.id.cateSortNormal)
    private TextView cateSortNormal;
    @Id(R.id.cateSortNormalLl)
    private LinearLayout cateSortNormalLl;
    @Id(R.id.cateSortSellLl)
    private LinearLayout cateSortSellLl;
    @Id(R.id.cateSortPriceLl)
    private LinearLayout cateSortPriceLl;
    @Id(R.id.cateSortNormalLine)
    private View cateSortNormalLine;
    @Id(R.id.cateSortSellLine)
    private View cateSortSellLine;
    @Id(R.id.cateSortPriceLine)
    private View cateSortPriceLine;

    @Id(R.id.recyclerView)
    private RecyclerView recyclerView;

    @Id(R.id.cateSortPriceImg)
    private ImageView cateSortPriceImg;
    @Id(R.id.cateSortPriceText)
    private TextView cateSortPriceText;
    @Id(R.id.cateSortSell)
    private TextView cateSortSell;

    private ShopProductListAdapter productAdapter;

    /**
     * Floating cart widget anchored at the bottom start corner; its count is refreshed on create,
     * on resume, on adapter refresh callbacks and on cart events.
     */
    private FloatShopCarHelper loadingHelper;

    /**
     * Stays 0 when the intent has no "ownerId" extra, and then loadProducts and loadOwnerInfo
     * return without sending a request.
     */
    private int ownerId;

    /**
     * sortLabel stays null until the first selectSort call, which sets it before trackScreenClick
     * reads it.
     */
    public int sortType = SORT_NORMAL;
    public String sortLabel;
    /**
     * 1-based page number; it is raised before a load-more request and lowered again when that
     * request fails, so a retry asks for the same page.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        // Registration is paired with unregister in onDestroy, so onGoodsCarNumChange receives
        // events only while the activity exists.
        EventBus.getDefault().register(this);

        // getFitsSystemWindows returns false, so the layout draws under the status bar; top
        // padding of the status bar height keeps the toolbar content below it.
        toolbar.setPadding(0, SystemHelper.getStatusBarHeight(this), 0, 0);

        ownerId = getIntent().getIntExtra("ownerId",0);

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.search_divider_vertical));//分割线
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new ShopProductListAdapter(R.layout.item_shop_detail_product);
        productAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty, null));
        recyclerView.setAdapter(productAdapter);
        // Must match the LinearLayoutManager set just above, since layoutMode starts as LIST_MODE.
        productAdapter.setViewType(layoutMode);

        productAdapter.setLoadMoreView(new CustomLoadMoreView());
        productAdapter.setEnableLoadMore(true);
        productAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: after page 1 has loaded, scrolling to the footer sets pageIndex to 2,
                // and loadProducts appends that page's results.
                pageIndex++;
                loadProducts();
            }
        }, recyclerView);

        bindListeners();

        loadingHelper = new FloatShopCarHelper(this);
        loadingHelper.setGravity(Gravity.BOTTOM | Gravity.START);
        loadingHelper.attach();
        loadingHelper.show();
        loadingHelper.refreshCount();

        // The two requests are independent, and each returns early when ownerId is 0.
        loadOwnerInfo();
        loadProducts();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-syncs the item and floating-cart counts every time the screen returns to the
        // foreground.
        refreshCart();

        // The hint shows the newest history entry for this shop, and falls back to the default
        // text when the history is empty or that entry's content is blank.
        List<SearchBean> historyList = SearchHistory.getHistoryList(this, this.ownerId);
        if (SystemHelper.isListNotEmpty(historyList)) {
            SearchBean bean = historyList.get(0);
            tvSearch.setText(!TextUtils.isEmpty(bean.content) ? bean.content : "搜索店铺内的商品");
        } else {
            tvSearch.setText("搜索店铺内的商品");
        }
        ShopCartHelper.syncShopCarNum(this);
    }


    /**
     * The sort tabs are disabled while a product request is in flight, and each callback branch
     * re-enables them, so a second sort cannot start mid-request.
     */
    private void setSortEnabled(boolean enabled) {
        cateSortNormalLl.setEnabled(enabled);
        cateSortPriceLl.setEnabled(enabled);
        cateSortSellLl.setEnabled(enabled);
    }


    private void loadProducts() {
        if (ownerId == 0) {
            return;
        }
        setSortEnabled(false);
        // Only the first page is flagged to the API as a fresh query; later pages are load-more
        // requests.
        boolean isFirstPage = pageIndex == 1;
        ApiClient.getInstance().searchProductsDefault(this, isFirstPage, sortType, pageIndex, ownerId, new AuthFailureResponse() {
            @Override
            public void onFailed(int status, String msg) {
                super.onFailed(status, msg);
                setSortEnabled(true);
                // A failed first page leaves pageIndex at 1 and re-enables load-more on the
                // adapter.
                if (pageIndex == 1) {
                    productAdapter.setEnableLoadMore(true);
                } else {
                    // Marks the load-more attempt finished so the footer can trigger another
                    // request for the same page.
                    pageIndex--;
                    productAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onSucceed(int status, String msg, int tag) {
                setSortEnabled(true);
                ParseResult result = JsonParser.parse(msg, "content");
                // A non-zero status means a server-side error: the page is rolled back, but never
                // below 1, and the footer is released so it can retry.
                if (result.status != 0) {
                    showToast(result.msg);
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    productAdapter.loadMoreComplete();
                    return;
                }
                SearchListResponse response = JSON.parseObject(result.json, SearchListResponse.class);
                // Cases: a non-empty list replaces the data on page 1 or is appended on later
                // pages. An empty list clears the data only on page 1, which shows the empty view,
                // then ends paging. A null searchList ends paging and leaves the data unchanged.
                if (response.searchList != null) {
                    if (SystemHelper.isListNotEmpty(response.searchList.list)) {
                        if (pageIndex == 1) {
                            productAdapter.setNewData(response.searchList.list);
                        } else {
                            productAdapter.addData(response.searchList.list);
                        }
                        productAdapter.loadMoreComplete();
                    } else {
                        if (pageIndex == 1) {
                            productAdapter.setNewData(response.searchList.list);
                        }
                        productAdapter.loadMoreEnd();
                    }
                } else {
                    productAdapter.loadMoreEnd();
                }
            }
        });
    }


    /**
     * Returns early when the adapter or its data is missing, and redraws only when refreshCartNums
     * reports that some count changed.
     */
    private void refreshCart() {
        if (loadingHelper != null) {
            loadingHelper.refreshCount();
        }
        if (productAdapter == null) {
            return;
        }
        if (productAdapter.getData().isEmpty()) {
            return;
        }
        if (CartNumSyncHelper.refreshCartNums(productAdapter.getData())) {
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Analytics event for a sort tap; the sort label is the only field filled in.
     */
    private void trackScreenClick() {
        SensorParamsBean bean = new SensorParamsBean();
        bean.screenBtnClick_keyword = "";
        bean.screenBtnClick_item_name = "";
        bean.screenBtnClick_brand = "";
        bean.screenBtnClick_sort = sortLabel;
        bean.screenBtnClick_page = "";
        Sensor.screenBtnClick(this, bean);
    }

    private void bindListeners() {
        // The toolbar's white background gets an alpha that follows the collapse fraction, so it
        // is transparent when expanded and opaque when fully collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onOffsetPercent(AppBarLayout appBarLayout, float percent) {
                toolbar.setBackgroundColor(ShopDetailActivity.this.withAlpha(ShopDetailActivity.this.getResources().getColor(R.color.white), percent));
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The intermediate state uses the same icons as the collapsed state; only the
                // fully expanded header gets the white back arrow and the white search box.
                if (state == State.EXPANDED) {//展开状态
                    ivBack.setImageResource(R.drawable.white_back);
                    rlSearch.setBackgroundResource(R.drawable.shape_bg_white_radius15);
                } else if (state == State.COLLAPSED) {//折叠状态
                    ivBack.setImageResource(R.drawable.title_back);
                    rlSearch.setBackgroundResource(R.drawable.shape_bg_f2f2f2_radius15);
                } else {//中间状态
                    ivBack.setImageResource(R.drawable.title_back);
                    rlSearch.setBackgroundResource(R.drawable.shape_bg_f2f2f2_radius15);
                }
            }
        });

        ivBack.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        llSwitch.setOnClickListener(this);

        cateSortNormalLl.setOnClickListener(this);
        cateSortSellLl.setOnClickListener(this);
        cateSortPriceLl.setOnClickListener(this);

        productAdapter.setItemClickListener(this);
        productAdapter.setChangeListener(this);
    }

    @Override
    protected boolean getFitsSystemWindows() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.rl_search://搜索
                // Opens the search input scoped to this shop, passing the same ownerId that keys
                // the search history read in onResume.
                Bundle bundle = new Bundle();
                bundle.putString("enter", "店铺首页");
                bundle.putInt("search_flag", 1);
                bundle.putInt("ownerId", ownerId);
                goIntent(SearchInputActivity.class, bundle);
                break;
            case R.id.iv_scan://扫码
                // Scanning requires a login; a user who is not logged in goes to the login
                // pre-check instead.
                if (!LoginHelper.isLoggedIn(this)) {
                    LoginHelper.loginWithPreCheck(this, 0);
                } else {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("enter", "店铺首页");
                    goIntent(ScanActivity.class, bundle1);
                }
                break;
            case R.id.ll_switch://切换列表/网格
                int firstVisibleItemPosition;
                // The first visible position is read from the old manager before it is replaced,
                // so the scroll position can be restored after the swap.
                if (layoutMode == LIST_MODE) {
                    layoutMode = GRID_MODE;
                    llSwitch.setContentDescription("网格模式");
                    firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(ShopDetailActivity.this, 2);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Data rows take one column, and any position at or past the data size
                            // takes both columns; with 10 items, positions 0 to 9 are half width
                            // and position 10 spans the full width.
                            return position < productAdapter.getData().size() ? 1 : 2;
                        }
                    });
                    recyclerView.setLayoutManager(gridLayoutManager);
                    ivSearchTitleSwitch.setImageResource(R.drawable.search_view1);

                } else {
                    llSwitch.setContentDescription("列表模式");
                    // The cast holds because layoutMode is GRID_MODE only after a
                    // GridLayoutManager has been installed.
                    firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    layoutMode = LIST_MODE;
                    recyclerView.setLayoutManager(new LinearLayoutManager(ShopDetailActivity.this, RecyclerView.VERTICAL, false));
                    ivSearchTitleSwitch.setImageResource(R.drawable.search_view2);
                }
                productAdapter.setViewType(layoutMode);
                productAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(firstVisibleItemPosition);
                break;
            case R.id.cateSortNormalLl://综合
                selectSort(SORT_NORMAL);
                break;
            case R.id.cateSortPriceLl://价格
                // Price tapped while ascending gives descending; price tapped while descending or
                // while another sort is active gives ascending, so the first tap always sorts by
                // ascending price.
                boolean priceSort = sortType == SORT_PRICE_DESC || sortType == SORT_PRICE_ASC;
                int target;
                if (priceSort && sortType != SORT_PRICE_DESC) {
                    target = SORT_PRICE_DESC;
                } else {
                    target = SORT_PRICE_ASC;
                }
                selectSort(target);
                break;
            case R.id.cateSortSellLl://销量
                selectSort(SORT_SELL);
                break;
        }
    }

    /**
     * Adapter refresh callback registered through setChangeListener; it updates only the floating
     * cart count, not the list.
     */
    @Override
    public void onRefresh2() {
        if (loadingHelper != null) {
            loadingHelper.refreshCount();
        }
    }


    /**
     * The sortType field is assigned before the updateSortTab calls because updateSortTab reads
     * the field, not the parameter, to pick the price arrow. Re-selecting the active sort still
     * resets to page 1 and reloads.
     */
    public void selectSort(int sortType) {
        pageIndex = 1;
        this.sortType = sortType;
        updateSortTab(sortType == SORT_NORMAL, cateSortNormal, cateSortNormalLine);
        updateSortTab(sortType == SORT_PRICE_DESC || sortType == SORT_PRICE_ASC, cateSortPriceText, cateSortPriceLine);
        updateSortTab(sortType == SORT_SELL, cateSortSell, cateSortSellLine);
        if (sortType == SORT_NORMAL) {
            sortLabel = "综合排序";
        } else if (sortType == SORT_PRICE_DESC) {
            sortLabel = "价格降";
            // Only the price tab's content description changes, because that one tab has two
            // directions.
            cateSortPriceLl.setContentDescription(sortLabel);
        } else if (sortType == SORT_PRICE_ASC) {
            sortLabel = "价格升";
            cateSortPriceLl.setContentDescription(sortLabel);
        } else if (sortType == SORT_SELL) {
            sortLabel = "销量";
        }
        trackScreenClick();
        loadProducts();
    }


    /**
     * Fills the shop header; a non-zero status shows the server message and leaves the header as
     * it is.
     */
    public void loadOwnerInfo() {
        if (ownerId == 0) {
            return;
        }
        ApiClient.getInstance().getOwnerInfo(this, ownerId, new AuthFailureResponse() {
            @Override
            public void onSucceed(int status, String msg, int tag) {
                ParseResult result = JsonParser.parse(msg, "content");
                if (result.status != 0) {
                    showToast(result.msg);
                    return;
                }
                OwnerInfoBean bean = JSON.parseObject(result.json, OwnerInfoBean.class);
                // The shop icon is drawn with 4 dp corner radii, converted to pixels for this
                // screen's density.
                ImageLoader.loadRoundedImage(shopIcon, bean.ownerImage, DensityUtils.dpToPx(ShopDetailActivity.this, 4.0F));
                tvShopName.setText(bean.ownerName);
                tvShopDesc.setText(bean.ownerDesc);
            }
        });
    }

    /**
     * 根据百分比改变颜色透明度
     */
    public int withAlpha(int color, float fraction) {
        // Keeps the RGB channels and scales the existing alpha; white 0xFFFFFFFF with a fraction
        // of 0.5 gives alpha 127, because 127.5 is truncated.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    private void updateSortTab(boolean active, TextView textView, View indicatorView) {
        textView.setTextColor(getResources().getColor(active ? R.color.cF23030 : R.color.c333333));
        indicatorView.setVisibility(active ? View.VISIBLE : View.GONE);
        // Every call sets the price arrow from the current sortType: a neutral icon for a
        // non-price sort, a down arrow for descending and an up arrow for ascending.
        cateSortPriceImg.setImageResource(sortType != SORT_PRICE_ASC && sortType != SORT_PRICE_DESC ? R.drawable.sort_category : (sortType == SORT_PRICE_DESC ?
                R.drawable.sort_category_down : R.drawable.sort_category_up));
    }


    /**
     * Turns raw AppBarLayout offsets into a collapse fraction and a three-state value.
     * onStateChanged fires only when the state differs from the last one, so the initial EXPANDED
     * state produces no callback at offset 0.
     */
    abstract static class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
        public enum State {
            EXPANDED, COLLAPSED, IDLE //展开和折叠很好理解，IDLE状态即中间状态
        }

        private State currentState = State.EXPANDED;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // The offset is 0 when fully expanded and grows negative as the bar collapses; for
            // example, an offset of -150 with a range of 300 gives a fraction of 0.5.
            onOffsetPercent(appBarLayout, Math.abs(i * 1.0f) / appBarLayout.getTotalScrollRange());
            if (i == 0) {
                if (currentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                currentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                if (currentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                currentState = State.COLLAPSED;
            } else {
                if (currentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                currentState = State.IDLE;
            }
        }

        public abstract void onOffsetPercent(AppBarLayout appBarLayout, float offsetPercent);

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }

    /**
     * Animates a copy of the tapped item's image flying to the cart view with id iv_shop_car
     * inside the content view.
     */
    @Override
    public void onImageLoaded(ImageView imageView) {
        View animParent = getWindow().getDecorView().findViewById(android.R.id.content);
        View target = animParent.findViewById(R.id.iv_shop_car);
        ViewAnimHelper.animateFlyToCart(animParent, imageView, target, R.drawable.good_list_loading);
    }


    //订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsCarNumChange(GoodsCarNumChangeEvent event) {
        // Runs on the main thread. Unlike refreshCart, it copies the event's cart list into the
        // items and then always redraws the list.
        if (loadingHelper != null) {
            loadingHelper.refreshCount();
        }
        if (productAdapter == null) {
            return;
        }
        if (productAdapter.getData().isEmpty()) {
            return;
        }
        CartNumSyncHelper.syncCartNums(productAdapter.getData(), event.shopCarList);
        productAdapter.notifyDataSetChanged();
    }
}
