/*
 * Lists the cart history page by page, with pull-to-refresh and load-more, and lets the user clear
 * all history or move one row into the cart. pageIndex is the shared page cursor. Footer load
 * increments it before requesting, header refresh resets it to 0, and each failed or null-list
 * response steps it back so the next footer load asks for the same page. Moving a row first calls
 * CartHelper, and only when the cart update is reported does it delete the row on the server and
 * then locally. When the list becomes empty after a delete or a full clear, a dialog is shown with
 * this activity as its close listener, and finishPage ends the screen.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.TraceListAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.CartHelper;
import com.vallania.ordersystem.dialog.DeleteConfirmDialog;
import com.vallania.ordersystem.bean.MixBean;
import com.vallania.ordersystem.bean.MixContent;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.vallania.ordersystem.cart.CartUpdater;
import com.vallania.ordersystem.util.FloatShopCarHelper;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

/**
 * 购物车痕迹
 */
@Animation
@Header(cText = "购物车痕迹")
public class ShopCarHistoryActivity extends HptBaseActivity implements android.view.View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener,TraceListAdapter.OnDeleteListener,DeleteConfirmDialog.CancelListener,DeleteConfirmDialog.LotteryCloseListener {
	@Id(R.id.simple_listview)    private ListView              listView;
	@Id(R.id.refresh_view)       private AbPullToRefreshView   refreshView;
	private TraceListAdapter                                   adapter;
	private FloatShopCarHelper                                helper;
	/**
	 * Reused for the clear-all prompt and the empty-list notice. Each use builds a new dialog, and
	 * a failed clear request dismisses whichever one is held here.
	 */
	private DeleteConfirmDialog                                confirmDialog;
	/**
	 * Both the first load and pull-to-refresh request page 0.
	 */
	private int                                                pageIndex=0, firstPage=1;
	private long                                               lastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_traces_pulltolistview);
		
		// The title's right text serves as the clear-all button.
		titleRightText.setText("清空痕迹");
		titleRightText.setVisibility(View.VISIBLE);
		adapter = new TraceListAdapter(this);
		// Passes the starting page value, 0, to the adapter before any data arrives.
		adapter.setPageStart(pageIndex);
		adapter.setOnDeleteListener(this);
		refreshView.setOnFooterLoadListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		titleRightText.setOnClickListener(this);
		helper = new FloatShopCarHelper(this);
		helper.attach();
		listView.setAdapter(adapter);
		
		// Only this first load passes true for the full loading indicator; footer loads and
		// refreshes pass false.
		loadHistory(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		helper.refreshCount();
		// Only redraws the current rows; resuming does not fetch again.
		adapter.notifyDataSetChanged();
	}

	public void loadHistory(boolean isFullLoading) {// 加载页面
		ApiClient.getInstance().getShopCarHistory(this, isFullLoading, pageIndex,
				new HttpServer.HttpResponse() {
					@Override
					public void onSucceed(int what, String json) {
						// Both finish calls run because the request may have come from either the
						// header or the footer.
						refreshView.onHeaderRefreshFinish();
						refreshView.onFooterLoadFinish();
						ParseResult result = JsonParser.parse(json, "content");// 解析业务状态码
						if (result.status != 0) {// 业务错误
							showToast(result.msg);
							// Undoes the footer's increment so the next load retries the same
							// page. At page 0 there is nothing to undo.
							if (pageIndex > 0) pageIndex--;
						} else {// 业务请求成功
							MixContent mixContent = JSON.parseObject(result.json, MixContent.class);
							// When the list is null, the current rows are left as they are and
							// the page number steps back.
							if (mixContent.list !=null) {
								adapter.setList(pageIndex, mixContent.list);
								// Load-more and the footer stay on until pageIndex equals
								// totalPage. For example, with totalPage 3, pages 0 to 2 keep them
								// on and page 3 turns them off.
								refreshView.setLoadMoreEnable(pageIndex != mixContent.page.totalPage);
								refreshView.getFooterView().setVisibility(pageIndex==mixContent.page.totalPage?View.GONE:View.VISIBLE);
							} else if (pageIndex > 0) {
								pageIndex--;
							}
						}
					}

					@Override
					public void onFailed(int what, String error) {
						refreshView.onHeaderRefreshFinish();
						refreshView.onFooterLoadFinish();
						showToast(error);
						// Same rollback as the business-error case, applied to a network failure.
						if (pageIndex > 0) pageIndex--;
					}
				});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {// 加载下一页
		// The page number is incremented before the request, and a failure rolls it back.
		pageIndex++;
		loadHistory(false);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {// 从新拉去第一页的数据
		// Reset to 0 so the refresh asks for the first page again.
		pageIndex=0;
		loadHistory(false);
	}
	
	
	/**
	 * 删除操作
	 * @param position 列表的列位置
	 * @param productId 列表项的 bargin
	 * @param cacheId   列表项的 id
	 */
	private void delete(final int position, String productId, final String cacheId) {
		// Sends both the cache id and the product id to the server. On success the row is found by
		// cache id alone.
		ApiClient.getInstance().deleteShopCarHistory(this, cacheId, productId,
				new HttpServer.HttpResponse() {
					@Override
					public void onSucceed(int what, String json) {
						ParseResult result = JsonParser.parse(json, "content");
						if (result.status != 0) {
							showToast(result.msg);
						} else {// 业务请求成功
							// Removes the row whose id matches cacheId, since positions may have
							// shifted since the delete began.
							for (int i = 0; i < adapter.getList().size(); i++) {
								if (TextUtils.equals(cacheId, adapter.getList().get(i).id)) {
									adapter.getList().remove(i);
									break;
								}
							}
							adapter.notifyDataSetChanged();
							showToast(R.string.t1045);
							// An emptied list triggers the t1046 notice, whose close listener
							// leads to finishPage.
							if(adapter.getList().size()==0){
								confirmDialog = new DeleteConfirmDialog(ShopCarHistoryActivity.this);
								confirmDialog.setMessage(getString(R.string.t1046));
								confirmDialog.setCloseListener((DeleteConfirmDialog.LotteryCloseListener) ShopCarHistoryActivity.this);
								confirmDialog.show();
							}
						}
					}

					@Override
					public void onFailed(int what, String error) {}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			// The confirm dialog's cancel listener is this activity, so onCancel below is what
			// sends the clear-all request.
			confirmDialog = new DeleteConfirmDialog(ShopCarHistoryActivity.this);
			confirmDialog.setMessage(getString(R.string.t1047));
			confirmDialog.setCancelListener((DeleteConfirmDialog.CancelListener) ShopCarHistoryActivity.this);
			confirmDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel() {// 清除全部历史
		ApiClient.getInstance().clearShopCarHistory(this, new HttpServer.HttpResponse() {
			@Override
			public void onSucceed(int what, String json) {
				// Clears the local list only when the business status code reports success.
				ParseResult result = JsonParser.parse(json, "content");
				if (result.status != 0) {
					showToast(result.msg);
					return;
				}
				// Clears the adapter's list in place and redraws, then shows the same empty-list
				// notice used after the last delete.
				adapter.getList().clear();
				adapter.notifyDataSetChanged();
				confirmDialog = new DeleteConfirmDialog(ShopCarHistoryActivity.this);
				confirmDialog.setMessage(getString(R.string.t1046));
				confirmDialog.setCloseListener((DeleteConfirmDialog.LotteryCloseListener) ShopCarHistoryActivity.this);
				confirmDialog.show();
			}

			@Override
			public void onFailed(int what, String error) {
				showToast(getString(R.string.t1048));
				// Dismisses the dialog currently held in confirmDialog.
				confirmDialog.dismiss();
			}
		});
	}

	@Override
	public void finishPage() {
		// Reached through the close listener set on the empty-list notice dialogs.
		finish();
	}



	@Override
	public void onDeleteItem(final int position) {
		// The row is read by position when the callback fires, so the position must still be valid
		// in the adapter's list.
		final MixBean bean = (MixBean) adapter.getList().get(position);
		CartHelper.addHistoryItemToCart(this, bean, new CartUpdater.CartUpdateListener() {// 一定要保证加入购物车成功后才手动删除对应的列表项
			@Override public void onCartUpdated(UpdateShopCarBean.UpdateShopCarContent content) {
				// The floating count is refreshed first. The row is then deleted using bargin as
				// the product id and id as the cache id.
				helper.refreshCount();
				delete(position, bean.bargin, bean.id);
			}
		});
	}
}
