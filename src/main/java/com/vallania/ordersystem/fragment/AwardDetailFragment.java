/*
 * Loads award detail pages through ApiClient and reshapes them for AwardDetailAdapter by tab:
 * position 1 uses the day list, 2 the month list and 3 the year list. Each nested IStrategy starts
 * a load, and PullRefreshStrategy also becomes the XListView listener. Once it is registered,
 * pulling down reloads page 1 and pulling up requests the next page. pageNo is shared by all of
 * them and by the response callbacks, which step it back when a later page fails.
 */
package com.vallania.ordersystem.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.IStrategy;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.fragment.KBaseTabFragment;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.AwardDetailAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.AwardDetailBean;
import com.vallania.ordersystem.bean.AwardDetailDay;
import com.vallania.ordersystem.bean.AwardDetailMonthAndYear;
import com.vallania.ordersystem.view.XListView;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AwardDetailFragment extends KBaseTabFragment{

	@Id(R.id.detail_listview)
	private XListView detailListView;
	
	@Id(R.id.txtEmpty)
	private TextView emptyText;
	
	private AwardDetailAdapter adapter;
	
	private static final int TAB_FIRST =1;
	private static final int TAB_SECOND =2;
	
	private int pageNo = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return  inflater.inflate(R.layout.fragment_award_detail, null);	
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		adapter = new AwardDetailAdapter(mActivity);
		adapter.setCurrentPosition(getCurrentPosition());
		detailListView.setAdapter(adapter);
	}
	
	/**
	 * pageNo must already hold the page to request, because the callback reads it again when
	 * handing the result to the adapter; isReload is passed to ApiClient unchanged.
	 */
	private void loadAwardDetail(final boolean isReload){
		ApiClient.getInstance().requestAwardDetail((HmActivity) mActivity, pageNo, isReload, new HttpServer.HttpResponse() {
			
			@Override
			public void onSucceed(int statusCode, String content) {
				
				// Only the first tab turns pulling back on, so on other tabs a reload strategy
				// leaves it switched off after the response.
				if(getCurrentPosition() == TAB_FIRST){
					detailListView.setPullLoadEnable(true);
					detailListView.setPullRefreshEnable(true);
				}				
				
				detailListView.stopRefresh();
				detailListView.stopLoadMore();
				
				AwardDetailBean bean = JSON.parseObject(content,AwardDetailBean.class);
				final List<AwardDetailBean> beanList = new ArrayList<AwardDetailBean>();
				beanList.add(bean);
				
				if(bean != null && bean.content != null){
					if(getCurrentPosition() == TAB_FIRST){
						if(beanList.get(0).content.day != null){
							//将上一页没有insert null时item为null过滤掉
							if(adapter.getAwardDetailBean() != null && pageNo > 1){
								// The adapter's previous page still holds the null separators.
								// They are stripped before the new page's days are appended to
								// that earlier list, which then gets its separators again.
								removeNullDays(adapter.getAwardDetailBean().content.day).addAll(beanList.get(0).content.day);
								// The separator pass runs over the merged list, so the page
								// boundary is covered too. If the old page ended with day B and
								// the new page starts with C, the merged list reads ..., B, null,
								// C, while two B entries stay together.
								adapter.getAwardDetailBean().content.day = insertDaySeparators(adapter.getAwardDetailBean().content.day);
							}
							beanList.get(0).content.day = insertDaySeparators(beanList.get(0).content.day);
							adapter.setList(pageNo, beanList);
						}
					}
					if(getCurrentPosition() == TAB_SECOND){
						if(beanList.get(0).content.month != null){
							beanList.get(0).content.month = buildMonthYearItems(beanList.get(0).content.month, 1);
							adapter.setList(pageNo, beanList);
						}
					}
					if(getCurrentPosition() == 3){
						if(beanList.get(0).content.year != null){
							beanList.get(0).content.year = buildMonthYearItems(beanList.get(0).content.year, 2);
							adapter.setList(pageNo, beanList);
						}
					}
				}
			}
			
			@Override
			public void onFailed(int statusCode, String content) {
				if(getCurrentPosition() == TAB_FIRST){
					detailListView.setPullLoadEnable(true);
					detailListView.setPullRefreshEnable(true);
				}
				detailListView.stopRefresh();
				detailListView.stopLoadMore();
				// Undoes the increment from onLoadMore so the next pull-up asks for the same page
				// again; page 1 is never lowered.
				if(pageNo > 1){
					pageNo--;
				}
				
			}
		});
	}
	
	//将有可能为空的返回时间层过滤掉
	private List<AwardDetailDay> removeNullDays(List<AwardDetailDay> days){
		// Works in place and returns the same list, so the caller can append the next page to it
		// directly.
		Iterator<AwardDetailDay> iterator = days.iterator();
		while (iterator.hasNext()) {
			AwardDetailDay obj = iterator.next();
			if(obj == null){
				iterator.remove();
			}
		}
		return days;
	}
	
	//分隔符-->null
	private List<AwardDetailDay> insertDaySeparators(List<AwardDetailDay> days){
		// Builds a new list with a null after each entry whose createtime differs from the next
		// one's. Traced with A, A, B, it adds A, then A and null, then B, giving A, A, null, B. An
		// empty input gives an empty list.
		List<AwardDetailDay> list = new ArrayList<AwardDetailDay>();
		AwardDetailDay item = null;
		AwardDetailDay day = null;
		for (int i = 0; i < days.size(); i++) {
			item = days.get(i);
			// At the last index day is not reassigned and still holds that last entry, so the
			// comparison matches and no trailing separator is added.
			if(i +1 < days.size()){
				day = days.get(i +1);
			}
			if(day != null){
				if(item.createtime.equals(day.createtime)){
					list.add(item);
				}else {
					list.add(item);
					if(i != days.size() - 1){
						list.add(null);
					}
				}
			}else if(days.size() == 1){
				// a single entry has no following entry to compare with
				list.add(item);
			}
		}	
		return list; 
	}
	
	/**
	 * Turns each summary into an income row and a pay row, both carried in money, with a null
	 * between summaries but not after the last. Flag 1 copies month and flag 2 copies year. Two
	 * summaries give income, pay, null, income, pay, and a null input gives an empty list.
	 */
	private List<AwardDetailMonthAndYear> buildMonthYearItems(List<AwardDetailMonthAndYear> days,int flag){
		List<AwardDetailMonthAndYear> list = new ArrayList<AwardDetailMonthAndYear>();
		AwardDetailMonthAndYear item = null;
		if(days != null){
			for (int i = 0; i < days.size(); i++) {
				item = days.get(i);
				AwardDetailMonthAndYear income = new AwardDetailMonthAndYear();
				AwardDetailMonthAndYear pay = new AwardDetailMonthAndYear();
				//按月查询
				if(flag == 1){
					income.month = item.month;
					pay.month = item.month;
				}
				//按年查询
				if(flag ==  2){
					income.year = item.year;
					pay.year = item.year;
				}
				income.money = item.income;
				pay.money = item.pay;
				list.add(income);
				list.add(pay);
				if(i != days.size() - 1){
					list.add(null);
				}
				
			}
		}
		return list; 
	}
	
	public class ReloadStrategy implements IStrategy{
		@Override
		public void operate() {
			// Pulling stays off until a first-tab response or PullRefreshStrategy enables it
			// again, and the request restarts at page 1.
			detailListView.setPullLoadEnable(false);
			detailListView.setPullRefreshEnable(false);	
			pageNo = 1;
			hideGone(detailListView.getFooter());
			loadAwardDetail(true);
		}
	}
	
	public class ReloadFooterStrategy implements IStrategy{
	
		@Override
		public void operate() {
			detailListView.setPullLoadEnable(false);
			detailListView.setPullRefreshEnable(false);
			hideGone(detailListView.getFooter());
			pageNo = 1;
			loadAwardDetail(true);
		}
		
	}
	
	public class PullRefreshStrategy implements IStrategy, XListView.XListViewListener{
		@Override
		public void operate() {
			// Registering this object means later pull gestures call onRefresh and onLoadMore;
			// operate itself keeps the current pageNo.
			detailListView.setXListViewListener(this);
			detailListView.setPullRefreshEnable(true);
			detailListView.setPullLoadEnable(true);
			loadAwardDetail(true);
		}

		@Override
		public void onRefresh() {
			pageNo = 1;
			loadAwardDetail(false);
		}

		@Override
		public void onLoadMore() {
			pageNo++;
			loadAwardDetail(false);
		}
	}
}
