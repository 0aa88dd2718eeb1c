/*
 * Lists the user's shop addresses in a pull-to-refresh list and offers an add action in the title
 * bar. The list reloads with a progress dialog each time the screen resumes, and without one on a
 * pull-down. Each load stores the response in addressBean. The title action uses that field both
 * to decide whether it is shown and what it does when tapped.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.core.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.AddressListAdapter;
import com.vallania.ordersystem.app.UserRequests;
import com.vallania.ordersystem.bean.AddressListBean;
import com.vallania.ordersystem.bean.ShopAddressbean;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

import java.util.List;

@Animation
@Header(cText = "店铺管理")
public class AddressListActivity extends HptBaseActivity
        implements OnHeaderRefreshListener {
    @Id(R.id.simple_listview)
    private ListView listView;

    @Id(R.id.refresh_view)
    private AbPullToRefreshView refreshView;

    private AddressListAdapter adapter;
    /**
     * Null until the first load returns; it holds the latest response, which may itself be null.
     */
    private AddressListBean addressBean;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list_layout);

        titleRightText.setText(R.string.t689);
        titleRightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick( View v) {
                // Taps before the first response arrives are ignored.
                if (addressBean == null) {
                    return;
                }
                // A result of 0 opens the add-address page; any other result only shows the server
                // message.
                if (addressBean.result == 0) {
                    PageRouter.openFlutterPageByUrl("hpt://add_address");
                } else {
                    showToast(addressBean.message);
                }
            }
        });

        adapter = new AddressListAdapter(this);
        // Only pull-down refresh is used; load-more is turned off.
        refreshView.setLoadMoreEnable(false);
        refreshView.setOnHeaderRefreshListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onHeaderRefresh( AbPullToRefreshView view) {
        loadAddresses(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume also refreshes the list after coming back from the add page.
        loadAddresses(true);
    }

    private void loadAddresses( boolean showDialog) {
        UserRequests.fetchAddressList(this, showDialog, new UserRequests.AddressCallback() {
            @Override
            public void onAddressListLoaded( AddressListBean addressBean) {
                AddressListActivity.this.addressBean = addressBean;
                // The refresh header is closed before the null check, so the spinner stops even
                // when no data came back.
                refreshView.onHeaderRefreshFinish();

                if (addressBean == null) {
                    return;
                }

                if (addressBean.result == 1) {
                    // INVISIBLE hides the add action but keeps its space in the title bar.
                    titleRightText.setVisibility(View.INVISIBLE);
                } else {
                    titleRightText.setVisibility(View.VISIBLE);
                }

                List<ShopAddressbean> list = addressBean.marketList;
                // A missing list leaves the previous rows in place.
                if (list != null) {
                    adapter.setList(addressBean.marketList);
                }
            }
        });
    }
}
