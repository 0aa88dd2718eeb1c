/*
 * Shows the results of a product search, with sort tabs, filter tags, a brand filter entry and a
 * switch between list and grid layouts. Every change of sort, filter, brand or keyword, and every
 * pull-to-refresh, sets page back to 1 and calls loadProducts. A load-more from either adapter
 * adds one to page first. The success callback passes the same page of results to both the list
 * and the grid adapter, rebuilds the filter tags and the recommendation grid, and shows or hides
 * the empty view. Cart-count changes, arriving by EventBus or on resume, are synced into the
 * visible adapter's products, and Sensor records page, search, filter and layout-switch events.
 */
package com.vallania.ordersystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.FilterAdapter;
import com.vallania.ordersystem.adapter.SearchProductGridAdapter;
import com.vallania.ordersystem.adapter.SearchProductListAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.CorrectWord;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.SearchListResponse;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.bean.event.GoodsCarNumChangeEvent;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.util.CartNumSyncHelper;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.FloatShopCarHelper;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.util.ViewAnimHelper;
import com.vallania.ordersystem.view.FixedGridView;
import com.vallania.ordersystem.view.GoodGridCreator;
import com.vallania.ordersystem.view.RecyclerWrapperNew;
import com.vallania.ordersystem.view.recyclerView.decoration.GridLayoutItemDecoration;
import com.vallania.ordersystem.view.recyclerView.decoration.LayoutItemDecoration;
import com.vallania.ordersystem.view2.ImageViewCallback;
import com.vallania.ordersystem.view2.LoadMoreListener;
import com.vallania.ordersystem.view2.RefreshCallback;
import com.vallania.ordersystem.view2.ShopCarRefreshCallback;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Header is disabled because the layout provides its own title bar with a back view, the keyword
 * tag and the layout switch.
 */
@Animation
@Header(usable = false)
public class SearchResultActivityNew extends HptBaseActivity implements View.OnClickListener, ImageViewCallback, RefreshCallback {

    /**
     * Intent extra key under which callers pass the search keyword; it is read once in onCreate.
     */
    public final static String EXTRA_SEARCH_WORD = "bundle_search_word";
    public String keyword;
    /**
     * Spelling correction for the current keyword; it is only read in the tip click, which returns
     * early while it is null.
     */
    private CorrectWord correctWord;

    private FloatShopCarHelper shopCarHelper;
    private SearchProductListAdapter listAdapter;
    private SearchProductGridAdapter gridAdapter;

    private static final int VIEW_TYPE_LIST_MODE = 1;
    private static final int VIEW_TYPE_GRID_MODE = 2;
    private DividerItemDecoration dividerDecoration;
    /**
     * Only forwarded to search tracking; the tip click overwrites it with its own label.
     */
    private String searchType;  //搜索类型
    /**
     * Read from the search_flag extra; 1 selects the horizontal single-row filter list, and any
     * other value, including the default 0, selects the three-column grid of filter tags.
     */
    private int searchFlag;  //搜索入口标识  1 使用横向筛选列表
    /**
     * Label of the active sort, sent with search and filter-click tracking events.
     */
    private String sortName;
    /**
     * Values of the selected filter tags; this is the filter sent to the search request.
     */
    private String selectedValues;
    /**
     * Keys of the selected filter tags; used only as the item name in filter-click tracking.
     */
    private String selectedKeys;
    @Id(R.id.search_title_input_back)
    private View backView;
    @Id(R.id.search_title_layout)
    private ViewGroup titleLayout;

    @Id(R.id.search_result_normalSort)
    private View normalSortView;
    @Id(R.id.search_result_activeSort)
    private View activeSortView;
    @Id(R.id.search_result_sellSort)
    private View sellSortView;
    @Id(R.id.search_result_priceSort)
    private View priceSortView;
    @Id(R.id.search_result_priceSort_icon)
    private ImageView priceSortIcon;


    @Id(R.id.search_result_tip)
    private TextView tipText;

    @Id(R.id.search_swipe_view)
    private RecyclerWrapperNew swipeRefresh;
    @Id(R.id.search_result_list)
    private RecyclerView resultList;

    @Id(R.id.search_title_switch)
    private ImageView switchIcon;
    @Id(R.id.search_title_switch_layout)
    private ViewGroup switchLayout;

    @Id(R.id.search_empty_view)
    private View emptyView;
    @Id(R.id.search_empty_img)
    private ImageView emptyImage;
    @Id(R.id.search_empty_text)
    private TextView emptyText;


    @Id(R.id.iv_search_loading_bg)
    private ImageView loadingBg;
    @Id(R.id.ll_content)
    private LinearLayout contentLayout;

    @Id(R.id.searchRecommend)
    private FixedGridView recommendGrid;

    @Id(R.id.filterRightRecyclerView)
    private RecyclerView filterRightList;
    @Id(R.id.filterRecyclerView)
    private RecyclerView filterList;
    @Id(R.id.cateSortBrandLl)
    private LinearLayout brandLayout;
    @Id(R.id.cateSortBrand)
    private TextView brandText;
    @Id(R.id.cateBrandFilter)
    private ImageView brandFilterIcon;


    /**
     * Only one of tagAdapter and rightTagAdapter is created, depending on searchFlag; the other
     * stays null.
     */
    private FilterAdapter tagAdapter;
    private FilterAdapter rightTagAdapter;
    /**
     * Filled in onCreate in the order normal, activity, sales, price, and matched by view id in
     * highlightSortTab.
     */
    private List<TextView> sortTexts = new ArrayList<TextView>();
    private List<View> sortLines = new ArrayList<View>();

    /**
     * Passed to searchProducts with each request and reset to false in both callbacks.
     */
    private boolean loading;
    /**
     * One-based page index shared by refresh, load-more and every filter change; the adapters and
     * the empty-view logic use page 1 to tell a fresh result from an appended one.
     */
    private int page = 1;
    /**
     * Sort code sent to the API: 1 general, 5 activity only, 2 sales, and 3 or 4 for the two price
     * directions.
     */
    private int sortType;
    /**
     * Set to 0 when the correction tip is used.
     */
    private int correctMode = 1;
    private int viewMode = VIEW_TYPE_LIST_MODE;
    private int ownerId;

    /**
     * The value "0" stands for no brand filter; clearing the brand writes it back.
     */
    private String brandId = "0";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_new);
        // Registered here and unregistered in onDestroy, so cart events reach onGoodsCarNumChanged
        // for the activity's whole life.
        EventBus.getDefault().register(this);

        keyword = getIntent().getStringExtra(EXTRA_SEARCH_WORD);
        searchType=getIntent().getStringExtra("searchType");
        searchFlag = getIntent().getIntExtra("search_flag", 0);
        ownerId = getIntent().getIntExtra("ownerId", 0);

        // Both branches hide the brand entry; they differ only in how the filter tags are laid
        // out.
        if (searchFlag == 1) {

            brandLayout.setVisibility(View.GONE);
            rightTagAdapter = new FilterAdapter(R.layout.item_filter);
            rightTagAdapter.setItemWidthType(1);
            // Tags scroll in one horizontal row, with a 10dp gap supplied by LayoutItemDecoration.
            filterRightList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            filterRightList.addItemDecoration(new LayoutItemDecoration(DensityUtils.dp2px(this, 10f), true));
            filterRightList.setAdapter(rightTagAdapter);

            rightTagAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // Tapping a tag flips its selected state in place, then recomputes the
                    // selected values and keys from all tags, so several tags can be active at
                    // once before the search reloads from page 1.
                    rightTagAdapter.getData().get(i).isSelected = !rightTagAdapter.getData().get(i).isSelected;
                    rightTagAdapter.notifyItemChanged(i);
                    selectedValues = rightTagAdapter.getSelectedValues();
                    selectedKeys = rightTagAdapter.getSelectedKeys();
                    page = 1;
                    loadProducts();
                    trackScreenClick();
                }
            });
        } else {
            brandLayout.setVisibility(View.GONE);
            tagAdapter = new FilterAdapter(R.layout.item_filter);
            // Three-column grid with 10dp spacing on both axes.
            filterList.setLayoutManager(new GridLayoutManager(this, 3));
            filterList.addItemDecoration(new GridLayoutItemDecoration(3, DensityUtils.dp2px(this, 10f), DensityUtils.dp2px(this, 10f), false));
            filterList.setAdapter(tagAdapter);

            tagAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    tagAdapter.getData().get(i).isSelected = !tagAdapter.getData().get(i).isSelected;
                    tagAdapter.notifyItemChanged(i);
                    selectedValues = tagAdapter.getSelectedValues();
                    selectedKeys = tagAdapter.getSelectedKeys();
                    page = 1;
                    loadProducts();
                    trackScreenClick();
                }
            });
        }


        backView.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        // Adds the keyword tag to the title bar; it reads keyword, so it must run after the intent
        // extras are read.
        addSearchWordTag();

        // Turns refresh on and the wrapper's own load-more off; paging is driven by the adapters'
        // LoadMoreListener instead.
        swipeRefresh.setEnabled(true, false);
        normalSortView.setOnClickListener(this);
        activeSortView.setOnClickListener(this);
        sellSortView.setOnClickListener(this);
        priceSortView.setOnClickListener(this);
        brandLayout.setOnClickListener(this);

        // The text views and lines are looked up directly and are not injected with @Id; their
        // order must match the four sort tabs.
        sortTexts.add((TextView) findViewById(R.id.search_result_normalSort_text));
        sortTexts.add((TextView) findViewById(R.id.search_result_activeSort_text));
        sortTexts.add((TextView) findViewById(R.id.search_result_sellSort_text));
        sortTexts.add((TextView) findViewById(R.id.search_result_priceSort_text));

        sortLines.add(findViewById(R.id.search_result_normalSort_line));
        sortLines.add(findViewById(R.id.search_result_activeSort_line));
        sortLines.add(findViewById(R.id.search_result_sellSort_line));
        sortLines.add(findViewById(R.id.search_result_priceSort_line));

        swipeRefresh.setOnRefreshListener(new RecyclerWrapperNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadProducts();
            }
        });

        gridAdapter = new SearchProductGridAdapter();
        // Both adapters share page, so a load-more from whichever adapter is shown advances the
        // single page counter.
        gridAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page += 1;   //加载更多获取下一页数据
                loadProducts();
            }
        });
        // The casts pick the interface overloads; this activity is the image callback (fly-to-cart
        // animation) and the refresh callback (cart count) for both adapters.
        gridAdapter.setSelectListener((ImageViewCallback) this);
        gridAdapter.setItemChangeListener((RefreshCallback) this);


        listAdapter = new SearchProductListAdapter();
        listAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page += 1;
                loadProducts();
            }
        });
        listAdapter.setSelectListener((ImageViewCallback) this);
        listAdapter.setItemChangeListener((RefreshCallback) this);

        //默认参数
        resultList.setAdapter(listAdapter);
        dividerDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.search_divider_vertical));
        // The divider decoration stays on the RecyclerView after a switch to grid mode, because
        // the switch only swaps the adapter and layout manager.
        resultList.addItemDecoration(dividerDecoration);


        resultList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Floating cart button pinned to the bottom-left; its view is the target of the
        // recommendation grid's fly-to-cart animation.
        shopCarHelper = new FloatShopCarHelper(this);
        shopCarHelper.setGravity(Gravity.START | Gravity.BOTTOM);
        shopCarHelper.attach();
        shopCarHelper.setBottomLeftMargins();
        shopCarHelper.refreshCount();

        // The loading background covers the content until the first successful response hides it;
        // a failed first request leaves it visible.
        loadingBg.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        // Simulated tap on the general sort tab: it highlights that tab, sets sortType to 1 and
        // page to 1, and starts the first request. It has to come last, after the adapters, sort
        // lists and cart helper are ready.
        onClick(normalSortView);

        //神策
        Sensor.startPage(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        //神策
        Sensor.endPage(this, "搜索结果页");

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs cart quantities each time the activity comes back, because other screens may
        // have changed the cart.
        refreshListItems();
    }

    @Override
    public void onClick(View v) {
        // Every sort branch resets page to 1 and scrolls to the top before loading, so the new
        // first page replaces the old data instead of being appended.
        switch (v.getId()) {
            case R.id.search_title_input_back:
            // Tapping the search title, and not only the back arrow, closes the page and returns
            // to the previous search screen.
            case R.id.search_title_layout:
                finish();
                break;
            case R.id.search_title_switch_layout:
                SensorParamsBean beanViewModesChange = new SensorParamsBean();
                if (viewMode == VIEW_TYPE_LIST_MODE) {
                    beanViewModesChange.searchSwitchEvent_currentView = "竖版";
                    viewMode = VIEW_TYPE_GRID_MODE;
                    // The first visible position is read before the layout manager is replaced, so
                    // the same product stays in view after the switch.
                    int firstItem = ((LinearLayoutManager) resultList.getLayoutManager()).findFirstVisibleItemPosition();

                    resultList.setAdapter(gridAdapter);

                    GridLayoutManager manager = new GridLayoutManager(this, 2);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Product cells take one of the two columns, and any position past the
                            // products, such as a footer, spans both. With 10 products, positions
                            // 0 to 9 get span 1 and position 10 gets span 2.
                            return position < gridAdapter.getProducts().size() ? 1 : 2;
                        }
                    });
                    resultList.setLayoutManager(manager);
                    switchIcon.setImageResource(R.drawable.search_view1);
                    resultList.scrollToPosition(firstItem);
                } else {
                    beanViewModesChange.searchSwitchEvent_currentView = "横版";
                    // This cast relies on the grid mode always using a GridLayoutManager, which
                    // the branch above installs.
                    int firstItem = ((GridLayoutManager) resultList.getLayoutManager()).findFirstVisibleItemPosition();

                    viewMode = VIEW_TYPE_LIST_MODE;
                    resultList.setAdapter(listAdapter);
                    resultList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    switchIcon.setImageResource(R.drawable.search_view2);
                    resultList.scrollToPosition(firstItem);
                }

                //神策

                Sensor.searchSwitch(this, beanViewModesChange);

                break;
            case R.id.search_result_normalSort:
                updateSortTab(v.getId());
                sortName = "综合排序";
                page = 1;
                sortType = 1;
                resultList.scrollToPosition(0);
                loadProducts();
                trackScreenClick();
                break;
            case R.id.search_result_activeSort:
                updateSortTab(v.getId());
                sortName = "只看活动";
                page = 1;
                sortType = 5;
                resultList.scrollToPosition(0);
                loadProducts();
                trackScreenClick();
                break;
            case R.id.search_result_sellSort:
                updateSortTab(v.getId());
                sortName = "销量";
                page = 1;
                sortType = 2;
                resultList.scrollToPosition(0);
                loadProducts();
                trackScreenClick();
                break;
            case R.id.search_result_priceSort:
                // updateSortTab resets the price icon to its neutral image, and the lines below
                // set the arrow again.
                updateSortTab(v.getId());
                // Coming from another sort, sortType is first forced to 4 so the toggle below
                // turns it into 3. The first price tap therefore gives 3 with the down icon, the
                // next gives 4 with the up icon, then 3 again, and so on.
                if (sortType != 3 && sortType != 4)
                    sortType = 4;
                page = 1;
                sortType = sortType == 4 ? 3 : 4;
                sortName = sortType == 4 ? "价格升" : "价格降";
                priceSortIcon.setImageResource(sortType == 4 ? R.drawable.sort_category_up : R.drawable.sort_category_down);
                resultList.scrollToPosition(0);
                loadProducts();
                trackScreenClick();
                break;
            case R.id.search_result_tip:
                if (correctWord == null)
                    return;
                searchType="纠错";
                page = 1;
                correctMode = 0;
                // Searches again with the correction's original word and correctMode 0, labelled
                // as a correction search for tracking.
                keyword = correctWord.origKey;
                resultList.scrollToPosition(0);
                loadProducts();
                break;
            case R.id.cateSortBrandLl:
                //点击品牌跳转
                if (TextUtils.equals(brandText.getText(), getString(R.string.t486))) {
                    goIntentForResult(BrandListActivity.class, null, 100);
                } else {
                    //清除品牌
                    brandId = "0";
                    updateBrandText(getString(R.string.t486));
                    page = 1;
                    resultList.scrollToPosition(0);
                    loadProducts();
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 (the brand list) with RESULT_OK applies a brand; a cancelled
        // picker keeps the current filter.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            brandId = data.getStringExtra("brandId");
            updateBrandText(data.getStringExtra("brandName"));
            page = 1;
            resultList.scrollToPosition(0);
            loadProducts();
        }
    }

    /**
     * 品牌赛选设置
     */
    private void updateBrandText(String brandName) {
        //品牌点击改变样式
        boolean resetBrand = TextUtils.equals(brandName, getString(R.string.t486));
        brandText.setText(brandName);
        brandText.setTextColor(getResources().getColor(resetBrand ? R.color.c333333 : R.color.cF23030));
        brandFilterIcon.setImageResource(resetBrand ? R.drawable.filter_false : R.drawable.filter_true);
        // Every brand change, including a clear, is recorded as a filter click.
        trackScreenClick();
    }

    private void addSearchWordTag() {
        View tag = View.inflate(this, R.layout.tag_search_word, null);
        ((TextView) tag.findViewById(R.id.search_word_text)).setText(keyword);
        titleLayout.addView(tag);
    }

    /**
     * Refreshes the floating cart badge, then syncs quantities only into the adapter of the
     * current view mode; the other adapter is synced when it is next visible and this runs again.
     */
    private void refreshListItems() {
        if (shopCarHelper != null)
            shopCarHelper.refreshCount();

        if (viewMode == VIEW_TYPE_LIST_MODE) {
            if (listAdapter == null)
                return;
            // An empty product list has nothing to sync, so it returns early.
            if (listAdapter.getProducts().isEmpty())
                return;

            // Re-renders only when refreshCartNums returns true, which avoids a full redraw when
            // nothing changed.
            if (CartNumSyncHelper.refreshCartNums(listAdapter.getProducts())) {
                listAdapter.notifyDataSetChanged();
            }

        } else {
            if (gridAdapter == null)
                return;
            if (gridAdapter.getProducts().isEmpty())
                return;

            if (CartNumSyncHelper.refreshCartNums(gridAdapter.getProducts())) {
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadProducts() {
        // The sort tabs and brand entry stay disabled until one of the callbacks below enables
        // them again.
        setSortEnabled(false);
        ApiClient.getInstance().searchProducts(this, loading, keyword, sortType, page, brandId, ownerId, selectedValues, new AuthFailureResponse() {
            @Override
            public void onFailed(int statusCode, String msg) {
                super.onFailed(statusCode, msg);
                loading = false;
                swipeRefresh.setRefreshing(false);
                setSortEnabled(true);
            }

            @Override
            public void onSucceed(int statusCode, String response, int tag) {
                loading = false;
                // The loading cover is removed on any success, even when the response status below
                // is an error.
                loadingBg.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                swipeRefresh.setRefreshing(false);

                setSortEnabled(true);

                ParseResult result = JsonParser.parse(response, "content");
                // A non-zero status shows the server message and stops here, so the lists, tags
                // and recommendations keep their previous contents.
                if (result.status != 0) {
                    showToast(result.msg);
                    return;
                }

                final SearchListResponse searchListResponse = JSON.parseObject(result.json, SearchListResponse.class);

                SensorParamsBean sensorParamsBean = new SensorParamsBean();
                sensorParamsBean.searchEvent_pageName = "搜索";
                sensorParamsBean.searchEvent_pName = keyword;
                sensorParamsBean.searchEvent_searchType = searchType;
                sensorParamsBean.searchEvent_sort = sortName;
                // The total count is tracked only when a result list came back; otherwise the bean
                // keeps its default.
                if (searchListResponse.searchList != null) {
                    sensorParamsBean.searchEvent_totalCount = searchListResponse.searchList.total;
                }

                Sensor.search(SearchResultActivityNew.this, sensorParamsBean);

                //筛选标签
                if (SystemHelper.isListNotEmpty(searchListResponse.searchTags)) {
                    if (searchFlag == 1) {
                        //设值
                        filterRightList.setVisibility(View.VISIBLE);
                        // Tags are replaced only when the adapter is empty or the number of tags
                        // changes. With the same count, the current tags and their selection
                        // states are kept across reloads.
                        if (SystemHelper.isListNotEmpty(rightTagAdapter.getData())) {
                            if (searchListResponse.searchTags.size() != rightTagAdapter.getData().size()) {
                                rightTagAdapter.setNewData(searchListResponse.searchTags);
                            }
                        } else {
                            rightTagAdapter.setNewData(searchListResponse.searchTags);
                        }

                    } else {
                        filterList.setVisibility(View.VISIBLE);
                        if (SystemHelper.isListNotEmpty(tagAdapter.getData())) {
                            if (searchListResponse.searchTags.size() != tagAdapter.getData().size()) {
                                tagAdapter.setNewData(searchListResponse.searchTags);
                            }
                        } else {
                            tagAdapter.setNewData(searchListResponse.searchTags);
                        }

                    }
                } else {
                    // Without tags both filter views are hidden, whichever layout searchFlag
                    // selected.
                    filterRightList.setVisibility(View.GONE);
                    filterList.setVisibility(View.GONE);
                }

                if (searchListResponse.searchList != null) {
                    listAdapter.setKeyword(keyword);
                    // Both adapters get every page, so switching between list and grid shows the
                    // same products without a new request; updatePage receives page to tell a
                    // first page from one to append.
                    listAdapter.updatePage(page, searchListResponse.searchList.list);

                    gridAdapter.setKeyword(keyword);
                    gridAdapter.updatePage(page, searchListResponse.searchList.list);
                    // A non-empty page keeps load-more on and asks the list adapter to check
                    // whether another page should load now. An empty page turns load-more off, and
                    // the empty view replaces the list only when it is the first page.
                    if (SystemHelper.isListNotEmpty(searchListResponse.searchList.list)) {
                        swipeRefresh.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                        listAdapter.setHasMore(true);
                        listAdapter.checkLoadMore(resultList);
                        gridAdapter.setHasMore(true);
                    } else {
                        listAdapter.setHasMore(false);
                        gridAdapter.setHasMore(false);

                        if (page == 1) {
                            swipeRefresh.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A missing result list is handled like an empty one: the empty view shows
                    // only for page 1.
                    if (page == 1) {
                        swipeRefresh.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                // The recommendation grid is cleared and rebuilt from recommendList on every
                // successful response, including load-more pages.
                recommendGrid.removeAllViews();
                for (ProductInfo p : searchListResponse.recommendList) {
                    View v = new GoodGridCreator.Builder(SearchResultActivityNew.this)
                            .currentPage(5)
                            .onAnimationOperatorListenere(new ImageViewCallback() {
                                @Override
                                public void onImageLoaded(ImageView view) {
                                    // Recommended items fly to the floating cart helper's view,
                                    // while list and grid items use onImageLoaded further down.
                                    ViewAnimHelper.animateFlyToCart(getWindow().getDecorView().findViewById(android.R.id.content), view, shopCarHelper.getView(), R.drawable.good_list_loading);
                                }
                            })
                            .onShopCarOperatorListener(new ShopCarRefreshCallback() {
                                @Override
                                public void onShopCarRefreshed(ShopCarUpdateBean bean) {
                                    // After a cart change from a recommendation card, the cart
                                    // count is synced and the floating badge is refreshed.
                                    ShopCartHelper.syncShopCarNum(SearchResultActivityNew.this);
                                    if (shopCarHelper != null)
                                        shopCarHelper.refreshCount();
                                }
                            }).product(p).showNorms(true).build().create();
                    recommendGrid.setHorizontalSpacing(DensityUtils.dp2px(SearchResultActivityNew.this, 5));
                    recommendGrid.setVerticalSpacing(DensityUtils.dp2px(SearchResultActivityNew.this, 5));
                    recommendGrid.addView(v);
                }


                // The floating cart is shown only after the first successful load.
                shopCarHelper.show();


                // Sort code 5 (activity only) gets its own empty image and message; every other
                // sort uses the general ones.
                emptyImage.setImageResource(sortType == 5 ? R.drawable.search_empty_active : R.drawable.search_empty);
                emptyText.setText(sortType == 5 ? R.string.t455 : R.string.t450);
            }
        });
    }

    /**
     * 点击筛选、切换时调用
     */
    private void trackScreenClick() {
        SensorParamsBean bean = new SensorParamsBean();
        bean.screenBtnClick_keyword = keyword;
        // The filter-click event records the tag keys, the brand label as shown, and the active
        // sort label.
        bean.screenBtnClick_item_name = selectedKeys;
        bean.screenBtnClick_brand = brandText.getText().toString();
        bean.screenBtnClick_sort = sortName;
        bean.screenBtnClick_page = "搜索结果";
        Sensor.screenBtnClick(this, bean);
    }

    @Override
    public void onRefresh2() {
        if (shopCarHelper != null)
            shopCarHelper.refreshCount();
    }

    /**
     * Disables only the four sort tabs and the brand entry; filter tags, pull-to-refresh and
     * load-more stay active while a request is pending.
     */
    private void setSortEnabled(boolean enabled) {
        normalSortView.setEnabled(enabled);
        activeSortView.setEnabled(enabled);
        sellSortView.setEnabled(enabled);
        priceSortView.setEnabled(enabled);
        brandLayout.setEnabled(enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsCarNumChanged(GoodsCarNumChangeEvent event) {
        refreshListItems();
    }

    @Override
    public void onImageLoaded(ImageView image) {
        View content = getWindow().getDecorView().findViewById(android.R.id.content);
        // The animation flies the product image from the content view to the view with id
        // iv_shop_car found inside the content.
        ViewAnimHelper.animateFlyToCart(content, image, content.findViewById(R.id.iv_shop_car), R.drawable.good_list_loading);

    }

    /**
     * Only one of the four ids can match, so at most one tab is highlighted. An unknown id leaves
     * all tabs unchanged, but the price icon is still reset to its neutral image.
     */
    private void updateSortTab(int viewId) {
        if (viewId == R.id.search_result_normalSort) {
            highlightSortTab(R.id.search_result_normalSort_text, R.id.search_result_normalSort_line);
        }
        if (viewId == R.id.search_result_activeSort) {
            highlightSortTab(R.id.search_result_activeSort_text, R.id.search_result_activeSort_line);
        }
        if (viewId == R.id.search_result_sellSort) {
            highlightSortTab(R.id.search_result_sellSort_text, R.id.search_result_sellSort_line);
        }
        if (viewId == R.id.search_result_priceSort) {
            highlightSortTab(R.id.search_result_priceSort_text, R.id.search_result_priceSort_line);
        }

        priceSortIcon.setImageResource(R.drawable.sort_category);
    }

    private void highlightSortTab(int textId, int lineId) {
        // Each text is set back to grey first and only the matching one turns red, so the previous
        // tab never stays highlighted. The lines work the same way, with only the matching line
        // made visible.
        for (TextView tv : sortTexts) {
            tv.setTextColor(getResources().getColor(R.color.c333333));
            if (tv.getId() != textId)
                continue;
            tv.setTextColor(getResources().getColor(R.color.cF23030));
        }
        for (View line : sortLines) {
            line.setVisibility(View.INVISIBLE);
            if (line.getId() != lineId)
                continue;
            line.setVisibility(View.VISIBLE);
        }
    }

}
