/*
 * Shows a paged list of the user's favourite goods, with an edit mode for deleting several at
 * once. The title-bar text switches between the t100 and t101 labels, and that text is the
 * edit-mode state: it drives the adapter's edit mode, the bottom delete bar and the floating cart.
 * Deletion asks for confirmation in a DeleteConfirmDialog; after a successful delete the list
 * reloads from page 1. When the list is empty, edit mode is always exited and the toggle is
 * hidden.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.GoodListAdapter2;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.CollectService;
import com.vallania.ordersystem.bean.BaseEntity;
import com.vallania.ordersystem.bean.GoodContent;
import com.vallania.ordersystem.callback.CollectListener;
import com.vallania.ordersystem.dialog.DeleteConfirmDialog;
import com.vallania.ordersystem.util.FloatShopCarHelper;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

/** 收藏列表页面 */
@Animation
@Header(cText = "我的收藏")
public class CollectListActivity extends HptBaseActivity implements View.OnClickListener,
    AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener,
    DeleteConfirmDialog.DeleteConfirmListener, DeleteConfirmDialog.CancelListener {
  @Id(R.id.pull_view) private AbPullToRefreshView pullView;
  @Id(R.id.collect_list) private ListView listView;
  @Id(R.id.collect_allCheck) private CheckBox allCheck;
  @Id(R.id.collect_delete) private Button deleteButton;
  @Id(R.id.collect_bottom_layout) private View bottomLayout;
  @Id(R.id.empty_view) private View emptyView;

  private FloatShopCarHelper cartHelper;
  private GoodListAdapter2 adapter;
  /**
   * Page cursor: reset to 1 by refresh and successful deletion, incremented by pull-up, stepped
   * back by onFailed.
   */
  private int pageNum = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_collect_list);
    cartHelper = new FloatShopCarHelper(this);
    cartHelper.attach();
    adapter = new GoodListAdapter2(this);
    adapter.setPageStart(pageNum);
    // The title text starts as t100; onClick compares against this label to decide which mode to
    // enter.
    titleRightText.setText(R.string.t100);
    titleRightText.setOnClickListener(this);
    pullView.setOnHeaderRefreshListener(this);
    pullView.setOnFooterLoadListener(this);
    allCheck.setOnClickListener(this);
    deleteButton.setOnClickListener(this);
    listView.setAdapter(adapter);
    loadCollects(true);
  }

  @Override
  protected void onResume() {
    super.onResume();
    cartHelper.refreshCount();
  }

  /**
   * 加载商品收藏列表
   */
  private void loadCollects(boolean isShowDialog) {
    ApiClient.getInstance().getCollectList(this, pageNum, isShowDialog, new HttpServer.HttpResponse() {
      @Override
      public void onSucceed(int requestId, String json) {
        pullView.onFooterLoadFinish();
        pullView.onHeaderRefreshFinish();
        ParseResult parseResult = JsonParser.parse(json, "content");
        if (parseResult.status == 0) {
          GoodContent content = JSON.parseObject(parseResult.json, GoodContent.class);
          adapter.setList(pageNum, content.list);
          // The edit toggle appears only once there is at least one item; refreshEmptyState hides
          // it again when the list is empty.
          if (adapter.getList().size() > 0) {
            showView(titleRightText);
          }
          // Load-more is turned off on the last page; for example, with totalPage 2 the footer
          // shows on page 1 and hides on page 2.
          pullView.setLoadMoreEnable(pageNum != content.page.totalPage);
          pullView.getFooterView().setVisibility(pageNum == content.page.totalPage ? View.GONE : View.VISIBLE);
          refreshEmptyState();
        } else {
          showToast(parseResult.msg);
        }
      }

      @Override
      public void onFailed(int requestId, String msg) {
        // Stepping back lets the next pull-up request the same page again.
        if (pageNum > 1) {
          pageNum--;
        }
        pullView.onFooterLoadFinish();
        pullView.onHeaderRefreshFinish();
        showToast(msg);
      }
    });
  }

  /**
   * Swaps between the empty view and the list based on the adapter's total item count.
   */
  private void refreshEmptyState() {
    emptyView.setVisibility(adapter.getList().size() > 0 ? View.GONE : View.VISIBLE);
    pullView.setVisibility(adapter.getList().size() > 0 ? View.VISIBLE : View.GONE);
    // An empty list cannot be edited, so edit mode, the bottom bar and the toggle are cleared and
    // the floating cart returns.
    if (adapter.getList().size() == 0) {
      adapter.setEditMode(false);
      hideGone(bottomLayout, titleRightText);
      cartHelper.show();
    }
  }

  @Override
  public void onHeaderRefresh(AbPullToRefreshView view) {
    pageNum = 1;
    loadCollects(false);
  }

  @Override
  public void onFooterLoad(AbPullToRefreshView view) {
    // There is no guard here; paging stops only because the footer is disabled on the last page.
    pageNum++;
    loadCollects(false);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.collect_allCheck:
        // The checkbox's new state is copied to every item in the adapter.
        adapter.setAllChecked(allCheck.isChecked());
        break;
      case R.id.collect_delete:
        int count = adapter.getCheckedCount();
        // With nothing checked, a t103 toast is shown instead of the dialog; otherwise the count
        // is formatted into the t122 message.
        if (count == 0) {
          showToast(getString(R.string.t103));
        } else {
          DeleteConfirmDialog dialog = new DeleteConfirmDialog(this);
          dialog.setCancelListener((DeleteConfirmDialog.CancelListener) this);
          dialog.setDeleteConfirmListener((DeleteConfirmDialog.DeleteConfirmListener) this);
          dialog.setMessage(getString(R.string.t122, count));
          dialog.show();
        }
        break;
      case R.id.title_right_text:
        String rightText = titleRightText.getText().toString();
        // Both ifs compare against rightText, which is captured before the first branch changes
        // the label, so exactly one branch runs per tap. For example, t100 enters edit mode and
        // the second if still sees t100 and is skipped.
        if (TextUtils.equals(rightText, getString(R.string.t100))) {
          titleRightText.setText(R.string.t101);
          adapter.setEditMode(true);
          showView(bottomLayout);
          cartHelper.hide();
        }
        if (TextUtils.equals(rightText, getString(R.string.t101))) {
          titleRightText.setText(R.string.t100);
          adapter.setEditMode(false);
          hideGone(bottomLayout);
          cartHelper.show();
        }
        break;
    }
  }

  @Override
  public void onDeleteConfirm() {
    // Deletes the adapter's checked ids. Status 0 shows t106 and reloads page 1 with a dialog; any
    // other status gives no feedback. Edit mode stays on after the reload unless the list comes
    // back empty.
    CollectService.deleteCollects(this, adapter.getCheckedIds(), new CollectListener() {
      @Override
      public void onResult(BaseEntity entity) {
        if (entity.status == 0) {
          showToast(getString(R.string.t106));
          pageNum = 1;
          loadCollects(true);
        }
      }
    });
  }

  /**
   * Runs when the dialog is cancelled and leaves edit mode, doing the same work as tapping the
   * t101 label.
   */
  @Override
  public void onCancel() {
    // Confirming the dialog also leaves edit mode and restores the title text to t100.
    titleRightText.setText(R.string.t100);
    adapter.setEditMode(false);
    hideGone(bottomLayout);
    cartHelper.show();
  }

}
