/*
 * Shows a paged list of goods the user buys often, with a floating cart button and a
 * recommendation view for when the list is empty. The pageNum field is shared by every request:
 * pull-down resets it to 1, pull-up increments it, and a failed request steps it back. Each
 * response is passed to the adapter together with pageNum, and the total item count then decides
 * whether the list or the empty layout is visible. The cart count is refreshed on resume and
 * whenever a recommended good changes the cart.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.GoodListAdapter2;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.GoodContent;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.vallania.ordersystem.cart.CartUpdater;
import com.vallania.ordersystem.util.FloatShopCarHelper;
import com.vallania.ordersystem.view.RecommendView_new;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

@Animation
@Header(cText = "常购清单")
public class BuyHistoryActivity extends HptBaseActivity implements AbPullToRefreshView.OnFooterLoadListener,
    AbPullToRefreshView.OnHeaderRefreshListener {

  @Id(R.id.simple_listview) private ListView listView;
  @Id(R.id.refresh_view) private AbPullToRefreshView pullView;
  @Id(R.id.recommend_view) private RecommendView_new recommendView;
  @Id(R.id.recommend_layout) private View emptyLayout;

  private GoodListAdapter2 adapter;
  /**
   * Attached in onCreate; refreshCount keeps its badge in step with the cart.
   */
  public FloatShopCarHelper cartHelper;
  /**
   * Page cursor for the next request, starting at 1; it is never lowered below 1.
   */
  private int pageNum = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    title = "常购清单";
    setContentView(R.layout.simple_pulltolistview);
    pullView.setOnFooterLoadListener(this);
    pullView.setOnHeaderRefreshListener(this);
    adapter = new GoodListAdapter2(this);
    // Tells the adapter which page number is the first, so setList(pageNum, ...) can tell a fresh
    // first page from a later one.
    adapter.setPageStart(pageNum);
    listView.setAdapter(adapter);
    cartHelper = new FloatShopCarHelper(this);
    cartHelper.attach();
    recommendView.setActivity(this);
    // Cart edits made from recommended goods only need the floating cart count refreshed.
    recommendView.setOnOperatorGoodListener(new CartUpdater.CartUpdateListener() {
      @Override public void onCartUpdated(UpdateShopCarBean.UpdateShopCarContent content) {
        cartHelper.refreshCount();
      }
    });
    // The empty layout stays visible until a response proves the list has items; onFooterLoad also
    // relies on this visibility as its guard.
    emptyLayout.setVisibility(View.VISIBLE);
    loadHistory(true);
  }

  @Override
  protected void onResume() {
    super.onResume();
    cartHelper.refreshCount();
    // Redraws rows on return so they reflect changes made on other screens.
    adapter.notifyDataSetChanged();
  }

  public void loadHistory(boolean isShowDialog) {
    ApiClient.getInstance().getBuyHistory(this, isShowDialog, pageNum, new HttpServer.HttpResponse() {
      @Override
      public void onSucceed(int requestId, String json) {
        pullView.onFooterLoadFinish();
        pullView.onHeaderRefreshFinish();
        ParseResult parseResult = JsonParser.parse(json, "content");
        if (parseResult.status == 0) {
          GoodContent content = JSON.parseObject(parseResult.json, GoodContent.class);
          adapter.setList(pageNum, content.list);
          // Visibility depends on the adapter's total across all loaded pages, not on the size of
          // this page.
          pullView.setVisibility(adapter.getList().size() > 0 ? View.VISIBLE : View.GONE);
          emptyLayout.setVisibility(adapter.getList().size() > 0 ? View.GONE : View.VISIBLE);
          // Load-more is off only on the last page. For example, with totalPage 3, pages 1 and 2
          // keep the footer and page 3 hides it. With totalPage 0, 1 != 0 leaves it enabled, and
          // the emptyLayout check in onFooterLoad then blocks paging.
          pullView.setLoadMoreEnable(pageNum != content.page.totalPage);
          pullView.getFooterView().setVisibility(pageNum == content.page.totalPage ? View.GONE : View.VISIBLE);
        } else {
          // Stepping back lets the next pull-up ask for the same page again.
          if (pageNum > 1) pageNum--;
          showToast(parseResult.msg);
        }
      }

      @Override
      public void onFailed(int requestId, String msg) {
        if (pageNum > 1) pageNum--;
        pullView.onFooterLoadFinish();
        pullView.onHeaderRefreshFinish();
      }
    });
  }

  @Override
  public void onFooterLoad(AbPullToRefreshView view) {
    // Paging is allowed only while the list is shown, that is, while the empty layout is GONE.
    if (emptyLayout.getVisibility() == View.GONE) {
      pageNum++;
      loadHistory(false);
    }
  }

  @Override
  public void onHeaderRefresh(AbPullToRefreshView view) {
    pageNum = 1;
    loadHistory(false);
  }
}
