/*
 * Shows a two-pane product catalogue: a category menu on the left and a paged product list on the
 * right, with sort tabs, a brand picker, filter tags and a hot-recommend header above the list.
 * Categories are fetched first. refreshCategorySelection then marks the current categoryId and,
 * when it differs from lastCategoryId, starts a product load. loadCategoryData sends categoryId,
 * brandId, sortType, pageNumber, filterParams and searchSessionId, all kept in fields that every
 * control resets or changes before reloading. A "yes" load replaces the list and a "no" load
 * appends the next page. Cart counts on the listed products are re-synced when the fragment
 * becomes visible or resumes, and on cart-change events.
 */
package com.vallania.ordersystem.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.BrandListActivity;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.activity.ScanActivity;
import com.vallania.ordersystem.activity.SearchInputActivity;
import com.vallania.ordersystem.adapter.CategoryAdapter;
import com.vallania.ordersystem.adapter.CategoryProductListAdapterNew;
import com.vallania.ordersystem.adapter.FilterAdapter;
import com.vallania.ordersystem.adapter.HotRecommendListAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.TaggedResponseHandler;
import com.vallania.ordersystem.app.WebViewLauncher;
import com.vallania.ordersystem.bean.BannerItem;
import com.vallania.ordersystem.bean.CategoryBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.event.GoodsCarNumChangeEvent;
import com.vallania.ordersystem.bean.event.RefreshHomeDataEvent;
import com.vallania.ordersystem.popup.RecommendPopup;
import com.vallania.ordersystem.util.CartNumSyncHelper;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.util.ViewAnimHelper;
import com.vallania.ordersystem.view.RollViewPager;
import com.vallania.ordersystem.view.loadmore.CustomLoadMoreView;
import com.vallania.ordersystem.view.recyclerView.decoration.GridLayoutItemDecoration;
import com.vallania.ordersystem.view2.ImageViewCallback;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseFragment;
import com.sensorsdata.analytics.android.sdk.HuiminSensorsPageData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own listener for menu selection, view clicks, product image loads, banner clicks
 * and pull-to-refresh, so each callback below works on the same shared query fields.
 */
@HuiminSensorsPageData(pageDisplayName = "订货分类", pageId = "ordercatepage")
@SensorsDataFragmentTitle(title = "订货分类")
public class CategoryFragment extends KBaseFragment implements CategoryAdapter.OnCategorySelectListener, View.OnClickListener, ImageViewCallback, RollViewPager.OnBannerClickListenerNew, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as sortType to searchProductsByCate. The price tab switches between SORT_PRICE_DOWN and
     * SORT_PRICE_UP on repeated taps.
     */
    public static final int SORT_NORMAL = 1;    //综合排序
    public static final int SORT_SELL = 2;      //销量
    public static final int SORT_PRICE_DOWN = 3;    //价格降
    public static final int SORT_PRICE_UP = 4;      //价格升

    /**
     * onItemSelected compares the tapped item's cateLevel with CATE_LEVEL_1 to decide whether to
     * scroll the menu.
     */
    public static final int CATE_LEVEL_1 = 1;   //一级分类菜单
    public static final int CATE_LEVEL_2 = 2;   //二级分类菜单
    public static final int CATE_LEVEL_3 = 3;   //三级分类菜单

    private MainActivity mainActivity;
    private CategoryAdapter categoryMenuAdapter;
    private CategoryProductListAdapterNew productAdapter;
    private HotRecommendListAdapter recommendAdapter;
    private FilterAdapter filterAdapter;
    /**
     * Built from the selected filter tags and passed to searchProductsByCate. It is null until a
     * tag is toggled and is reset to "" when the category changes.
     */
    private String filterParams;//筛选之后的参数
    private String filterItemName;//筛选之后的参数名
    /**
     * Replaced with a new random UUID whenever the query changes (category, sort, brand or
     * filter). It is sent with each product request and set as the adapter keyword after results
     * arrive.
     */
    private String searchSessionId;

    /**
     * Also read by updateSortTab to choose the price arrow icon, so it must be assigned before
     * that method runs.
     */
    public int sortType = SORT_NORMAL;  //1为默认排序，2为销量排序，3为价格降序，4为价格升序

    /**
     * When true, the filter tag bar stays hidden even if the response carries searchTags.
     */
    private boolean isLeafCategory;     //当前所选分类是否没有子分类

    public String category2Name;        //二级分类名
    private String category1Name;       //一级分类名
    public String brandName;            //品牌名
    public String sortName;             //排序名

    /**
     * refreshCategorySelection loads products only when this differs from lastCategoryId, so every
     * change of categoryId first copies the old value into lastCategoryId.
     */
    public String categoryId;      //当前分类id
    private String lastCategoryId;      //上次分类id

    /**
     * Reset to "0" whenever the brand label goes back to the default R.string.t486 text.
     */
    private String brandId = "0";    //品牌id
    /**
     * One-based page index. Load-more increments it before requesting, a failed append decrements
     * it (never below 1), and every fresh load resets it to 1.
     */
    private int pageNumber = 1;

    @Id(R.id.cateSearchLayout)
    private View searchLayout;
    @Id(R.id.cateAlwaysBuyList)
    private View alwaysBuyLayout;
    @Id(R.id.cateClassList)
    private ListView categoryListView;
    @Id(R.id.cateGoodList)
    private RecyclerView productRecyclerView;
    @Id(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @Id(R.id.cateSortNormal)
    private TextView normalSortText;
    @Id(R.id.cateSortNormalLl)
    private LinearLayout normalSortLayout;
    @Id(R.id.cateSortSellLl)
    private LinearLayout sellSortLayout;
    @Id(R.id.cateSortPriceLl)
    private LinearLayout priceSortLayout;
    @Id(R.id.cateSortNormalLine)
    private View normalSortLine;
    @Id(R.id.cateSortSellLine)
    private View sellSortLine;
    @Id(R.id.cateSortPriceLine)
    private View priceSortLine;
    @Id(R.id.cateSortPriceImg)
    private ImageView priceSortImage;
    @Id(R.id.cateSortPriceText)
    private TextView priceSortText;
    @Id(R.id.cateSortSell)
    private TextView sellSortText;

    @Id(R.id.cateSortBrand)
    private TextView brandSortText;
    @Id(R.id.cateSortBrandCl)
    private ConstraintLayout brandSortLayout;
    @Id(R.id.cateBrandFilter)
    private ImageView brandFilterIcon;
    @Id(R.id.cateSortBar)
    private View sortBar;

    @Id(R.id.cateSearchText)
    private TextView searchText;
    @Id(R.id.root_view)
    private View rootView;
    @Id(R.id.filterRecyclerView)
    private RecyclerView filterRecyclerView;
    @Id(R.id.filterLl)
    private LinearLayout filterLayout;
    @Id(R.id.iv_scan)
    private ImageView scanIcon;

    /**
     * Holds the latest successful product response. The recommend header's click listener reads
     * this field at click time, so the popup uses whichever response arrived last.
     */
    private CategoryBean categoryData;

    private TextView recommendTitleView;
    /**
     * Root of the header view added to the product list. It is shrunk to 0.5dp when there is
     * nothing to recommend.
     */
    private LinearLayout recommendContainer;    //热卖推荐

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pads the root by the status bar height so content starts below it when hosted in
        // MainActivity.
        if (getActivity() instanceof MainActivity) {
            int statusBarHeight = SystemHelper.getStatusBarHeight(getActivity());
            rootView.setPadding(0, statusBarHeight, 0, 0);
        }

        mainActivity = (MainActivity) mActivity;

        // Inflated with no parent because productAdapter adopts it as its header view below.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.category_recommend, null);
        recommendContainer = (LinearLayout) view.findViewById(R.id.hotRecommendView);
        recommendTitleView = (TextView) view.findViewById(R.id.hotRecommendTitle);
        RecyclerView recommendList = view.findViewById(R.id.recommendList);

        recommendList.setLayoutManager(new GridLayoutManager(mActivity, 3));
        recommendAdapter = new HotRecommendListAdapter(R.layout.item_hot_recommend);
        recommendList.setAdapter(recommendAdapter);

        // Turns a finger lift anywhere on the recommend grid into a click on the container, so the
        // grid opens the popup too. Returning false lets the RecyclerView still handle the touch
        // itself.
        recommendList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    recommendContainer.performClick();
                }
                return false;
            }
        });

        filterAdapter = new FilterAdapter(R.layout.item_filter);
        filterRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // Three-column grid with 10dp spacing on both axes.
        filterRecyclerView.addItemDecoration(new GridLayoutItemDecoration(3, DensityUtils.dp2px(mActivity, 10.0F), DensityUtils.dp2px(mActivity, 10.0F), false));
        filterRecyclerView.setAdapter(filterAdapter);
        // Toggling a tag flips its isSelected flag and rebuilds filterParams and filterItemName
        // from every selected tag. It then starts a new search session, reloads from page 1 via
        // onRefresh and logs the event.
        filterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                filterAdapter.getData().get(position).isSelected = !filterAdapter.getData().get(position).isSelected;
                filterAdapter.notifyItemChanged(position);
                filterParams = filterAdapter.getSelectedValues();
                filterItemName = filterAdapter.getSelectedKeys();
                searchSessionId = UUID.randomUUID().toString();
                onRefresh();
                //神策埋点
                trackCategoryEvent();
            }
        });

        searchLayout.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        alwaysBuyLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        normalSortLayout.setOnClickListener(this);
        sellSortLayout.setOnClickListener(this);
        priceSortLayout.setOnClickListener(this);
        brandSortLayout.setOnClickListener(this);

        // Menu selections come back through onItemSelected.
        categoryMenuAdapter = new CategoryAdapter(mainActivity);
        categoryMenuAdapter.setListener(this);
        categoryListView.setAdapter(categoryMenuAdapter);

        productAdapter = new CategoryProductListAdapterNew(R.layout.product_list_item);
        productAdapter.addHeaderView(view);

        // The header starts at 0.5dp by 0.5dp so it is effectively invisible. loadCategoryData
        // widens it to wrap_content only when a response carries recommendInfo.
        ViewGroup.LayoutParams params = productAdapter.getHeaderLayout().getLayoutParams();
        params.height = DensityUtils.dp2px(mActivity, 0.5F);
        params.width = DensityUtils.dp2px(mActivity, 0.5F);
        productAdapter.getHeaderLayout().setLayoutParams(params);

        productAdapter.setLoadMoreView(new CustomLoadMoreView());
        productAdapter.setEnableLoadMore(true);
        // Each scroll to the end asks for the next page with flag "no", so the result is appended
        // rather than replacing the list.
        productAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNumber++;
                loadCategoryData("no");
            }
        }, productRecyclerView);

        productAdapter.setProductChangeListener(this);

        productRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        productRecyclerView.setAdapter(productAdapter);

        // lastCategoryId must take the old categoryId (null on first creation) before the id from
        // MainActivity is read in. Otherwise both would match and refreshCategorySelection would
        // skip the product load.
        lastCategoryId = categoryId;
        categoryId = ((MainActivity) mActivity).getCategoryId();//顺序不可变
        loadCategories();

        // Slows flinging on the product list.
        setFlingVelocity(productRecyclerView, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super
                .onActivityResult(requestCode, resultCode, data);
        // Code 100 is the request code used to open BrandListActivity from onClick. The returned
        // brandId and brandName drive a fresh page-1 load under a new search session.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            pageNumber = 1;
            brandId = data.getStringExtra("brandId");
            // This local shadows the brandName field; the field is updated after the label has
            // been restyled.
            String brandName = data.getStringExtra("brandName");
            updateBrandText(brandName);
            this.brandName = brandName;
            //神策埋点
            searchSessionId = UUID.randomUUID().toString();
            trackCategoryEvent();
            loadCategoryData("yes");
        }
    }

    @Override
    public void onBannerClick(BannerItem item) {
        // Only banner types 1 and 2 are handled. Each logs a banner event, with an empty name, and
        // opens item.target in a web view.
        if (item.type == 1 || item.type == 2) {
            //神策埋点
            SensorParamsBean params = new SensorParamsBean();
            params.bannerEvent_bid = item.bannerId;
            params.bannerEvent_name = "";
            params.bannerEvent_h5Url = item.target;
            params.bannerEvent_enter = "订货分类";
            Sensor.bannerNew(mActivity, params);
            new WebViewLauncher(mActivity).setUrl(item.target).show();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every action here needs a logged-in user. Otherwise the login flow starts, and the click
        // is still tracked before returning, as on every other exit from this method.
        if (!LoginHelper.isLoggedIn(mActivity)) {
            LoginHelper.loginWithPreCheck(mActivity, 0);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // One bundle is shared by the cases that launch another screen.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.cateSearchLayout:
                bundle.putSerializable("searchHint", mainActivity.getSearchHint());
                bundle.putString("enter", "订货分类");
                bundle.putInt("search_flag", 0);
                goIntent(SearchInputActivity.class, bundle);
                break;
            case R.id.iv_scan:
                bundle.putString("enter", "订货分类");
                goIntent(ScanActivity.class, bundle);
                break;
            case R.id.cateSortNormalLl:
                setSortType(SORT_NORMAL);
                //神策埋点
                trackCategoryEvent();
                break;
            case R.id.cateSortSellLl:
                setSortType(SORT_SELL);
                //神策埋点
                trackCategoryEvent();
                break;
            case R.id.cateSortPriceLl:
                // Cycles the price order: from SORT_PRICE_DOWN it goes to SORT_PRICE_UP, from
                // SORT_PRICE_UP to SORT_PRICE_DOWN, and from any other sort to SORT_PRICE_UP. For
                // example, tapping from SORT_NORMAL (1) gives 4, again gives 3, then 4.
                setSortType(sortType == SORT_PRICE_DOWN || sortType == SORT_PRICE_UP ? (sortType == SORT_PRICE_DOWN ? SORT_PRICE_UP : SORT_PRICE_DOWN) : SORT_PRICE_UP);
                //神策埋点
                trackCategoryEvent();
                break;
            case R.id.cateAlwaysBuyList:
                //神策埋点
                SensorParamsBean params = new SensorParamsBean();
                params.subjectEvent_enter = "订货分类";
                params.subjectEvent_title = "常购清单";
                Sensor.subject(mActivity, params);

                new WebViewLauncher(mainActivity).setPath("merchant/commonbuylist")
                        .setLoadingStyle(2).putParam("enter", "订货分类").show();
                break;
            case R.id.cateSortBrandCl:
                // The brand list is scoped to a category, so the tap does nothing until one is
                // known.
                if (TextUtils.isEmpty(categoryId)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // While a brand is chosen (label differs from R.string.t486), a tap clears it back
                // to all brands and reloads instead of opening the list. Only when the default
                // label is showing does the tap open BrandListActivity for result 100.
                if (!TextUtils.equals(brandSortText.getText(), getString(R.string.t486))) {
                    pageNumber = 1;
                    brandId = "0";
                    updateBrandText(getString(R.string.t486));
                    brandName = "全部品牌";
                    //神策埋点
                    searchSessionId = UUID.randomUUID().toString();
                    trackCategoryEvent();
                    loadCategoryData("yes");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                bundle.putString("cateId", categoryId);
                goIntentForResult(BrandListActivity.class, bundle, 100);
                break;
        }
        //    神策埋点
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so event handlers only run while the
        // view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_category, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, a failed or empty menu load is retried. Otherwise a category id set
        // in MainActivity is adopted, reselected (which loads products if it changed), and cart
        // counts are re-synced. Hiding ends page tracking.
        if (!hidden) {
            //神策埋点
            Sensor.startPage(mActivity);
            if (categoryMenuAdapter.getList().isEmpty()) {
                loadCategories();
            } else {
                String currentCategoryId = ((MainActivity) mActivity).getCategoryId();
                if (!TextUtils.isEmpty(currentCategoryId)) {
                    lastCategoryId = categoryId;
                    categoryId = currentCategoryId;
                    refreshCategorySelection();
                }
                refreshView();
            }
        } else {
            //神策埋点
            Sensor.endPage(mActivity, "订货分类");
        }
    }

    @Override
    public void onRefresh() {
        // Also called from filter toggles and menu selection, not only from the swipe gesture.
        // Each call restarts from page 1 with a list-clearing "yes" load.
        refreshLayout.setRefreshing(true);
        // The setEnableLoadMore(false) made here is undone with setEnableLoadMore(true) in loadCategoryData, on success with
        // requestNum 1001 and on every "yes" failure.
        productAdapter.setEnableLoadMore(false);
        pageNumber = 1;
        loadCategoryData("yes");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments skip the refresh; onHiddenChanged does it once they are shown again.
        if (!isHidden()) {
            refreshView();
        }
    }

    /**
     * Sends the current names as they stand. category1Name is assigned only in onItemSelected, so
     * events before any menu tap carry a null first-level name.
     */
    private void trackCategoryEvent() {
        SensorParamsBean bean = new SensorParamsBean();
        bean.categoryEvent_category1 = category1Name;
        bean.categoryEvent_category2 = category2Name;
        bean.categoryEvent_brand = brandName;
        bean.categoryEvent_sort = sortName;
        bean.categoryEvent_item_name = filterItemName;
        //神策埋点
        Sensor.category(mActivity, bean);
    }

    private void trackHotRecommend() {
        Sensor.hotRecommend(mActivity);
    }

    //加载分类
    private void loadCategories() {
        // A status of 0 in the parsed "content" means success; any other status shows the server
        // message as a toast.
        ApiClient.getInstance().getCategoryList((HmActivity) mActivity, new AuthFailureResponse() {
            @Override
            public void onSucceed(int what, String result, int requestNum) {
                ParseResult parseResult = JsonParser.parse(result, "content");
                if (parseResult.status == 0) {
                    CategoryBean categoryResult = JSON.parseObject(parseResult.json,
                                                                   CategoryBean.class);
                    // An empty category list leaves the menu and selection untouched, so no
                    // product load starts from here.
                    if (!categoryResult.categoryList.isEmpty()) {
                        categoryMenuAdapter.setList(categoryResult.categoryList);
                        pageNumber = 1;
                        refreshCategorySelection();
                    }

                    // Products bundled with the category response fill the list only while it is
                    // empty, so they never overwrite results from loadCategoryData.
                    if (productAdapter.getData().isEmpty()) {
                        if (categoryResult.productList != null) {
                            if (SystemHelper.isListNotEmpty(categoryResult.productList.list)) {
                                productAdapter.setNewData(categoryResult.productList.list);
                            }
                        }
                    }
                } else {
                    showToast(parseResult.msg);
                }
            }
        });
    }

    private void refreshCategorySelection() {
        // Guards the getItem(0) calls below.
        if (categoryMenuAdapter.getList().isEmpty()) return;
        categoryMenuAdapter.clearSelection();
        if (!TextUtils.isEmpty(categoryId)) {
            int pos = 0;
            // Marks the menu entry whose own id or one of whose children's ids equals categoryId;
            // a matching child also marks its parent. If several match, the last one wins. If none
            // match, pos stays 0 and the menu scrolls to the top with nothing selected.
            for (int i = 0; i < categoryMenuAdapter.getList().size(); i++) {
                if (TextUtils.equals(categoryMenuAdapter.getItem(i).cateId, categoryId)) {
                    categoryMenuAdapter.getItem(i).isSelect = true;
                    isLeafCategory = categoryMenuAdapter.getItem(i).child.isEmpty();
                    pos = i;
                }
                for (CategoryBean.CategoryItemBean bean : categoryMenuAdapter.getItem(i).child) {
                    if (TextUtils.equals(bean.cateId, categoryId)) {
                        categoryMenuAdapter.getItem(i).isSelect = true;
                        bean.isSelect = true;
                        // Uses the parent's child list, which holds at least the matched child, so
                        // a child match always sets isLeafCategory to false.
                        isLeafCategory = categoryMenuAdapter.getItem(i).child.isEmpty();
                        pos = i;
                    }
                }
            }
            categoryListView.smoothScrollToPositionFromTop(pos, 0);
        } else {
            // With no category requested yet, the first top-level entry is selected and its id
            // becomes categoryId.
            categoryMenuAdapter.getItem(0).isSelect = true;
            categoryId = categoryMenuAdapter.getItem(0).cateId;
            isLeafCategory = categoryMenuAdapter.getItem(0).child.isEmpty();
        }
        categoryMenuAdapter.notifyDataSetChanged();

        // Loads products only when the selection actually changed, which avoids reloading on every
        // return to the tab.
        if (!TextUtils.equals(lastCategoryId, categoryId)) {
            pageNumber = 1;
            searchSessionId = UUID.randomUUID().toString();
            loadCategoryData("yes");
        }
    }

    public void refreshView() {
        // Copies the application's label into the search box only when it is non-empty, so an
        // empty label keeps the previous text.
        if (!TextUtils.isEmpty(BaseApplication.getInstance().label)) {
            searchText.setText(BaseApplication.getInstance().label);
        }
        if (productAdapter == null) return;
        if (productAdapter.getData().isEmpty()) return;
        // Redraws the list only when the helper reports that some cart count changed.
        if (CartNumSyncHelper.refreshCartNums(productAdapter.getData())) {
            productAdapter.notifyDataSetChanged();
        }
    }

    //修改RecyclerView滑动速度
    private void setFlingVelocity(RecyclerView view, int velocity) {
        try {
            // Reads the private mMaxFlingVelocity field by reflection and halves it, for example
            // 8000 becomes 8000 * 5 / 10 = 4000. getDeclaredField looks only at the runtime class,
            // so on a RecyclerView subclass it throws NoSuchFieldException; that is caught and
            // printed, and the speed stays unchanged.
            Field field = view.getClass().getDeclaredField("mMaxFlingVelocity");
            field.setAccessible(true);
            field.set(view, ((int) field.get(view)) * 5 / 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload of onRefresh delivered on the main thread by EventBus. It reloads the category menu
     * rather than just the products.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshHomeDataEvent event) {
        loadCategories();
    }

    //按条件重新排序
    public void setSortType(int type) {
        // Each sort change starts a new search session and a fresh page-1 load that replaces the
        // list.
        searchSessionId = UUID.randomUUID().toString();
        pageNumber = 1;
        // Assigned before the updateSortTab calls because they read sortType to choose the price
        // arrow icon.
        sortType = type;
        updateSortTab(type == SORT_NORMAL, normalSortText, normalSortLine);
        updateSortTab(type == SORT_PRICE_DOWN || type == SORT_PRICE_UP, priceSortText, priceSortLine);
        updateSortTab(type == SORT_SELL, sellSortText, sellSortLine);

        // sortName feeds trackCategoryEvent. Only the price orders also set the price tab's
        // content description.
        if (type == SORT_NORMAL) sortName = "综合排序";
        else if (type == SORT_PRICE_DOWN) {
            sortName = "价格降";
            priceSortLayout.setContentDescription(sortName);
        } else if (type == SORT_PRICE_UP) {
            sortName = "价格升";
            priceSortLayout.setContentDescription(sortName);
        } else if (type == SORT_SELL) sortName = "销量";

        loadCategoryData("yes");
    }

    /**
     * flag is "yes" for a fresh load that replaces the list and "no" for appending the next page.
     * TaggedResponseHandler hands the same flag back to both callbacks.
     */
    private void loadCategoryData(String flag) {
        // With no category there is no request, so the spinner and the setEnableLoadMore(false) state from
        // onRefresh are not reset here.
        if (TextUtils.isEmpty(categoryId)) return;

        // Only fresh loads ("yes") empty the list before the request; "no" loads don't.
        if (flag.equals("yes")) productAdapter.setNewData(null);
        ApiClient.getInstance().searchProductsByCate(mainActivity, categoryId, brandId, sortType, pageNumber, filterParams, searchSessionId, new TaggedResponseHandler(flag) {
            @Override
            public void handleSuccess(int what, String flag, String result, int requestNum) {
                // On success the spinner stops and load-more is re-enabled only for a "yes" load
                // with requestNum 1001.
                if (requestNum == 1001 && flag.equals("yes")) {
                    refreshLayout.setRefreshing(false);
                    productAdapter.setEnableLoadMore(true);
                }
                ParseResult parseResult = JsonParser.parse(result, "content");
                if (parseResult.status == 0) {
                    categoryData = JSON.parseObject(parseResult.json, CategoryBean.class);

                    //处理推荐
                    ViewGroup.LayoutParams lp = productAdapter.getHeaderLayout().getLayoutParams();
                    if (categoryData.recommendInfo != null) {
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        productAdapter.getHeaderLayout().setLayoutParams(lp);

                        recommendTitleView.setText(categoryData.recommendInfo.title);
                        if (categoryData.recommendInfo.list != null && !categoryData.recommendInfo.list.isEmpty()) {
                            if (categoryData.recommendInfo.list.size() > 3) {
                                recommendAdapter.setNewData(categoryData.recommendInfo.list.subList(0, 3));
                            } else {
                                recommendAdapter.setNewData(categoryData.recommendInfo.list);
                            }
                        }

                        // Reinstalled on every response that has recommendInfo; the listener reads
                        // categoryData when tapped.
                        recommendContainer.setOnClickListener(new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                RecommendPopup recommendPopup = new RecommendPopup(mActivity);
                                recommendPopup.setCityName(categoryData.recommendInfo.city);
                                recommendPopup.setProducts(categoryData.recommendInfo.list);
                                recommendPopup.show();

                                trackHotRecommend();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                    } else {
                        lp.height = DensityUtils.dp2px(mActivity, 0.5F);
                        lp.width = DensityUtils.dp2px(mActivity, 0.5F);
                        productAdapter.getHeaderLayout().setLayoutParams(lp);
                    }

                    //处理筛选标签
                    if (!isLeafCategory && SystemHelper.isListNotEmpty(categoryData.searchTags)) {
                        filterLayout.setVisibility(View.VISIBLE);
                        if (SystemHelper.isListNotEmpty(filterAdapter.getData())) {
                            if (categoryData.searchTags.size() != filterAdapter.getData().size()) {
                                filterAdapter.setNewData(categoryData.searchTags);
                            }
                        } else {
                            filterAdapter.setNewData(categoryData.searchTags);
                        }
                    } else {
                        filterLayout.setVisibility(View.GONE);
                    }

                    //处理右侧商品数据
                    if (categoryData.productList != null) {
                        if (SystemHelper.isListNotEmpty(categoryData.productList.list)) {
                            if (flag.equals("yes")) {
                                productAdapter.setNewData(categoryData.productList.list);
                                if (requestNum == 1000) productAdapter.setEnableLoadMore(false);
                            } else productAdapter.addData((Collection) categoryData.productList.list);

                            productAdapter.setKeyword(searchSessionId);
                            productAdapter.loadMoreComplete();

                            // 缓存数据
                            for (ProductInfo productInfo : categoryData.productList.list) {
                                ApiClient.getInstance().getProductInfoCached(mActivity, productInfo.productId, productInfo.bargin, productInfo.promotionId);
                            }
                        } else productAdapter.loadMoreEnd();
                    }
                } else {
                    showToast(parseResult.msg);
                    // A rejected append undoes the page increment, so the next scroll asks for the
                    // same page again. For example, a failed page 3 sets pageNumber back to 2 and
                    // the next scroll retries 3.
                    if ("no".equals(flag)) {
                        if (pageNumber > 1) pageNumber--;
                        productAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void handleFailure(int what, String flag, String result) {
                super.handleFailure(what, flag, result);
                // A failed fresh load stops the spinner; a failed page append calls loadMoreComplete() instead.
                if ("yes".equals(flag)) {
                    refreshLayout.setRefreshing(false);
                    productAdapter.setEnableLoadMore(true);
                } else {
                    // Same rollback as a rejected append; pageNumber never drops below 1.
                    if (pageNumber > 1) pageNumber--;
                    productAdapter.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onItemSelected(int pPosition, int ppPosition, CategoryBean.CategoryItemBean pChild) {
        // ppPosition is -1 when a top-level entry was tapped; otherwise it indexes that entry's
        // children. Tapping the current category does nothing.
        String cateId = ppPosition == -1 ? categoryMenuAdapter.getList().get(pPosition).cateId : categoryMenuAdapter.getList().get(pPosition).child.get(ppPosition).cateId;
        if (TextUtils.equals(cateId, categoryId)) return;

        pageNumber = 1;
        // Taken from the top-level entry even when a child was tapped, so a child tap always
        // leaves this false.
        isLeafCategory = categoryMenuAdapter.getItem(pPosition).child.isEmpty();

        // A new category drops the filter tags, brand and sort choice, then restyles the tabs to
        // match the reset state.
        filterParams = "";
        filterLayout.setVisibility(View.GONE);
        filterAdapter.setNewData(null);

        brandId = "0";
        // Keeps lastCategoryId one step behind categoryId, as refreshCategorySelection expects.
        lastCategoryId = categoryId;
        categoryId = cateId;
        sortType = SORT_NORMAL;
        updateSortTab(true, normalSortText, normalSortLine);
        updateSortTab(false, priceSortText, priceSortLine);
        updateSortTab(false, sellSortText, sellSortLine);

        updateBrandText(getString(R.string.t486));
        productRecyclerView.scrollToPosition(0);

        // Hides the recommend header until the new category's response says whether it has one.
        ViewGroup.LayoutParams lp = productAdapter.getHeaderLayout().getLayoutParams();
        lp.height = DensityUtils.dp2px(mActivity, 0.5F);
        lp.width = DensityUtils.dp2px(mActivity, 0.5F);
        productAdapter.getHeaderLayout().setLayoutParams(lp);

        category1Name = categoryMenuAdapter.getList().get(pPosition).cateName;
        // Empty for a top-level selection.
        category2Name = ppPosition == -1 ? "" : categoryMenuAdapter.getList().get(pPosition).child.get(ppPosition).cateName;
        brandName = "全部品牌";
        sortName = "综合排序";
        searchSessionId = UUID.randomUUID().toString();
        filterItemName = "";
        //神策埋点
        trackCategoryEvent();

        // Clears the list and loads page 1 of the new category.
        onRefresh();

        // Only first-level taps scroll the menu so the tapped entry moves to the top.
        if (pChild.cateLevel == CATE_LEVEL_1) {
            categoryListView.smoothScrollToPositionFromTop(pPosition, 0);
        }
    }

    private void updateBrandText(String brand) {
        // Any label other than R.string.t486 counts as a chosen brand and is shown in the
        // highlight colour with the active filter icon.
        boolean isDefaultBrand = TextUtils.equals(brand, getString(R.string.t486));
        brandSortText.setText(brand);
        brandSortText.setTextColor(getResources().getColor(isDefaultBrand ? R.color.c333333 : R.color.cF23030));
        brandFilterIcon.setImageResource(isDefaultBrand ? R.drawable.filter_false : R.drawable.filter_true);
    }

    private void updateSortTab(boolean selected, TextView textView, View line) {
        // Styles one tab, and also resets the price arrow from sortType on every call. The three
        // back-to-back calls therefore always leave the same arrow.
        textView.setTextColor(getResources().getColor(selected ? R.color.cF23030 : R.color.c333333));
        line.setVisibility(selected ? View.VISIBLE : View.GONE);

        priceSortImage.setImageResource(sortType == SORT_PRICE_DOWN || sortType == SORT_PRICE_UP
                ? (sortType == SORT_PRICE_DOWN ? R.drawable.sort_category_down : R.drawable.sort_category_up)
                : R.drawable.sort_category);
    }

    @Override
    public void onImageLoaded(ImageView imageView) {
        // The animation is drawn over the fragment's view, so nothing happens once the view is
        // gone.
        if(getView() == null){
            return;
        }
        // The animation flies from the loaded product image to a view with id include_tab_smsIc in
        // the host activity.
        View targetView = mActivity.findViewById(R.id.include_tab_smsIc);
        ViewAnimHelper.animateFlyToCart(getView(), imageView, targetView, R.drawable.good_list_loading);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsCarNumChange(GoodsCarNumChangeEvent event) {
        // Skipped while hidden; onHiddenChanged calls refreshView when the fragment is shown
        // again, so the counts catch up then.
        if (isHidden()) return;
        if (productAdapter == null) return;
        if (productAdapter.getData().isEmpty()) return;
        if (CartNumSyncHelper.refreshCartNums(productAdapter.getData())) {
            productAdapter.notifyDataSetChanged();
        }
    }
}
