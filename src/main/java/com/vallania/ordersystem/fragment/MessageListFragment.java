/*
 * Shows a paged, pull-to-refresh list of messages for one tab of MessageListActivity, fetched
 * through ApiClient.getMessageList with a message type taken from the tab position. The page field
 * is shared by the request, the response callback and the three PullRefreshStrategy classes. A
 * pull-down sets it to 1 and a pull-up increments it before loadData runs. Loading starts through
 * the base class's executeStrategy, either in onActivityCreated when the launch intent matches
 * this tab, or later from onPositionChanged.
 */
package com.vallania.ordersystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.IStrategy;
import com.vallania.core.fragment.KBaseTabFragment;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.MessageListActivity;
import com.vallania.ordersystem.adapter.MessageListAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.MessageBean;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;
import com.kz.android.util.KLog;

public class MessageListFragment extends KBaseTabFragment implements MessageListActivity.PositionListener{
    @Id(R.id.refresh_view) private AbPullToRefreshView refreshView;
    @Id(R.id.simple_listview) private ListView listView;
    private MessageListAdapter adapter;
    /**
     * Next page to request. It starts at 1, and the adapter receives this value as its first-page
     * index.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_pulltolistview, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Tab index from the launch intent, 0 when the extra is missing. setComplete receives
        // whether it is nonzero, and this happens before super.onActivityCreated runs.
        int position = getActivity().getIntent().getIntExtra("position",0);
        setComplete(position!=0);
        super.onActivityCreated(savedInstanceState);
        adapter = new MessageListAdapter(mActivity);
        adapter.setPageStart(page);
        adapter.setCurrentPosition(getCurrentPosition());
        listView.setAdapter(adapter);
        ((MessageListActivity)mActivity).setPositionListener(this);
        // Loads at once only for the tab whose position is one more than the intent index. For
        // example, intent position 1 loads the tab at position 2, and an index of 0 loads nothing
        // here.
        if(position!=0&&position+1==getCurrentPosition()) {
            executeStrategy();
        }
    }


    /**
     *
     * @param showDialog 是否显示加载框
     */
    public void loadData(boolean showDialog){
        // message type by tab position: 1 -> 10, 2 -> 20, 3 -> 30
        int type=0;
        // Positions other than 1 to 3 leave type at 0, so the request is sent with "0".
        if(getCurrentPosition()==1){
            type =10;
        }
        if(getCurrentPosition()==2){
            type =20;
        }
        if(getCurrentPosition()==3){
            type =30;
        }
        // page is read now for the request and again inside onSucceed, so setList uses whatever
        // value the field holds when the response arrives.
        ApiClient.getInstance().getMessageList(mActivity,showDialog, page, String.valueOf(type), new HttpServer.HttpResponse(){
            @Override
            public void onSucceed(int what, String url) {
                // Both indicators are finished before parsing, so they stop even when one of the
                // early returns below is taken.
                refreshView.onFooterLoadFinish();
                refreshView.onHeaderRefreshFinish();
                MessageBean messageBean = JSON.parseObject(url, MessageBean.class);
                if (messageBean==null){
                    showToast("请求异常");
                    return;
                }
                // Is_ok 2 shows a fixed toast and any other nonzero value shows the server's
                // message. Only 0 passes the page's data to the adapter.
                if(messageBean.Is_ok==2){
                    showToast("没有更多数据");
                    return;
                }
                if(messageBean.Is_ok!= 0){
                    showToast(messageBean.message);
                    return;
                }
                adapter.setList(page,messageBean.data);
            }
            @Override
            public void onFailed(int what, String error) {
                refreshView.onFooterLoadFinish();
                refreshView.onHeaderRefreshFinish();
                showToast(error);
            }
        });
    }

    @Override
    public void onPositionChanged(int position) {
        // Same match as in onActivityCreated: the new position must be nonzero and one less than
        // this tab's position.
        if(position!=0&&position+1==getCurrentPosition())
        executeStrategy();
    }

    /**
     * When operate runs with a non-null refresh view, it resets page to 1, makes itself the header
     * and footer listener, and loads with a progress dialog. Pull-up then fetches the next page
     * and pull-down returns to page 1, both without a dialog.
     */
    public class PullRefreshStrategy1 implements IStrategy, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
        @Override
        public void operate() {
            if(refreshView!=null){
                KLog.i("MessageListActivity","执行订单通知测略");
                page =1;
                refreshView.setOnFooterLoadListener(this);
                refreshView.setOnHeaderRefreshListener(this);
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
     * Behaves like PullRefreshStrategy1 apart from its log text.
     */
    public class PullRefreshStrategy2 implements IStrategy, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
        @Override
        public void operate() {
            if(refreshView!=null){
                KLog.i("MessageListActivity","执行系统通知测略");
                page =1;
                refreshView.setOnFooterLoadListener(this);
                refreshView.setOnHeaderRefreshListener(this);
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
     * Behaves like PullRefreshStrategy1 apart from its log text.
     */
    public class PullRefreshStrategy3 implements IStrategy, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
        @Override
        public void operate() {
            if(refreshView!=null){
                KLog.i("MessageListActivity","执行商品通知测略");
                page =1;
                refreshView.setOnFooterLoadListener(this);
                refreshView.setOnHeaderRefreshListener(this);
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
