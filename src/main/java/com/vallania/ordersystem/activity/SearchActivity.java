/*
 * Runs a product search screen in which typed text, hot-word tags, history rows, suggestion rows,
 * speech results and a launch keyword all lead into searchWithNormalSort or the two sort toggles.
 * These set sortType, sortOrder and page, and then call requestSearch. requestSearch sends the
 * keyword, correction key, page and sort to ApiClient. On success it fills the result adapter,
 * records the keyword in history and shows a correction header. The suggestEnabled flag is cleared
 * before the code sets the input text, so afterTextChanged skips fetching suggestions; a search
 * response sets it back. History is kept as JSON in preferences, capped at 10 entries. Layout
 * changes of the content root detect the keyboard and show or hide the speech button.
 */
package com.vallania.ordersystem.activity;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.GoodListAdapter2.OnGoodItemActionListener;
import com.vallania.ordersystem.adapter.GoodListAdapter2;
import com.vallania.ordersystem.adapter.SearchBeanAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.CartHelper;
import com.vallania.ordersystem.app.PageLifecycleManager;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.SpeechHelper;
import com.vallania.ordersystem.bean.BaseGoodData;
import com.vallania.ordersystem.bean.CorrectWord;
import com.vallania.ordersystem.bean.GoodContent;
import com.vallania.ordersystem.bean.SearchBean;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.vallania.ordersystem.cart.CartUpdater;
import com.vallania.ordersystem.dialog.ConfirmDialog;
import com.vallania.ordersystem.util.FloatShopCarHelper;
import com.vallania.ordersystem.util.ViewLocationUtil;
import com.vallania.ordersystem.view.FlowLayout;
import com.vallania.ordersystem.view.SpeechSearchView;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;
import com.kz.android.util.KInputMethod;
import com.kz.android.util.KLog;
import com.kz.android.util.KSPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
* Object : 搜索业务逻辑类
*/ 
@Animation
@Header(cLayout = R.layout.title_search)
public class SearchActivity extends HptBaseActivity implements View.OnClickListener, View.OnLayoutChangeListener, 
													AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener,
													OnGoodItemActionListener{
	
	/**
	 * Intent extra read in onCreate; when non-empty, the input is filled and a search runs at once
	 * through the confirm path.
	 */
	public static final String EXTRA_KEYWORD = "keyword";
	
	/**
	 * Values for sortType; the sales sort uses the literal 2 in toggleSortBuyNum and
	 * updateSortDrawables.
	 */
	public static final int SORT_NORMAL = 0;// 默认排序
	public static final int SORT_PRICE = 1;// 价格排序
	
	private static final int VIEW_TYPE_ONE = 1;
	private static final int VIEW_TYPE_TWO = 2;
	private static final int VIEW_TYPE_THREE = 2;
	
	@Id(R.id.search_title_input)
	private EditText searchInput;
	@Id(R.id.search_title_ensure)
	private TextView ensureView;
	
	@Id(R.id.search_content_hot)
	private FlowLayout hotFlowLayout;
	
	@Id(R.id.search_content_no_history)
	private TextView emptyHistoryView;
	@Id(R.id.search_content_clear_history)
	private TextView clearHistoryView;
	 
	@Id(R.id.search_content_normal)
	private LinearLayout normalLayout;
	
	private ConfirmDialog historyDialog;
	
	/**
	 * One-based page of results to request. Each new search resets it to 1, a footer load
	 * increments it, and a failed load-more rolls it back.
	 */
	private int page = 1;
	
	@Id(R.id.search_title_clear)
	private ImageView clearInputView;
	
	private FloatShopCarHelper loadingHelper;
	
	@Id(R.id.speech_search_view)
	private SpeechSearchView speechView;
	
	/**
	 * Set in onCreate to a third of the display height. For example, on a 1920 px display the root
	 * bottom must rise by more than 640 px to count as the keyboard opening.
	 */
	private int keyboardThreshold;// 键盘高度的阈值，超出这个阈值认为是键盘弹出
	
	@Id(R.id.search_pull_view)
	private AbPullToRefreshView pullView;
	
	@Id(R.id.search_result_view)
	private View resultView;
	
	@Id(R.id.search_list_hint)
	private ListView hintList;
	@Id(R.id.search_result_list)
	private ListView resultList;
	@Id(R.id.search_history_list)
	private ListView historyList;
	
	@Id(R.id.search_sort_normal)
	private TextView sortNormalView;
	@Id(R.id.search_sort_price)
	private TextView sortPriceView;
	@Id(R.id.search_sort_buyNum)
	private TextView sortBuyNumView;
	
	@Id(R.id.rl_empty_view)
	private RelativeLayout emptyView;
	
	@Id(R.id.divider)
	private View dividerView;
	private GoodListAdapter2 resultAdapter;// 搜索结果列表适配器
	
	/**
	 * Shared with historyAdapter. recordHistory reloads it from preferences, sorted newest first,
	 * after every change.
	 */
	private List<SearchBean> historyBeans = new ArrayList<>();
	private SearchBeanAdapter historyAdapter;
	private SearchBeanAdapter hintAdapter;
	
	/**
	 * Latest keyword searched. Responses whose captured keyword differs from this field are
	 * dropped.
	 */
	public String keyword;
	/**
	 * Cleared for page-1 requests, then set from the response's curKey so later pages of the same
	 * search send it.
	 */
	public String correctKey;// 纠错词
	
	/**
	 * When false, afterTextChanged hides the hint list instead of requesting suggestions, and late
	 * suggestion responses are ignored. A search success or a tap on the input sets it back to
	 * true.
	 */
	private boolean suggestEnabled = true;
	
	private int sortType;// 排序类型 0 默认排序 1 价格排序 2 销量排序
	/**
	 * Either 1 or 2; the price and sales toggles flip it on each tap. updateSortDrawables shows
	 * the up icon for 1 and the down icon for 2.
	 */
	private int sortOrder = 1;
	/**
	 * Passed to ApiClient.search; true for fresh searches, false only when the correction header
	 * is tapped.
	 */
	private boolean resetSearch = true;
	
	private LinearLayout headerLayout;
	private TextView correctWordView;// 纠错词控件
	private View headerView;// 纠错词父控件
	
	/**
	 * These three flags feed Sensor.trackSearch. Each entry path sets its own flag and clears the
	 * other two.
	 */
	private boolean fromHistory;// 本次搜索是否从历史记录进行的搜索
	private boolean fromHotWords;// 本次搜索是否从热词进行的搜索
	private boolean fromSpeech;// 本次搜索是否从语音进行的搜索
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "搜索页面";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_new);
		
		loadingHelper = new FloatShopCarHelper(this);
		loadingHelper.setGravity(Gravity.BOTTOM | Gravity.START);
		loadingHelper.attach();
		
		historyDialog = new ConfirmDialog(this);
		// The cleared list is saved before recordHistory(null) reloads from preferences. The saved
		// "[]" is a non-empty string, so loadHistory replaces the list with an empty one; without
		// the save, the reload would restore the old entries.
		historyDialog.setOnHistoryClearListener(new ConfirmDialog.OnHistoryClearListener() {
			
			@Override
			public void onClear() {
				historyBeans.clear();
				historyAdapter.notifyDataSetChanged();
				
				saveHistory();
				recordHistory(null);
				
				scheduleEmptyTask();
			}
		});
		
		hintAdapter = new SearchBeanAdapter(this);
		hintList.setAdapter(hintAdapter);
		// Suggestion tap: suggestEnabled is cleared before setText, so the text change does not
		// fetch suggestions again; then a default-sort search runs.
		hintAdapter.setOnSearchWordClickListener(new SearchBeanAdapter.OnSearchWordClickListener() {
			
			@Override
			public void onWordClick(String keyword) {
				SearchActivity.this.keyword = keyword;
				suggestEnabled = false;
				page = 1;
				searchInput.setText(keyword);
				resetSearch = true;
				searchWithNormalSort();
			}
		});
		
		historyAdapter = new SearchBeanAdapter(this);
		// History tap marks the search as coming from history before running a default-sort search
		// on the stored word.
		historyAdapter.setOnSearchWordClickListener(new SearchBeanAdapter.OnSearchWordClickListener() {
			
			@Override
			public void onWordClick(String keyword) {
				fromHistory = true;
				fromHotWords = false;
				fromSpeech = false;
				
				suggestEnabled = false;
				
				SearchActivity.this.keyword = keyword;
				searchInput.setText(keyword);
				resetSearch = true;
				searchWithNormalSort();
			}
		});
		historyList.setAdapter(historyAdapter);
		
		ensureView.setOnClickListener(this);
		clearHistoryView.setOnClickListener(this);
		clearInputView.setOnClickListener(this);
		pullView.setOnFooterLoadListener(this);
		pullView.setOnHeaderRefreshListener(this);
		
		sortNormalView.setOnClickListener(this);
		sortPriceView.setOnClickListener(this);
		sortBuyNumView.setOnClickListener(this);
		
		searchInput.setFocusableInTouchMode(true);
		
		// The correction header is added once, before setAdapter, since older ListView versions
		// require headers to be added first.
		headerView = LayoutInflater.from(this).inflate(R.layout.layout_search_header_view, null, false);
		headerLayout = (LinearLayout) headerView.findViewById(R.id.ll_header);
		correctWordView = (TextView) headerView.findViewById(R.id.tv_correct);
		resultList.addHeaderView(headerView);// 搜索列表添加纠错词控件
		// The inner layout stays hidden until showCorrectWord receives both an original key and a
		// corrected key.
		headerLayout.setVisibility(View.GONE);
		
		resultAdapter = new GoodListAdapter2(this);
		resultAdapter.setOnResultLoadMoreListener(new GoodListAdapter2.OnResultLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				loadingHelper.refreshCount();
			}
		});
		resultAdapter.setPageStart(page);
		resultList.setAdapter(resultAdapter);
		
		loadHotWords();
		bindListeners();
		// With null, recordHistory only loads the stored history and sets the empty-history and
		// clear-history views.
		recordHistory(null);
		
		PageLifecycleManager.getInstance().attach(this);
		
		SpeechHelper.getInstance().setActivity(this);
		// Speech result: the text is put in the input with the cursor at the end, and a
		// default-sort search runs, marked as from speech.
		speechView.setOnSpeechListener(new SpeechSearchView.OnSpeechListener() {
			
			@Override
			public void result(String keyword) {
				suggestEnabled = false;
				searchInput.setText(keyword);
				searchInput.setSelection(keyword.length());
				SearchActivity.this.keyword = keyword;
				fromHotWords = false;
				fromHistory = false;
				fromSpeech = true;
				
				resetSearch = true;
				searchWithNormalSort();
			}
		});
		
		// Listens on the content root, whose bottom moves when the keyboard opens or closes;
		// onLayoutChange reads that change.
		findViewById(android.R.id.content).addOnLayoutChangeListener(this);
		
		keyboardThreshold = getWindowManager().getDefaultDisplay().getHeight() / 3;
		
		// Enter is consumed on both down and up, but the search runs only on ACTION_UP, so one key
		// press yields one search.
		searchInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						KInputMethod.dowm(SearchActivity.this, searchInput);
						SearchActivity.this.onClick(ensureView);
					}
					
					return true;
				}

				return false;
			}
		});
		
		speechView.hideBtn();
		
		// A launch keyword fills the input and takes focus away from it. onClick(ensureView) then
		// reuses the confirm path, which reads the input text back as the keyword.
		String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
		if (!TextUtils.isEmpty(keyword)) {// 搜索词不为空
			this.keyword = keyword;
			searchInput.setText(keyword);
			searchInput.setFocusableInTouchMode(false);
			searchInput.clearFocus();
			
			suggestEnabled = false;
			onClick(ensureView);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		KLog.i("onResume");
		// Refreshes the cart count and redraws the result rows on each return to the screen.
		loadingHelper.refreshCount();
		
		if (resultAdapter != null) {
			resultAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onLayoutChange(final View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		// Zero bottoms are skipped so the first layout pass is not read as a keyboard change. A
		// drop in bottom beyond the threshold means the keyboard opened; a rise beyond it means it
		// closed.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {// 键盘弹出
			
			speechView.showBtn();
			
			// The button's global visible rect is read 300 ms after showBtn, giving the newly
			// shown button time to be laid out first.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Rect rect = new Rect();
					speechView.getTouchBtn().getGlobalVisibleRect(rect);
					ViewLocationUtil.showAtRect(SearchActivity.this, rect);
				}
			}, 300);
			
			
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {// 键盘隐藏
			speechView.hideBtn();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the attach call in onCreate.
		PageLifecycleManager.getInstance().detach();
	}
	
	private void bindListeners(){
		searchInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				suggestEnabled = true;
			}
		});
		// Empty text clears the results, hides the hint list and the clear button, and resets page
		// and resetSearch. Non-empty text shows the clear button and requests suggestions only
		// while suggestEnabled is true.
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(searchInput.getText().toString())){
					hintList.setVisibility(View.GONE);
					clearInputView.setVisibility(View.GONE);
					resultAdapter.clear();
					hintList.setVisibility(View.GONE);
					updateResultVisibility();
					
					scheduleEmptyTask();
					
					page = 1;
					resetSearch = true;
					
				} else {// 动态加载搜索词
					clearInputView.setVisibility(View.VISIBLE);
					
					if (!suggestEnabled) {// 选择搜索词，不刷新搜索词
						hintList.setVisibility(View.GONE);
					} else {
						loadHintWords(s.toString());
					}
				}
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {int viewId = v.getId();
		
		switch (viewId) {
		case R.id.search_title_clear:// 清除搜索框内容
			searchInput.setText("");
			
			hintList.setVisibility(View.GONE);
			
			scheduleEmptyTask();
			
			resultAdapter.clear();
			updateResultVisibility();
			
			page = 1;
			resetSearch = true;
			
			break;
		case R.id.search_title_ensure:// 确定搜索
			keyword = searchInput.getText().toString();
			// An empty input shows a toast and returns before the tag check, so no request is
			// sent.
			if (TextUtils.isEmpty(keyword)) {
				showToast(R.string.error_t9);
				return;
			}
			
			page = 1;
			resetSearch = true;
			searchWithNormalSort();
			
			break;
		case R.id.search_content_clear_history:// 清空搜索历史
			historyDialog.show();
			break;
			
		case R.id.search_sort_normal:
			searchWithNormalSort();
			break;
			
		case R.id.search_sort_price:
			toggleSortPrice();
			break;
		case R.id.search_sort_buyNum:
			toggleSortBuyNum();
			break;
		}
		
		if (v.getTag() != null && v.getTag() instanceof String) {
			
			// Only views whose parent is hotFlowLayout are marked as hot-word searches; other
			// tagged views keep the current flags.
			if (v.getParent() == hotFlowLayout) {
				fromHotWords = true;
				fromHistory = false;
				fromSpeech = false;
			}
			
			keyword = (String) v.getTag();
			suggestEnabled = false;
			searchInput.setText(keyword);
			
			page = 1;
			resetSearch = true;
			searchWithNormalSort();
			
			KInputMethod.dowm(this, searchInput);
		}
	}
	
	/**
	 * 默认排序
	 */
	private void searchWithNormalSort() {
		// Resets to default sort and page 1. The keyword is read from the input, not from the
		// field, so callers set the input text first.
		sortType = SORT_NORMAL;
		page = 1;
		suggestEnabled = false;
		keyword = searchInput.getText().toString();
		requestSearch(keyword, true);
		
		sortNormalView.setTextColor(getResources().getColor(R.color.cF23030));
		sortPriceView.setTextColor(getResources().getColor(R.color.c666666));
		sortBuyNumView.setTextColor(getResources().getColor(R.color.c666666));
		
		updateSortDrawables();
	}
	
	/**
	 * 价格排序
	 */
	private void toggleSortPrice() {
		// Switching to price sort resets sortOrder to 1, and the flip below then sends 2. For
		// example, the first tap sends order 2 with the down icon, and a second tap sends 1 with
		// the up icon.
		if (sortType != SORT_PRICE) {
			sortOrder = 1;
		}
		sortType = SORT_PRICE;
		
		if (sortOrder == 1) {
			sortOrder = 2;
		} else {
			sortOrder = 1;
		}
		
		page = 1;
		suggestEnabled = false;
		keyword = searchInput.getText().toString();
		requestSearch(keyword, true);
		
		updateSortDrawables();
	}
	
	/**
	 * 销量排序
	 */
	private void toggleSortBuyNum() {
		// Sales sort follows the same rule as the price toggle: order 2 on the first tap, flipping
		// on each later tap.
		if (sortType != 2) {
			sortOrder = 1;
		}
		sortType =  2;
		
		if (sortOrder == 1) {
			sortOrder = 2;
		} else {
			sortOrder = 1;
		}
		
		page = 1;
		suggestEnabled = false;
		keyword = searchInput.getText().toString();
		requestSearch(keyword, true);
		
		updateSortDrawables();
	}
	
	/**
	 * 更新排序图标
	 */
	private void updateSortDrawables() {
		Drawable drawableNormal = getResources().getDrawable(R.drawable.search_sort_normal);
		if (drawableNormal != null) {
			// The bounds are set because setCompoundDrawables draws with the drawable's current
			// bounds and does not size it.
			drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(), drawableNormal.getMinimumHeight());
		}
		
		Drawable sortUpNormal = getResources().getDrawable(R.drawable.search_sort_up);
		if (sortUpNormal != null) {
			sortUpNormal.setBounds(0, 0, sortUpNormal.getMinimumWidth(), sortUpNormal.getMinimumHeight());
		}
		
		Drawable sortDownNormal = getResources().getDrawable(R.drawable.search_sort_down);
		if (sortDownNormal != null) {
			sortDownNormal.setBounds(0, 0, sortDownNormal.getMinimumWidth(), sortDownNormal.getMinimumHeight());
		}
		
		// Under default sort, both the price and sales views show the neutral icon.
		if (sortType == SORT_NORMAL) {
			sortNormalView.setTextColor(getResources().getColor(R.color.cF23030));
			sortPriceView.setTextColor(getResources().getColor(R.color.c666666));
			sortBuyNumView.setTextColor(getResources().getColor(R.color.c666666));
			sortPriceView.setCompoundDrawables(null, null, drawableNormal, null);
			sortBuyNumView.setCompoundDrawables(null, null, drawableNormal, null);
		}
		
		if (sortType == SORT_PRICE) {
			sortNormalView.setTextColor(getResources().getColor(R.color.c666666));
			sortPriceView.setTextColor(getResources().getColor(R.color.cF23030));
			sortBuyNumView.setTextColor(getResources().getColor(R.color.c666666));
			
			if (sortOrder == 1) {
				sortPriceView.setCompoundDrawables(null, null, sortUpNormal, null);
				sortBuyNumView.setCompoundDrawables(null, null, drawableNormal, null);
			} else {
				sortPriceView.setCompoundDrawables(null, null, sortDownNormal, null);
				sortBuyNumView.setCompoundDrawables(null, null, drawableNormal, null);
			}
			
		}
		
		if (sortType ==  2) {
			sortNormalView.setTextColor(getResources().getColor(R.color.c666666));
			sortPriceView.setTextColor(getResources().getColor(R.color.c666666));
			sortBuyNumView.setTextColor(getResources().getColor(R.color.cF23030));
			
			if (sortOrder == 1) {
				sortPriceView.setCompoundDrawables(null, null, drawableNormal, null);
				sortBuyNumView.setCompoundDrawables(null, null, sortUpNormal, null);
			} else {
				sortPriceView.setCompoundDrawables(null, null, drawableNormal, null);
				sortBuyNumView.setCompoundDrawables(null, null, sortDownNormal, null);
			}
			
		}
	}
	
	/**
	 * 类：SearchActivity.java
	 * 描述：搜索
	 * @param keyword
	 * @param reload
	 */
	private void requestSearch(final String keyword, boolean reload){
		// An empty keyword returns without a request.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		
		if (page == 1) {
			// A new first-page search drops any correction key left over from the previous
			// keyword.
			correctKey = "";
		}
		
		// The page at send time is captured so onFailed can tell whether page has moved on since.
		final int requestPage = page;
		ApiClient.getInstance().search(this, reload, keyword, correctKey, page, sortType, sortOrder, resetSearch, new HttpServer.HttpResponse() {
			
			@Override
			public void onSucceed(int id, String data) {
				// Any successful response turns suggestions back on for later typing.
				suggestEnabled = true;
				
				// Both finish calls run whichever gesture started the load, so neither spinner is
				// left running.
				pullView.onFooterLoadFinish();
				pullView.onHeaderRefreshFinish();
				
				ParseResult result = JsonParser.parse(data, "content");
				if (result.status != 0) {// 发生错误，弹出提示信息
					showToast(result.msg);
					
				} else {
					
					// The response may belong to an earlier query. The field keyword holds the
					// latest search, while the captured keyword is the one this request was sent
					// with. If they differ, the results are dropped and the current list is left
					// as it is, so old results never replace newer ones.
					if (!TextUtils.equals(SearchActivity.this.keyword, keyword)) {// 搜索词已经被切换为另一个词，不显示搜索结果
						return;
					}
					
					hintList.setVisibility(View.GONE);
					resultList.setVisibility(View.VISIBLE);
					
					recordHistory(keyword);
					
					GoodContent goodContent = JSON.parseObject(result.json, GoodContent.class);
					CorrectWord correctWord = goodContent.word;// 纠错词
					
					// The correction header is refreshed only for the first page; later pages keep
					// the header shown for page 1.
					if (page == 1) {
						showCorrectWord(correctWord);
					}
					
					boolean hasCorrectWord = false;
					if (correctWord != null && !TextUtils.isEmpty(correctWord.curKey) && !TextUtils.isEmpty(correctWord.origKey)) {
						hasCorrectWord = true;
						correctKey = correctWord.curKey;// 查询时使用
					}
					
					Sensor.trackSearch(SearchActivity.this, keyword, goodContent.page.totalNum > 0, fromHistory, fromHotWords, fromSpeech, hasCorrectWord);
					
					resultAdapter.setList(page, goodContent.list);
					if (resultAdapter.getList() == null || resultAdapter.getList().size() == 0) {// 空列表，显示空状态
						showToast(R.string.error_t19);
						setEmptyState(true);
						
					} else {
						
						setEmptyState(false);
						
						// Load-more stays enabled until the last page. For example, with totalPage
						// 3, page 2 keeps it on and page 3 turns it off.
						pullView.setLoadMoreEnable(goodContent.page.totalPage != page);
						
						updateResultVisibility();
					}
					
				}
			}
			
			@Override
			public void onFailed(int id, String msg) {
				showToast(msg);
				
				// This undoes the footer increment. For example, if a footer load moved page from
				// 2 to 3 and fails, page returns to 2 so the next pull asks for 3 again.
				// First-page failures, and cases where page has already changed, are left alone.
				if (requestPage > 1 && page == requestPage) {
					page--;
				}
				
				pullView.onFooterLoadFinish();
				pullView.onHeaderRefreshFinish();
			}
		});
	}
	
	/**
	 * 设置搜索结果为空时的状态
	 * @param empty
	 */
	private void setEmptyState(boolean empty) {
		// Empty shows the empty view inside resultView and hides the list, the normal layout, the
		// divider and the floating cart helper. Non-empty reverses this.
		if (empty) {
			loadingHelper.hide();
			showView(emptyView, resultView);
			hideGone(pullView, normalLayout, dividerView);
			
		} else {
			loadingHelper.show();
			showView(pullView, resultView, dividerView);
			hideGone(emptyView, normalLayout);
			
		}
	}
	
	/**
	 * 类：SearchActivity.java
	 * 描述：显示搜索纠错词
	 * @param correctWord
	 */
	private void showCorrectWord(final CorrectWord correctWord) {
		// A null correctWord leaves the header as it was. When either key is empty, the header is
		// hidden.
		if (correctWord != null) {// 返回原始词和纠错词
			final String origKey = correctWord.origKey;
			final String curKey = correctWord.curKey;
			
			if (TextUtils.isEmpty(origKey) || TextUtils.isEmpty(curKey)) {// 原始词或者纠错词为空
				headerLayout.setVisibility(View.GONE);
				
			} else {
				
				// The string resource is formatted with curKey first and origKey second, and
				// rendered as HTML.
				String text = getResources().getString(R.string.t1049, curKey, origKey);
				correctWordView.setText(Html.fromHtml(text));
				headerView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping the header re-runs a default-sort search from page 1 with
						// resetSearch false, unlike every other search path.
						page = 1;
						resetSearch = false;
						searchWithNormalSort();
						
						Sensor.trackCorrectWordClick(SearchActivity.this, origKey);
					}
				});
				
				headerLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 类：SearchActivity.java
	 * 描述：更新控件显示状态
	 */
	private void updateResultVisibility() {
		loadingHelper.show();
		// With results, the result area is shown. Without them, the normal layout with hot words
		// and history is shown instead.
		if (resultAdapter.getList().size() > 0) {
			showView(resultView, pullView, dividerView);
			hideGone(normalLayout, emptyView);
		} else {
			showView(normalLayout, pullView);
			hideGone(resultView, emptyView);
		}
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The page is incremented before the request; onFailed rolls it back if this load fails.
		page ++;
		requestSearch(keyword, false);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A pull-down refresh restarts from page 1 with the same keyword and sort.
		page = 1;
		requestSearch(keyword, false);
	}
	
	/**
	 * 类：SearchActivity.java
	 * 描述：延迟1000ms提交一个空任务
	 */
	private void scheduleEmptyTask() {
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				
				
			}
		};
		handler.postDelayed(runnable, 1000);
	}
	
	/**
	 * 类：SearchActivity.java
	 * 描述：加载热词
	 */
	private void loadHotWords() {
		ApiClient.getInstance().getHotWords(this, 0, new HttpServer.HttpResponse() {
			
			@Override
			public void onSucceed(int id, String data) {
				// The word list is read from content>list. An empty or missing list returns early
				// and keeps any tags already shown.
				ParseResult result = JsonParser.parse(data, "content>list");
				if (result.status != 0) {
					showToast(result.msg);
					return;
				}
				
				List<String> hotWordList = JSON.parseArray(result.json, String.class);
				if (hotWordList == null || hotWordList.size() <= 0) {
					return;
				}
				
				// Existing tags are removed before the new list is added, so a reload does not
				// duplicate them.
				if (hotFlowLayout.getChildCount() > 0) {
					hotFlowLayout.removeAllViews();
				}
				
				for (String word : hotWordList) {
					TextView hotTag = createHotTagView(word);
					hotTag.setBackgroundResource(R.drawable.shape_gray_solid);
					hotFlowLayout.addView(hotTag);
				}
				
				speechView.setHotList(hotWordList);
			}
			
			@Override
			public void onFailed(int id, String msg) {
				
			}
		});
	}
	
	/**
	 * 类：SearchActivity.java
	 * 描述：加载联想词
	 * @param keyword
	 */
	private void loadHintWords(final String keyword) {
		ApiClient.getInstance().getHintWords(this, keyword, new HttpServer.HttpResponse() {
			
			@Override
			public void onSucceed(int id, String data) {
				// The response is dropped if suggestions were turned off, or if the input changed
				// after sending. For example, a reply for "ap" that arrives after the input became
				// "app" is ignored.
				if (!suggestEnabled || !TextUtils.equals(searchInput.getText().toString(), keyword)) {
					return;
				}
				
				ParseResult result = JsonParser.parse(data, "hotwords");
				
				List<String> list = JSON.parseArray(result.json, String.class);
				if (list == null) {
					list = new ArrayList<>();
				}
				
				List<SearchBean> beans = new ArrayList<>();
				
				for (String string : list) {
					SearchBean bean = new SearchBean();
					bean.content = string;
					beans.add(bean);
				}
				
				// A missing list is treated as empty, which hides the hint list.
				hintList.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
				hintAdapter.setList(beans);
			}
			
			@Override
			public void onFailed(int id, String msg) {
				
			}
		});
	}
	
	/**
	 * 类：SearchActivity.java
	 * 描述：创建搜索标签
	 * @param hotWord
	 * @return
	 */
	private TextView createHotTagView(String hotWord) {
		TextView textView = new TextView(this);
		// Each tag gets right and bottom margins of px20, spacing the tags inside the FlowLayout.
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.px20), getResources().getDimensionPixelOffset(R.dimen.px20));
		textView.setLayoutParams(params);
		textView.setText(hotWord);
		// The tag holds the word, which is what routes a tap to the String-tag branch of onClick.
		textView.setTag(hotWord);
		textView.setOnClickListener(this);
		textView.setTextColor(getResources().getColor(R.color.c666666));
		return textView;
	}
	
	/**
	 * 类：SearchActivity.java
	 * 描述：搜索后需要更新历史记录
	 * @param keyword
	 */
	private void recordHistory(String keyword){
		// 搜索词不为空，执行记录搜索词操作，但有可能为历史记录初步加载，没有搜索过
		if (!TextUtils.isEmpty(keyword)) {
			
			// A repeated keyword only gets a fresh timestamp, so it moves to the top after the
			// reload sort instead of being added twice.
			boolean saved = false;// 历史记录中是否已经存在
			
			for (SearchBean bean : historyBeans) {
				if (TextUtils.equals(bean.content, keyword)) {// 历史记录中已存在
					saved = true;
					bean.time = System.currentTimeMillis();
				}
			}
			
			if (!saved) {// 历史记录不存在，添加到历史列表中
				SearchBean bean = new SearchBean();
				bean.content = keyword;
				bean.time = System.currentTimeMillis();
				historyBeans.add(bean);
			}
			
			// Each call adds at most one entry, so dropping the oldest keeps the list at 10. For
			// example, 10 entries plus a new one makes 11; after sorting newest first, the last
			// entry is removed.
			if (historyBeans.size() > 10) {// 历史记录超过10条，做删除处理
				Collections.sort(historyBeans, new TimeDescComparator());
				historyBeans.remove(historyBeans.size() - 1);
			}
			
			saveHistory();
		}
		
		// The list is reloaded and sorted from preferences even when nothing was recorded, so the
		// adapter and both visibility views match the stored data.
		loadHistory();
		historyAdapter.setList(historyBeans);
		emptyHistoryView.setVisibility(historyAdapter.getList().size() == 0 ? View.VISIBLE : View.GONE);
		clearHistoryView.setVisibility(historyAdapter.getList().size() == 0 ? View.INVISIBLE : View.VISIBLE);
	}
	
	public void loadHistory(){
		String string = KSPreference.getValue(this, "search_config", "history_search_v1", "");
		// An empty stored string leaves historyBeans unchanged. An unparsable result becomes an
		// empty list, which clears it.
		if(!TextUtils.isEmpty(string)){
			List<SearchBean> list = JSON.parseArray(string, SearchBean.class);
			if (historyBeans.size() > 0) {
				historyBeans.clear();
			}
			
			List<SearchBean> saveCount = list;
			if (null == list) {
				saveCount = new ArrayList<SearchBean>();
			}
			historyBeans.addAll(saveCount);
			
			Collections.sort(historyBeans, new TimeDescComparator());
		}
	}
	
	public void saveHistory() {
		// The whole list is written as JSON under one key, replacing the previous value.
		KSPreference.putValue(this, "search_config", "history_search_v1", JSON.toJSONString(historyBeans));
	}
	
	/**
	 * 类：SearchActivity.java
	 * 描述：时间倒序
	 */
	private class TimeDescComparator implements Comparator<Object>{
		
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareTime((SearchBean)lhs, (SearchBean)rhs);
		}
		
		public int compareTime(SearchBean lhs, SearchBean rhs) {
			// Larger times sort first, giving newest-first order; equal times compare as 0.
			return lhs.time > rhs.time ? -1 : lhs.time < rhs.time ? 1 : 0;
		}
		
	}

	@Override
	public void onAddToCart(final int position, BaseGoodData goodData) {
		// The item's list position is stored on goodData before it is handed to CartHelper, and
		// the cart count is refreshed once the cart update returns.
		goodData.position = position;
		
		CartHelper.addToCart(this, goodData, new CartUpdater.CartUpdateListener() {
			
			@Override
			public void onCartUpdated(UpdateShopCarBean.UpdateShopCarContent result) {
				loadingHelper.refreshCount();
			}
		});
	}
}
