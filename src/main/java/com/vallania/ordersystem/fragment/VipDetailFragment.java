/*
 * Shows a paged list of VIP detail entries with pull-to-refresh and load-more. A header refresh
 * sets pageNum to 1, and a footer load increments it. Both then call loadData, which requests that
 * page from ApiClient. On success the response is parsed, merged with earlier pages and grouped by
 * groupItems, and the list or the empty view is shown. Load-more is switched off on the last page.
 * On failure the page number is stepped back. onActivityCreated must run before loadData, because
 * the adapter and the listeners are set there.
 */
package com.vallania.ordersystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.IStrategy;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.fragment.KBaseTabFragment;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.VipDetailAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.VipDetailBean;
import com.vallania.ordersystem.bean.VipDetailItem;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

import java.util.ArrayList;
import java.util.List;

public class VipDetailFragment extends KBaseTabFragment
    implements AbPullToRefreshView.OnFooterLoadListener,
    AbPullToRefreshView.OnHeaderRefreshListener {

  @Id(R.id.vip_detail_pullview)
  private AbPullToRefreshView pullView;

  @Id(R.id.vip_detail_list)
  private ListView listView;

  @Id(R.id.vip_detail_empty)
  private View emptyView;

  private VipDetailAdapter adapter;

  /**
   * Page to request next, starting at 1. It is shared by the listeners, the response callbacks and
   * groupItems, which keeps earlier rows only when it is not 1.
   */
  private int pageNum = 1;

  /**
   * Scratch list that groupItems clears and refills on every call.
   */
  private List<VipDetailItem> items = new ArrayList<>();

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_vip_detail, null);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.adapter = new VipDetailAdapter(this.mActivity);
    // Gives the adapter the starting page, which is still 1 at this point.
    this.adapter.setPageStart(this.pageNum);
    this.listView.setAdapter(this.adapter);
    this.pullView.setOnHeaderRefreshListener(this);
    this.pullView.setOnFooterLoadListener(this);
  }

  public void loadData() {
    ApiClient.getInstance().getVipDetail((HmActivity)this.mActivity, this.pageNum, new HttpServer.HttpResponse()
    {
      @Override
      public void onSucceed(int what, String response) {
        // Both spinners are stopped because either gesture may have started this request.
        VipDetailFragment.this.pullView.onHeaderRefreshFinish();
        VipDetailFragment.this.pullView.onFooterLoadFinish();
        ParseResult result = JsonParser.parse(response, "content");
        // A nonzero status only shows the server message and leaves the current list untouched.
        if (result.status != 0) {
          VipDetailFragment.this.showToast(result.msg);
        } else {
          VipDetailBean bean = (VipDetailBean)JSON.parseObject(result.json, VipDetailBean.class);
          VipDetailFragment.this.adapter.setList(VipDetailFragment.this.groupItems(bean.list));
          // 0 and 8 are View.VISIBLE and View.GONE, so exactly one of the list and the empty view
          // is visible.
          VipDetailFragment.this.pullView.setVisibility(VipDetailFragment.this.adapter.getList().size() > 0 ? 0 : 8);
          VipDetailFragment.this.emptyView.setVisibility(VipDetailFragment.this.adapter.getList().size() > 0 ? 8 : 0);
          // Load-more is disabled only when pageNum equals totalPage exactly. For example, on page
          // 3 of 3 it is turned off, and on page 2 of 3 it stays on.
          VipDetailFragment.this.pullView.setLoadMoreEnable(VipDetailFragment.this.pageNum != bean.totalPage);
        }
      }

      @Override
      public void onFailed(int param, String json) {
        VipDetailFragment.this.pullView.onHeaderRefreshFinish();
        VipDetailFragment.this.pullView.onFooterLoadFinish();
        // Undoes the increment from onFooterLoad so the next pull retries the same page. Page 1 is
        // never lowered.
        if (VipDetailFragment.this.pageNum > 1) {
          VipDetailFragment.this.pageNum -= 1;
        }
        VipDetailFragment.this.showToast(json);
      }
    });
  }

  // Merges the new page into the loaded items and inserts an empty separator item
  // between neighbouring entries of different issues.
  private List<VipDetailItem> groupItems(List<VipDetailItem> src)
  {
    List results = new ArrayList();
    this.items.clear();
    // On page 1 the old rows are dropped; on later pages the adapter's current rows are kept in
    // front of the new ones.
    if (this.pageNum != 1) {
      this.items.addAll(this.adapter.getList());
    }
    // An empty page returns the stored rows unchanged: nothing on page 1, or the earlier rows on
    // later pages.
    if ((src == null) || (src.isEmpty())) results = this.items;
    else {
      this.items.addAll(src);
      // Walks all rows, old and new, so grouping is rebuilt from scratch each time.
      for (int i = 0; i < this.items.size(); i++) {
        VipDetailItem child = (VipDetailItem)this.items.get(i);
        // At i = 0, results is still empty, so the first row always takes the else branch. Every
        // later row is compared with the row before it.
        if (((i != 0) || (child.issue == -1)) && (results.size() != 0)) {
          VipDetailItem parent = (VipDetailItem)this.items.get(i - 1);
          // A blank separator is added only when both rows have a createtime, neither issue is -1,
          // and the issues differ. For example, issues 5, 5, 6 become 5, 5, blank, 6.
          if ((!TextUtils.isEmpty(child.createtime)) && (!TextUtils.isEmpty(parent.createtime)) && (child.issue != -1) && (parent.issue != -1) && (child.issue != parent.issue)) {
            results.add(new VipDetailItem());
          }
          results.add(child);
        } else {
          results.add(child);
        }
      }
    }
    return results;
  }

  @Override
  public void onHeaderRefresh(AbPullToRefreshView view) {
    this.pageNum = 1;
    loadData();
  }

  @Override
  public void onFooterLoad(AbPullToRefreshView view) {
    this.pageNum += 1;
    loadData();
  }

  public class RefreshStrategy
    implements IStrategy
  {
    public RefreshStrategy()
    {
    }

    @Override
    public void operate()
    {
      // Does the same as a header refresh, for code that runs this fragment's strategy.
      VipDetailFragment.this.pageNum = 1;
      VipDetailFragment.this.loadData();
    }
  }
}
