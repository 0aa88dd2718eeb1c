/*
 * Shows a paged, pull-to-refresh order list for one tab, loaded through OrderApi.getOrderList with
 * an order type chosen from the tab position. The page field is shared by loadData's request, its
 * callback, reloadFirstPage and the five PullRefreshStrategy classes. Each strategy registers
 * itself as the refresh view's header and footer listener in operate. A result either fills the
 * adapter or, when the whole list is empty, swaps the refresh view for an empty-state view.
 * Tapping a row opens OrderDetailActivity with that order's number.
 */
package com.vallania.ordersystem.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallania.core.IStrategy;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.fragment.KBaseTabFragment;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.OrderDetailActivity;
import com.vallania.ordersystem.adapter.OrderListAdapter;
import com.vallania.ordersystem.api.OrderApi;
import com.vallania.ordersystem.bean.OrderLIstArray;
import com.vallania.ordersystem.bean.OrderLIstBean;
import com.kz.android.annotation.Id;

/**
 * 订单列表界面
 */
public class OrderListFragment extends KBaseTabFragment implements AdapterView.OnItemClickListener, OrderListAdapter.ReloadListener{
    @Id(R.id.orderlist_list)
    private ListView listView;
    @Id(R.id.orderlist_pull_view)
    private AbPullToRefreshView refreshView;
    @Id(R.id.empty_view)
    private LinearLayout emptyView;
    @Id(R.id.empty_img)
    private ImageView emptyImage;
    @Id(R.id.empty_text)
    private TextView emptyText;
    private OrderListAdapter adapter;
    /**
     * Order type sent with each request; it starts at 0 and is only changed in loadData.
     */
    private int orderType;
    /**
     * Next page to request, starting at 1. In onActivityCreated a local named page shadows it, so
     * this.page is the only way to reach the field there.
     */
    private int page=1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This local is the tab index from the launch intent (0 when absent), not the paging
        // field. setComplete receives whether it is nonzero before super.onActivityCreated runs.
        int page = getActivity().getIntent().getIntExtra("page",0);
        setComplete(page!=0);
        super.onActivityCreated(savedInstanceState);
        adapter = new OrderListAdapter((HmActivity) mActivity);
        adapter.setCurrentPosition(getCurrentPosition());
        adapter.setFragment(this);
        // The adapter asks for a first-page reload through this listener, which lands in
        // reloadFirstPage.
        adapter.setReloadListener((OrderListAdapter.ReloadListener)this);
        // this.page is needed because the local page shadows the field. The adapter receives the
        // field's value, 1.
        adapter.setPageStart(this.page);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Loads at once only when the intent index is nonzero and one less than this tab's
        // position. For example, a page extra of 2 matches the tab at position 3.
        if(page!=0&&page+1==getCurrentPosition()) {
            executeStrategy();
        }
    }

    public void loadData(boolean isProgress){
        // order type by tab position; other tabs keep the previous type
        switch (getCurrentPosition()){
            case 1:
                orderType=5;
                break;
            case 3:
                orderType=7;
                break;
            case 5:
                orderType=6;
                break;
            default:
                break;
        }
        // page is read now for the request and again inside onResult, so the callback uses the
        // field's value at the time the response arrives.
        OrderApi.getOrderList((HmActivity) mActivity,isProgress, orderType, page, new OrderApi.OrderCallback() {
            @Override
            public void onResult(OrderLIstBean orderLIstBean) {
                // Without this check, getString below throws IllegalStateException once the
                // fragment is no longer attached.
                if(!isAdded()){
                    return;
                }
                // The loading indicators are always finished. On a null result the list is not
                // updated and a failed next-page step is undone.
                refreshView.onFooterLoadFinish();
                refreshView.onHeaderRefreshFinish();
                if(orderLIstBean != null){
                    // Requires content to be non-null whenever the bean is.
                    adapter.setList(page,orderLIstBean.content.list);
                    // Emptiness is checked on the adapter's whole list after setList, not on this
                    // page's result alone.
                    if(adapter.getList().size()<=0){
                        refreshView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyImage.setBackgroundResource(R.drawable.empty_remendview);
                        emptyText.setText(getString(R.string.t111));
                    }else{
                        refreshView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }

                }else if(page>1){
                    // Example: a failed pull-up from page 2 to 3 sets page back to 2, so the next
                    // pull-up asks for page 3 again. A failed first page stays at 1.
                    page--;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The row's element must be an OrderLIstArray. Its orderNo is sent under the key orderId.
        bundle.putString("orderId", ((OrderLIstArray) adapter.getList().get(position)).orderNo);
        goIntent(OrderDetailActivity.class, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK updates a row. The row index comes from the
        // position extra, or -1 when it is absent.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            adapter.updateItem(data.getIntExtra("position", -1));
        }
    }


    @Override
    public void reloadFirstPage() {
        // Restarts at page 1 and loads without a progress dialog.
        page = 1;
        loadData(false);
    }

    /**
     * When operate runs with a non-null refresh view, it makes itself the header and footer
     * listener and loads with a progress dialog at the current page, which operate does not reset.
     * Pull-up loads the next page and pull-down goes back to page 1, both without a dialog.
     */
    public class PullRefreshStrategy1 implements IStrategy, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
        @Override
        public void operate() {
            if(refreshView!=null){
                refreshView.setOnHeaderRefreshListener(this);
                refreshView.setOnFooterLoadListener(this);
                loadData(true);
            }
        }
        @Override
        public void onFooterLoad(AbPullToRefreshView view) {
            page++;
            loadData(false);
        }

        @Override
        public void onHeaderRefresh(AbPullToRefreshView view) {
            page =1;
            loadData(false);
        }
    }

    /**
     * Behaves the same as PullRefreshStrategy1.
     */
    public class PullRefreshStrategy2 implements IStrategy, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
        @Override
        public void operate() {
            if(refreshView!=null){
                refreshView.setOnHeaderRefreshListener(this);
                refreshView.setOnFooterLoadListener(this);
                loadData(true);
            }
        }
        @Override
        public void onFooterLoad(AbPullToRefreshView view) {
            page++;
            loadData(false);
        }

        @Override
        public void onHeaderRefresh(AbPullToRefreshView view) {
            page =1;
            loadData(false);
        }
    }

    /**
     * Behaves the same as PullRefreshStrategy1.
     */
    public class PullRefreshStrategy3 implements IStrategy, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
        @Override
        public void operate() {
            if(refreshView!=null){
                refreshView.setOnHeaderRefreshListener(this);
                refreshView.setOnFooterLoadListener(this);
                loadData(true);
            }
        }
        @Override
        public void onFooterLoad(AbPullToRefreshView view) {
            page++;
            loadData(false);
        }

        @Override
        public void onHeaderRefresh(AbPullToRefreshView view) {
            page =1;
            loadData(false);
        }
    }

    /**
     * Behaves the same as PullRefreshStrategy1.
     */
    public class PullRefreshStrategy4 implements IStrategy, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
        @Override
        public void operate() {
            if(refreshView!=null){
                refreshView.setOnHeaderRefreshListener(this);
                refreshView.setOnFooterLoadListener(this);
                loadData(true);
            }
        }
        @Override
        public void onFooterLoad(AbPullToRefreshView view) {
            page++;
            loadData(false);
        }

        @Override
        public void onHeaderRefresh(AbPullToRefreshView view) {
            page =1;
            loadData(false);
        }
    }

    /**
     * Behaves the same as PullRefreshStrategy1.
     */
    public class PullRefreshStrategy5 implements IStrategy, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
        @Override
        public void operate() {
            if(refreshView!=null){
                refreshView.setOnHeaderRefreshListener(this);
                refreshView.setOnFooterLoadListener(this);
                loadData(true);
            }
        }
        @Override
        public void onFooterLoad(AbPullToRefreshView view) {
            page++;
            loadData(false);
        }

        @Override
        public void onHeaderRefresh(AbPullToRefreshView view) {
            page =1;
            loadData(false);
        }
    }

}
