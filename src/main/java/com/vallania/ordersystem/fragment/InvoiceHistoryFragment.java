/*
 * Shows invoice history pages for a selected invoice type in a pull-to-refresh list. A selection
 * strategy sets invoiceType to "1", "2" or "3" and loads. Pulling the header reloads page 1 and
 * pulling the footer requests the next page, both through loadInvoiceHistory with the shared
 * currentPage. Each response ends both pull animations and then either fills the adapter or shows
 * a toast.
 */
package com.vallania.ordersystem.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.IStrategy;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.fragment.KBaseTabFragment;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.MainActivity;
import com.vallania.ordersystem.adapter.InvoiceHistoryAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.InvoiceHistoryBean;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

public class InvoiceHistoryFragment extends KBaseTabFragment implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{

	@Id(R.id.invoice_history_pullview)
	private AbPullToRefreshView pullView;
	
	@Id(R.id.invoice_history_list)
	private ListView listView;
	
	@Id(R.id.invoice_history_empty)
	private View emptyView;
	
	@Id(R.id.invoice_history_empty_btn)
	private TextView emptyButton;
	
	/**
	 * Stays null until one of the selection strategies runs.
	 */
	private String invoiceType;
	
	private InvoiceHistoryAdapter adapter;
	
	private int currentPage = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_invoice_history, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		adapter = new InvoiceHistoryAdapter(mActivity);
		// The adapter starts from page 1, the same value currentPage begins with.
		adapter.setPageStart(currentPage);
		
		listView.setAdapter(adapter);
		
		emptyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goIntent(MainActivity.class);
			}
		});
	}
	
	public void loadInvoiceHistory(){
		ApiClient.getInstance().getInvoiceStatus((HmActivity) getActivity(), invoiceType, currentPage, new HttpServer.HttpResponse() {
			
			@Override
			public void onSucceed(int code, String content) {
				
				pullView.onHeaderRefreshFinish();
				pullView.onFooterLoadFinish();
				
				ParseResult result = JsonParser.parse(content, "content");
				// Both status and result must be 0. hasNextPage then decides whether the footer
				// can load more, and a missing list leaves the adapter's rows unchanged.
				if(result.status == 0 && result.result == 0){
					InvoiceHistoryBean bean = JSON.parseObject(result.json, InvoiceHistoryBean.class);
					pullView.setLoadMoreEnable(bean.hasNextPage);
					if(bean.list != null){
						adapter.setList(currentPage, bean.list);
					}
					// Visibility is decided by adapter.getList(). A null or empty list shows the
					// empty view and hides the pull view, and any rows do the reverse.
					emptyView.setVisibility(adapter.getList() == null || adapter.getList().size() == 0 ? View.VISIBLE : View.GONE);
					pullView.setVisibility(adapter.getList() == null || adapter.getList().size()==0 ? View.GONE : View.VISIBLE);
				}else {
					showToast(result.msg);
				}
				
			}
			
			@Override
			public void onFailed(int code, String content) {
				// currentPage keeps the value set before the request, so a failed footer load is
				// not stepped back.
				pullView.onHeaderRefreshFinish();
				pullView.onFooterLoadFinish();
				showToast(content);
			}
		});
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		currentPage = 1;
		loadInvoiceHistory();
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		currentPage++;
		loadInvoiceHistory();
	}
	
	public class SelectTypeOne implements IStrategy{

		@Override
		public void operate() {
			// currentPage is left as it is, so the new type is requested at whatever page the
			// counter holds.
			invoiceType = String.valueOf(1);
			loadInvoiceHistory();
		}
		
	}
	
	public class SelectTypeTwo implements IStrategy{

		@Override
		public void operate() {
			invoiceType = String.valueOf(2);
			loadInvoiceHistory();
		}
		
	}
	
	public class SelectTypeThree implements IStrategy{

		@Override
		public void operate() {
			invoiceType = String.valueOf(3);
			loadInvoiceHistory();
		}
		
	}
}
