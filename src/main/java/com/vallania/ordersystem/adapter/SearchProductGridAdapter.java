/*
 * Shows search-result products in a grid RecyclerView with one trailing row, which is either a
 * loading row or an end-of-list footer. Results arrive page by page through updatePage, which
 * stores each page's list and rebuilds the flat products list that counting, view typing and
 * binding all read. An idle-scroll listener installed on attach asks the LoadMoreListener for the
 * next page once the trailing row is fully visible. loadState then blocks further requests until
 * setHasMore re-arms or stops them. Each bound cell builds a ProductItemView that logs clicks as
 * Sensor search-click events and reports quantity toggles to the registered callbacks.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.SearchResultActivityNew;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.ProductPageInfo;
import com.vallania.ordersystem.bean.sensor.SensorSearchClickEventBean;
import com.vallania.ordersystem.productitem.ProductItemFactory;
import com.vallania.ordersystem.productitem.ProductItemView;
import com.vallania.ordersystem.productitem.ToggleCallback;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.view2.ImageViewCallback;
import com.vallania.ordersystem.view2.LoadMoreListener;
import com.vallania.ordersystem.view2.RefreshCallback;
import com.kz.android.annotation.Id;
import com.kz.android.annotation.Inject;

import java.util.ArrayList;
import java.util.List;

public class SearchProductGridAdapter extends RecyclerView.Adapter<SearchProductGridAdapter.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    /**
     * Height of the end-of-list footer in dp, converted with DensityUtils when the footer view is
     * built.
     */
    private static final int FOOTER_HEIGHT_DP = 50;
    /**
     * Taken from the RecyclerView in onAttachedToRecyclerView; view creation and binding use it,
     * so both rely on the adapter being attached first.
     */
    private Context context;
    /**
     * Initialised to true; it adds the trailing row to the count and gates the scroll-triggered
     * load.
     */
    private boolean loadMoreEnabled = true;
    /**
     * 0 means ready to load, 1 means a page was requested, and 2 means there are no more pages;
     * only 0 lets the scroll listener fire.
     */
    private int loadState = 0;
    private List<ProductInfo> products = new ArrayList<>();
    /**
     * One entry per loaded page, kept in the order pages were first added; after each updatePage,
     * products is the concatenation of their lists.
     */
    private List<ProductPageInfo> pages = new ArrayList<>();
    private String keyword;
    /**
     * Chooses the trailing row's type: a loading row while true, the footer while false.
     */
    private boolean hasMore;

    @Override
    public int getItemCount() {
        // An empty list gives 0, so neither the loading row nor the footer shows. Otherwise one
        // extra row is added: for example, 20 products give 21 rows, with position 20 as the
        // trailing row.
        int count = products == null ? 0 : products.size();

        if (count != 0) {
            if (loadMoreEnabled) {
                return count + 1;
            } else {
                return count;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the products is the trailing row. Its type follows hasMore as it is
        // when RecyclerView asks, so a setHasMore change shows only once the row is rebound, for
        // example after updatePage notifies.
        if (position < products.size()) {
            return VIEW_TYPE_ITEM;
        } else {
            if (hasMore) {
                return VIEW_TYPE_LOADING;
            } else {
                return VIEW_TYPE_FOOTER;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
        // Removes every scroll listener already on this RecyclerView, including any added
        // elsewhere, so attaching again leaves exactly one load-more listener.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        // The manager's item count includes the trailing row. With 21 rows, a load
                        // starts only when position 20 is fully on screen and scrolling has
                        // stopped.
                        int lastVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                        int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && loadState == 0 && loadMoreEnabled) {
                            // Set before calling the listener, so later idle events do nothing
                            // until setHasMore resets the state.
                            loadState = 1;
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            }
        });

    }

    public List<ProductInfo> getProducts() {
        return products;
    }

    @NonNull
    @Override
    public SearchProductGridAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            // The loading row has none of the product views; bind skips it because its position is
            // past the products.
            View fooView = View.inflate(context, R.layout.item_loading, null);
            return new ViewHolder(fooView);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            TextView textView = new TextView(context);
            // Built in code rather than inflated: full width, 50 dp high, with centred 12 sp grey
            // text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(context, FOOTER_HEIGHT_DP)
            );
            textView.setLayoutParams(params);
            textView.setText("没有更多商品啦~");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            textView.setTextColor(context.getResources().getColor(R.color.c999999));
            return new ViewHolder(textView);
        } else {
            // 正常商品项
            View v = View.inflate(context, R.layout.item_search_grid, null);
            // Only a SearchResultActivityNew host gets the rounded white background; any other
            // host keeps the layout's own.
            if (context instanceof SearchResultActivityNew) {
                v.setBackgroundResource(R.drawable.corners_white1);
            }
            return new ViewHolder(v);
        }

    }

    private ImageViewCallback selectListener;


    public void setSelectListener(ImageViewCallback selectListener) {
        this.selectListener = selectListener;
    }

    private RefreshCallback itemChangeListener;

    public void setItemChangeListener(RefreshCallback itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    /**
     * The products parameter shadows the field, so this.products is the flat list and products is
     * the incoming page.
     */
    public void updatePage(int page, List<ProductInfo> products) {
        // The flat list is rebuilt from scratch on every call; page 1 also drops all stored pages,
        // which starts a new result set.
        this.products.clear();
        if (page == 1) {
            pages.clear();
        }
        boolean hasPage = false;
        // A page that is already stored has its list swapped in its own slot. For example, with
        // pages 1, 2 and 3 stored, reloading page 2 yields page 1, then the new page 2, then page
        // 3.
        for (ProductPageInfo pageInfo : pages) {
            if (pageInfo.page == page) {
                pageInfo.productInfos = products;
                hasPage = true;
            }
            this.products.addAll(pageInfo.productInfos);
        }
        // A new page is appended after all stored ones, so rows follow arrival order, not page
        // number.
        if (!hasPage) {
            ProductPageInfo pageInfo = new ProductPageInfo();
            pageInfo.page = page;
            pageInfo.productInfos = products;
            pages.add(pageInfo);
            this.products.addAll(products);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears only the flat list. Stored pages remain, so a later updatePage for any page but 1
     * brings them back.
     */
    public void clearProducts() {
        products.clear();
        notifyDataSetChanged();
    }

    private LoadMoreListener loadMoreListener;

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Re-arms the scroll trigger with 0 or blocks it with 2. It does not notify the adapter, so
     * call it before the updatePage whose notify should show the new trailing row.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;

        if (hasMore) {
            loadState = 0;
        } else {
            loadState = 2; // 没有更多商品
        }
    }


    @Override
    public void onBindViewHolder(@NonNull SearchProductGridAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        @Id(R.id.searchGoodImage)
        private ImageView image;
        @Id(R.id.searchGoodImageTag)
        private ImageView tagImage;
        @Id(R.id.searchGoodUnit)
        private TextView unit;
        @Id(R.id.searchGoodPrice)
        private TextView price;
        @Id(R.id.searchGoodOriginPrice)
        private TextView originPrice;
        @Id(R.id.searchGoodMinBuy)
        private TextView minBuy;
        @Id(R.id.searchGoodMaxBuy)
        private TextView maxBuy;
        @Id(R.id.searchGoodProductionDate)
        private TextView productionDate;
        @Id(R.id.searchGoodMultiple)
        private TextView multiple;
        @Id(R.id.searchGoodNum)
        private TextView num;
        @Id(R.id.searchGoodTags)
        private ViewGroup tags;
        @Id(R.id.searchGoodOperator)
        private View operator;
        @Id(R.id.searchGoodName)
        private TextView name;
        @Id(R.id.searchGoodMinBtn)
        private ImageView minBtn;
        @Id(R.id.searchGoodAddBtn)
        private ImageView addBtn;
        @Id(R.id.searchGoodGridTimeText)
        private TextView gridTimeText;
        @Id(R.id.searchGoodsPromotionName)
        private TextView promotionName;
        @Id(R.id.gridProductItemPackageNoStock)
        private TextView packageNoStock;
        @Id(R.id.gridProductItemOperatorTopLine)
        private View operatorTopLine;
        @Id(R.id.gridProductItemOperatorBottomLine)
        private View operatorBottomLine;

        public ViewHolder(View itemView) {
            super(itemView);
            Inject.idForObject(this, itemView, ViewHolder.class.getDeclaredFields());

        }


        public void bind(int position) {
            // Loading and footer holders fail this test and are left as created.
            if (position < products.size()) {

                // 设置LayoutParams
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.MATCH_PARENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT
                );
                params.rightMargin = 0;
                params.leftMargin = 0;

                // Even positions get a 5 dp right margin and odd ones a 5 dp left margin, so with
                // two cells per row the neighbours sit 10 dp apart.
                if (position % 2 == 0) {
                    params.rightMargin = DensityUtils.dp2px(context, 5f);
                } else {
                    params.leftMargin = DensityUtils.dp2px(context, 5f);
                }

                itemView.setLayoutParams(params);

                // 商品项处理逻辑
                ProductItemView productItemView = ProductItemFactory.createSearchItem(context, products.get(position), position);
                // The ProductItemView above is rebuilt on every bind from the item at this
                // position; the calls below hand it this holder's views.
                productItemView.setVisible(false);

                productItemView.setIcon(image);
                productItemView.clearText(name);
                productItemView.setTitleAccessory(minBuy, null);
                productItemView.showSales(maxBuy);
                productItemView.showPrice(unit);
                productItemView.showOriginalPrice(productionDate);
                productItemView.setTitle(multiple);
                productItemView.showStock(price);
                productItemView.styleText(originPrice);
                productItemView.setContainer(tags);
                productItemView.hideIcon(tagImage);
                productItemView.setPriceViews(promotionName, gridTimeText);

                productItemView.setClickListener(new ProductItemView.ProductClickListener() {
                    @Override
                    public void onProductClick(ProductInfo item) {
                        // Logs a search click with the current keyword, the product id and the
                        // bind-time position; the cast requires the context to be an HmActivity.
                        SensorSearchClickEventBean searchBean = new SensorSearchClickEventBean();
                        searchBean.pName = keyword;
                        searchBean.goodId = item.productId;
                        searchBean.position = String.valueOf(position);
                        Sensor.searchGoodClick((HmActivity) context, searchBean);
                    }
                });

                productItemView.bindViews(operator, packageNoStock, addBtn, minBtn, num, operatorTopLine, operatorBottomLine, new ToggleCallback() {
                    @Override
                    public void onToggle(boolean firstAdd) {
                        // Uses the position captured at bind time. The item goes in as a payload,
                        // but only the payload-free onBindViewHolder is overridden, so the cell is
                        // fully rebound.
                        notifyItemChanged(position, products.get(position));
                        if (itemChangeListener != null) {
                            itemChangeListener.onRefresh2();
                        }
                        // The add button reaches the ImageViewCallback only on a first add.
                        if (selectListener != null && firstAdd) {
                            selectListener.onImageLoaded(addBtn);
                        }
                    }
                });
            }
        }


    }


}
