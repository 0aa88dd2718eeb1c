/*
 * Shows search-result products as a vertical list with one trailing row: a loading row while more
 * pages exist, an end-of-list footer otherwise. updatePage stores each page and rebuilds the flat
 * products list that counting, view typing and binding read. More pages are requested in two ways.
 * The idle-scroll listener fires when the trailing row is fully visible and loadState is 0.
 * checkLoadMore fires shortly after it is called when every row already fits on screen. Each bound
 * row builds a ProductItemView that logs clicks through Sensor and reports quantity toggles to the
 * registered callbacks.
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
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class SearchProductListAdapter extends RecyclerView.Adapter<SearchProductListAdapter.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    private static final int FOOTER_HEIGHT_DP = 50;
    /**
     * Set in onAttachedToRecyclerView and used by view creation and binding, so the adapter must
     * be attached before holders are made.
     */
    private Context context;
    private boolean loadMoreEnabled = true;
    /**
     * 0 means ready to load, 1 means a page was requested, and 2 means there are no more pages;
     * the scroll listener fires only at 0.
     */
    private int loadState = 0;
    private List<ProductInfo> products = new ArrayList<>();
    /**
     * Pages in the order they first arrived; after each updatePage, products is their lists joined
     * in that order.
     */
    private List<ProductPageInfo> pages = new ArrayList<>();
    private String keyword;
    private boolean hasMore;

    @Override
    public int getItemCount() {
        // Empty gives 0 with no trailing row; otherwise one row is added, so 8 products give 9
        // rows with position 8 as the loading row or footer.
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
        // Positions past the products take their type from hasMore as it is when RecyclerView
        // asks.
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
        // Drops every scroll listener already on the RecyclerView, so repeated attaches keep a
        // single load-more listener.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // GridLayoutManager extends LinearLayoutManager, so this branch also runs for
                    // grids; with any other manager this listener does nothing.
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                        int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && loadState == 0 && loadMoreEnabled) {
                            // Set before the call, so later idle events are ignored until
                            // setHasMore stores 0 again.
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
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View fooView = View.inflate(context, R.layout.item_loading, null);
            return new ViewHolder(fooView);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            TextView textView = new TextView(context);
            // The footer is built in code: full width, 50 dp high, with centred 12 sp grey text.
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
            View v = View.inflate(context, R.layout.product_list_item, null);
            // Only a SearchResultActivityNew host gets the rounded white background.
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
     * The products parameter shadows the field. Each call rebuilds the flat list, and page 1 first
     * discards all stored pages.
     */
    public void updatePage(int page, List<ProductInfo> products) {
        this.products.clear();
        if (page == 1) {
            pages.clear();
        }
        boolean hasPage = false;
        // A page already stored keeps its slot but takes the new list. For example, with pages 1
        // and 2 stored, refreshing page 1 without a reset is impossible, since page 1 clears
        // everything, but refreshing page 2 yields old page 1 plus new page 2.
        for (ProductPageInfo pageInfo : pages) {
            if (pageInfo.page == page) {
                pageInfo.productInfos = products;
                hasPage = true;
            }
            this.products.addAll(pageInfo.productInfos);
        }
        // An unseen page is appended last, so row order follows arrival order.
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
     * Stored pages are kept, so a later updatePage for page 2 or above restores them into the
     * list.
     */
    public void clearProducts() {
        products.clear();
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private LoadMoreListener loadMoreListener;

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Stores 0 to re-arm the scroll trigger or 2 to block it. No notify happens here, so the
     * trailing row changes type only once it is rebound.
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
    public void onBindViewHolder(@NonNull SearchProductListAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * 检查是否需要加载更多
     *
     * @param recyclerView 要检查的RecyclerView
     */
    public void checkLoadMore(RecyclerView recyclerView) {
        // Returns with no effect for a null RecyclerView, a missing layout manager, or one that is
        // not a LinearLayoutManager.
        if (recyclerView == null) return;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // The check runs 50 ms later on the RecyclerView's queue, so it reads the layout as it
            // stands then, not at call time.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Unlike the scroll listener, it reads hasMore and leaves loadState unchanged.
                    if (hasMore && loadMoreEnabled && !isScrollable(linearLayoutManager)) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }, 50);
        }
    }

    /**
     * 判断列表是否可以滚动
     *
     * @param layoutManager 列表布局管理器
     * @return 是否可以滚动
     */
    private boolean isScrollable(LinearLayoutManager layoutManager) {
        // This reports not scrollable only when both ends are fully visible. With 5 products plus
        // the loading row, positions 0 to 5 fully shown give 5 + 1 == 6 and a first position of 0,
        // so the result is false. With no rows, both finders give -1, so the result is true.
        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int totalItemCount = getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

        return (lastVisibleItemPosition + 1) != totalItemCount || firstVisibleItemPosition != 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {


        // 通过@Id注解声明的View，由Inject.idForObject()统一注入
        @Id(R.id.productItemImage)
        private ImageView image;
        @Id(R.id.productItemName)
        private TextView name;

        @Id(R.id.productItemPrice)
        private TextView price;
        @Id(R.id.productItemOriginPrice)
        private TextView originPrice;
        @Id(R.id.productItemOperatorLayout)
        private View operatorLayout;
        @Id(R.id.productItemTags)
        private ViewGroup tags;
        @Id(R.id.productItemNum)
        private TextView num;
        @Id(R.id.productItemMinBtn)
        private ImageView minBtn;
        @Id(R.id.productItemAddBtn)
        private ImageView addBtn;

        @Id(R.id.productItemMinBuy)
        private TextView minBuy;
        @Id(R.id.productItemMaxBuy)
        private TextView maxBuy;
        @Id(R.id.productItemMultiple)
        private TextView multiple;
        @Id(R.id.productItemProductionDate)
        private TextView productionDate;
        @Id(R.id.productItemUnit)
        private TextView unit;
        @Id(R.id.productItemLine)
        private View line;
        @Id(R.id.productItemPackageNoStock)
        private TextView packageNoStock;
        @Id(R.id.productItemOperatorTopLine)
        private View operatorTopLine;
        @Id(R.id.productItemOperatorBottomLine)
        private View operatorBottomLine;

        /**
         * Create a viewholder with a view
         *
         * @param itemView the inflated view
         */
        public ViewHolder(View itemView) {
            super(itemView);
            Inject.idForObject(this, itemView, ViewHolder.class.getDeclaredFields());

        }


        public void bind(int position) {
            // The trailing row's holder skips all binding.
            if (position < products.size()) {
                // INVISIBLE hides the divider but keeps its space in the row.
                line.setVisibility(View.INVISIBLE);

                // Built fresh on every bind from the item and its bind-time position, then given
                // this holder's views.
                ProductItemView productItemView = ProductItemFactory.createSearchItem(context, products.get(position), position);

                productItemView.setIcon(image);
                productItemView.clearText(name);
                productItemView.setTitleAccessory(minBuy, null);
                productItemView.showSales(maxBuy);
                productItemView.showPrice(unit);
                productItemView.setTitle(multiple);
                productItemView.showOriginalPrice(productionDate);
                productItemView.showStock(price);
                productItemView.styleText(originPrice);
                productItemView.setContainer(tags);

                // Set a listener to be notified when the product is clicked
                productItemView.setClickListener(new ProductItemView.ProductClickListener() {
                    @Override
                    public void onProductClick(ProductInfo item) {
                        // Logs a search click with the current keyword, the product id and the
                        // bind-time position; the context must be an HmActivity for the cast.
                        SensorSearchClickEventBean searchBean = new SensorSearchClickEventBean();
                        searchBean.pName = keyword;
                        searchBean.goodId = item.productId;
                        searchBean.position = String.valueOf(position);
                        Sensor.searchGoodClick((HmActivity) context, searchBean);
                    }
                });

                productItemView.bindViews(operatorLayout, packageNoStock, addBtn, minBtn, num, operatorTopLine, operatorBottomLine, new ToggleCallback() {
                    @Override
                    public void onToggle(boolean firstAdd) {
                        // Redraws the bind-time position, passing the item as a payload. Only the
                        // payload-free onBindViewHolder is overridden, so the whole row is
                        // rebound.
                        notifyItemChanged(position, products.get(position));
                        if (itemChangeListener != null) {
                            itemChangeListener.onRefresh2();
                        }

                        // The add button goes to the ImageViewCallback only on a first add.
                        if (selectListener != null && firstAdd) {
                            selectListener.onImageLoaded(addBtn);
                        }
                    }
                });
            }
        }




    }


}
