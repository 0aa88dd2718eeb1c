/*
 * Runs the search entry screen, where the user can type, speak, scan, or tap hot-word, history and
 * suggestion tags. Every search path ends in doSearch, which saves the word to history and then
 * opens either a native result activity or a Flutter result route, chosen by a stored config
 * value. While the user types, SearchTextWatcher copies the text into keyword and asks for
 * suggestions only when fromUserInput is true. Suggestion responses are dropped if the input has
 * changed since the request. Any code that sets the text itself first clears fromUserInput, and
 * doSearch sets it back. A non-zero ownerId from the intent limits history, hints and hot words to
 * one shop. A layout listener spots the soft keyboard from the root view's height changes and
 * shows a speech guide once.
 */
package com.vallania.ordersystem.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.flutter.PageRouter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.SearchHistoryAdapter;
import com.vallania.ordersystem.adapter.StringTagAdapter;
import com.vallania.ordersystem.agreement.HptDefaultDialog;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.SpeechHelper;
import com.vallania.ordersystem.bean.SearchBean;
import com.vallania.ordersystem.bean.SearchHintContent;
import com.vallania.ordersystem.bean.SearchHintWordBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.sensor.SearchTagEventBean;
import com.vallania.ordersystem.guide.SearchGuide;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.SearchHistory;
import com.vallania.ordersystem.util.SimpleTextWatcher;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.view.SpeechSearchView;
import com.vallania.ordersystem.view.flowlayout.FlowLayout;
import com.vallania.ordersystem.view.flowlayout.FoldFlowLayout;
import com.vallania.ordersystem.view.flowlayout.TagAdapter;
import com.vallania.ordersystem.view.flowlayout.TagFlowLayout;
import com.idlefish.flutterboost.FlutterBoost;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.util.KInputMethod;
import com.kz.android.util.KSPreference;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search screen with no header. Its fields are injected by view id, and it listens for its own
 * clicks, editor actions, layout changes and suggestion-row callbacks.
 */
@Animation
@Header(usable = false)
@SensorsDataFragmentTitle(title = "搜索页")
public class SearchInputActivity extends HptBaseActivity implements View.OnClickListener,
        SearchHistoryAdapter.OnTagSearchListener, View.OnLayoutChangeListener, TextView.OnEditorActionListener, SearchHistoryAdapter.OnHistoryClickListener {
    @Id(R.id.search_title_input_back)
    private View back;
    @Id(R.id.search_title_input)
    private EditText input;
    @Id(R.id.search_title_clear)
    private ImageView clear;
    @Id(R.id.iv_scan)
    private ImageView scanView;
    @Id(R.id.search_title_ensure)
    private TextView ensure;
    @Id(R.id.search_content_clear_history)
    private View clearHistory;
    @Id(R.id.search_history_list)
    private FoldFlowLayout lv_history;
    @Id(R.id.search_content_hot)
    private TagFlowLayout tlHot;//热词
    @Id(R.id.ll_hot)
    private LinearLayout llHot;//热词容器
    @Id(R.id.speech_search_view)
    private SpeechSearchView vSpeech;
    @Id(R.id.search_input_normal)
    private View vNormalContent;
    @Id(R.id.search_list_hint)
    private ListView hintList;
    /**
     * Backs the suggestion list. Clicks on a row's tag reach onTagSearch, and clicks on the row
     * itself reach onHistoryClick.
     */
    private SearchHistoryAdapter hintAdapter;
    /**
     * The text last seen by the watcher, or the word picked for a search. It is the request word
     * for suggestions and is sent as user_enter_keyword.
     */
    private String keyword;
    /**
     * Tells how the current search was started. Each entry path sets it before calling doSearch,
     * and it is passed on to the result page.
     */
    private String searchType;//搜索类型
    /**
     * False while the code sets the input text itself, so the watcher shows normal content instead
     * of asking for suggestions.
     */
    private boolean fromUserInput = true;//标记是否为手动输入

    private SearchHintWordBean searchHintWordBean;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_title_clear:// 清空输入框
                input.setText("");
                clear.setVisibility(View.GONE);
                break;
            case R.id.search_title_ensure: // 搜索
                keyword = input.getText().toString();
                // An empty box searches the hint text instead, such as the shop's latest history
                // word or the server-supplied hint. doSearch drops the built-in placeholder hints.
                if (TextUtils.isEmpty(keyword)) {
                    keyword = input.getHint().toString();
                    searchType = "CMS关键词";
                }
                doSearch(keyword, false);
                break;
            case R.id.search_title_input_back:
                finish();
                break;
            case R.id.search_content_clear_history:
                // Asks for confirmation first. On confirm, history for this ownerId is removed,
                // and the empty list passed to showHistory hides the history section.
                new HptDefaultDialog.Builder(this)
                        .setTitle(R.string.t454)
                        .setLeftDismissButton()
                        .setRightButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SearchHistory.removeHistory(SearchInputActivity.this, ownerId);
                                showHistory(new ArrayList<SearchBean>());
                            }
                        }).create().show();
                break;
            case R.id.iv_scan:
                // Scanning requires login. A logged-out user is sent to login, and the scanner is
                // not opened.
                if (!LoginHelper.isLoggedIn(this)) {
                    LoginHelper.loginWithPreCheck(this, 0);
                    return;
                }
                Bundle bundle1 = new Bundle();
                bundle1.putString("enter", "搜索页");
                goIntent(ScanActivity.class, bundle1);
                break;
        }
    }

    /**
     * Number of entries getLimitedHistory copies. While it is 0, that method returns an empty
     * list.
     */
    private int historyLimit = 0;
    /**
     * A change in the root view's bottom edge larger than this is treated as the keyboard opening
     * or closing.
     */
    private int keyboardThreshold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "搜索页";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_input);
        // Microphone permission is needed by the speech search view.
        requirePermission(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        back.setOnClickListener(this);
        ensure.setOnClickListener(this);
        clearHistory.setOnClickListener(this);
        clear.setOnClickListener(this);
        scanView.setOnClickListener(this);
        input.setOnEditorActionListener(this);
        input.addTextChangedListener(new SearchTextWatcher());
        hintAdapter = new SearchHistoryAdapter(this);
        hintList.setAdapter(hintAdapter);
        hintAdapter.setTagClickListener(this);
        hintAdapter.setItemClickListener(this);
        findViewById(R.id.ll_root).addOnLayoutChangeListener(this);
        // One third of the display height. For example, a 1920 px tall display gives a threshold
        // of 640.
        keyboardThreshold = getWindowManager().getDefaultDisplay().getHeight() / 3;

        // 传入的关键字
        String transKeyword = getIntent().getStringExtra("keyword");
        String entryPage = getIntent().getStringExtra("enter");
        // 搜索与本店无关
        ownerId = getIntent().getIntExtra("ownerId", 0);
        searchFlag = getIntent().getIntExtra("search_flag", 0);
        // Inside a shop, the hint is the newest history entry (index 0) or the shop placeholder.
        // Globally, it is the label cached on the application, which is fetched from the server
        // when empty.
        if (ownerId != 0) {
            List<SearchBean> beans = SearchHistory.getHistoryList(this, ownerId);
            if (SystemHelper.isListNotEmpty(beans)) {
                SearchBean searchBean = beans.get(0);
                input.setHint(TextUtils.isEmpty(searchBean.content) ? "搜索店铺内的商品" : searchBean.content);
            } else {
                input.setHint("搜索店铺内的商品");

            }
        } else {
            if (!TextUtils.isEmpty(BaseApplication.getInstance().label)) {
                input.setHint(BaseApplication.getInstance().label);
            } else {
                // 搜索提示词接口
                loadSearchHintWord();
            }
        }

        SensorParamsBean sensorParamsBean = new SensorParamsBean();
        sensorParamsBean.searchOperationBtnClick_enter = entryPage;
        sensorParamsBean.searchOperationBtnClick_search_keyword = transKeyword;
        Sensor.searchOperationClick(this, sensorParamsBean);

        // 直接搜索
        if (!TextUtils.isEmpty(transKeyword)) {
            fromUserInput = false;
            keyword = transKeyword;
            input.setText(transKeyword);
            input.setFocusableInTouchMode(false);
            input.clearFocus();
            onClick(ensure);
        }
        SpeechHelper.getInstance().setActivity(this);
        // A speech result follows the same direct-search path as an intent keyword, but is
        // labelled as a voice search.
        vSpeech.setOnSpeechListener(new SpeechSearchView.OnSpeechListener() {
                                        @Override
                                        public void result(String result) {
                                            searchType = "语音";
                                            fromUserInput = false;
                                            keyword = result;
                                            input.setText(result);
                                            input.setFocusableInTouchMode(false);
                                            input.clearFocus();
                                            onClick(ensure);
                                        }
                                    }

        );
        loadHotWords();
        // The tapped word is read back from the adapter by position. Taps before hot words have
        // loaded (null adapter) are ignored.
        tlHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                TagAdapter adapter = tlHot.getAdapter();
                if (adapter == null) {
                    return;
                }
                if (SystemHelper.isListNotEmpty(adapter.getData())) {
                    String key = (String) adapter.getData().get(position);
                    searchType = "推荐词";


                    SearchTagEventBean sensorParamsBean = new SearchTagEventBean();
                    sensorParamsBean.tagType = "热门搜索";
                    sensorParamsBean.tagValue = key;
                    Sensor.searchTagClick(SearchInputActivity.this, sensorParamsBean);
                    fromUserInput = false;
                    doSearch(key, false);
                }
            }
        });
        // Same as the hot-word handler, but over history tags and with history labels for
        // tracking.
        lv_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position, FlowLayout parent) {
                TagAdapter adapter = lv_history.getAdapter();
                if (adapter == null) {
                    return;
                }
                if (SystemHelper.isListNotEmpty(adapter.getData())) {
                    String key = (String) adapter.getData().get(position);
                    searchType = "历史词";

                    SearchTagEventBean sensorParamsBean = new SearchTagEventBean();
                    sensorParamsBean.tagType = "历史搜索";
                    sensorParamsBean.tagValue = key;
                    Sensor.searchTagClick(SearchInputActivity.this, sensorParamsBean);
                    fromUserInput = false;
                    doSearch(key, false);
                }
            }
        });
        // The screen starts with hot words and history visible and the suggestion list hidden.
        showNormalContent();
        Sensor.startPage(this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sensor.endPage(this,"搜索页");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's search key uses the same empty-input fallback to the hint as the ensure
        // button. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {//键盘搜索键
            keyword = input.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                keyword = input.getHint().toString();
                searchType = "CMS关键词";
            }
            doSearch(keyword, false);
            return true;
        }
        return false;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms, as on the first layout, are ignored. Example with threshold 640: a bottom
        // drop from 1920 to 1100 (820) means the keyboard opened, and a rise of the same size
        // means it closed.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The preference is written false before showing, so the guide appears at most
                    // once per install. The 300 ms delay lets the keyboard finish resizing the
                    // layout.
                    boolean isShow = KSPreference.getValue(SearchInputActivity.this, "HPT_Config", "is_show_speech_guide", true);
                    if (isShow) {
                        KSPreference.putValue(SearchInputActivity.this, "HPT_Config", "is_show_speech_guide", false);
                        GuideBuilder builder = new GuideBuilder();
                        builder.setTargetView(vSpeech.getTouchBtn()).setAlpha(150).setHighTargetCorner(20).setHighTargetPadding(10);
                        builder.addComponent(new SearchGuide());
                        guideView = builder.createGuide();
                        guideView.show(SearchInputActivity.this);
                    }
                }
            }, 300);

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {

            // Closing the keyboard dismisses any guide still showing.
            vSpeech.post(new Runnable() {
                @Override
                public void run() {
                    if (guideView != null) {
                        guideView.dismiss();
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is reloaded each time, because a search made from this screen adds an entry
        // before leaving it.
        loadHistory();
        input.requestFocus();
        input.setFocusableInTouchMode(true);
        // After 100 ms the keyboard is raised. Any leftover text becomes the hint and the box is
        // cleared, so tapping ensure on return repeats the last word. The clear fires the watcher
        // with empty text, which shows normal content.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KInputMethod.up(SearchInputActivity.this, input);
                if (!TextUtils.isEmpty(input.getText())) {
                    input.setHint(input.getText());
                }
                input.setText("");
            }
        }, 100);
    }

    private void requestSearchHints() {
        // The keyword is captured at request time. The response is ignored if the input text no
        // longer equals it, so a slow reply for older text cannot replace newer suggestions.
        final String requestKeyword = keyword;
        ApiClient.getInstance().searchHint(this, requestKeyword, ownerId, new AuthFailureResponse() {
            @Override
            public void onSucceed(int cmd, String res, int tag) {
                if (!TextUtils.equals(input.getText().toString(), requestKeyword)) {
                    return;
                }
                ParseResult result = JsonParser.parse(res, "content");
                if (result.status == 0) {
                    List<SearchHintContent> list = JSON.parseArray(result.json, SearchHintContent.class);
                    hintAdapter.setListWithKeyword(list, requestKeyword);
                    showSuggestionList();
                } else {
                    showToast(result.msg);

                }
            }
        });
    }

    private void loadHotWords() {
        // A non-empty hot list shows the section and is also given to the speech view. An empty or
        // missing list hides the section, and a non-zero status only shows the server message.
        ApiClient.getInstance().getHotWords(this, ownerId, new AuthHttpResponse(this) {

            @Override
            public void onSucceed(int cmd, String res, int tag) {
                ParseResult result = JsonParser.parse(res, "content>list");
                if (result.status == 0) {
                    final List<String> list = JSON.parseArray(result.json, String.class);
                    if (list != null && list.size() > 0) {
                        llHot.setVisibility(View.VISIBLE);
                        StringTagAdapter tagAdapter = new StringTagAdapter(list);
                        tlHot.setAdapter(tagAdapter);
                        vSpeech.setHotList(list);
                    } else {
                        llHot.setVisibility(View.GONE);
                    }
                } else {
                    showToast(result.msg);
                }
            }
        });
    }

    /**
     * 取前 historyLimit 条历史记录
     */
    private List<SearchBean> getLimitedHistory() {
        // Copies the first historyLimit stored entries. It returns an empty list when history is
        // empty or the limit is not positive.
        List<SearchBean> list = new ArrayList<>();
        List<SearchBean> historyList = SearchHistory.getHistoryList(this, ownerId);
        if (SystemHelper.isListNotEmpty(historyList) && historyLimit > 0) {
            for (int i = 0; i < historyLimit; i++) {
                list.add(historyList.get(i));
            }
        }
        return list;
    }

    /**
     * 加载搜索框提示词
     */
    private void loadSearchHintWord() {
        // Runs only when the application label is empty. The fetched word is cached there, so
        // later screens in the same process skip the request.
        ApiClient.getInstance().getSuggestWords(this, new AuthHttpResponse(this) {

            @Override
            public void onSucceed(int cmd, String res, int tag) {
                ParseResult result = JsonParser.parse(res, "content");
                if (result.status != 0) {
                    return;
                }
                searchHintWordBean = JSON.parseObject(result.json, SearchHintWordBean.class);
                if (searchHintWordBean == null) {
                    return;
                }
                BaseApplication.getInstance().label = searchHintWordBean.wordName;
                if (!TextUtils.isEmpty(searchHintWordBean.wordName)) {
                    input.setHint(searchHintWordBean.wordName);
                }
            }
        });
    }

    /**
     * 重新搜索
     */
    @Override
    public void onHistoryClick(String word) {
        // Passing true marks the search as a suggestion pick, so the params carry both the typed
        // keyword and the chosen word.
        fromUserInput = false;
        searchType = "左建议词";
        doSearch(word, true);
    }

    /**
     * 重新搜索
     */
    @Override
    public void onTagSearch(String word) {
        fromUserInput = false;
        searchType = "右建议词";
        doSearch(word, true);
    }

    /**
     * 搜索
     *
     * @param key key
     */
    private void doSearch(String key, boolean isItemClick) {
        // Empty keys and the placeholder hints are rejected. This makes an empty-box search with
        // only a placeholder hint do nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (key.equals(getResources().getString(R.string.t77)) || key.equals("搜索店铺内的商品")) {
            return;
        }
        HashMap<String,Object> params = new HashMap<>();
        // The params are built before setText, because the watcher then overwrites keyword with
        // key. Example: typing "app" and picking "apple" sends user_enter_keyword "app" and
        // user_search_keyword "apple".
        params.put("is_suggest",isItemClick?1:0);
        if(isItemClick){
            params.put("user_enter_keyword",keyword);
            params.put("user_search_keyword",key);
        }else {
            params.put("user_enter_keyword",key);
        }
        params.put("searchType",searchType);
        params.put("ownerId",ownerId);

        // This setText runs while fromUserInput is false, so the watcher copies key into keyword
        // without requesting suggestions.
        if (!TextUtils.equals(input.getText().toString(), key)) {
            fromUserInput = false;
            input.setText(key);
            input.setSelection(key.length());
        }
        // Restored here so that later typing asks for suggestions again.
        if (!fromUserInput) {
            fromUserInput = true;
        }
        SearchHistory.addHistory(this, key, ownerId);
        // Shop-scoped searches also send the word and ownerId to the Flutter side as an event.
        if (ownerId != 0) {
            HashMap<Object, Object> map = new HashMap<>();
            map.put("word", key);
            map.put("ownerId", ownerId);
            FlutterBoost.instance().sendEventToFlutter("shop_search_word", map);
        }
        showNormalContent();
        // Only the stored value "OLD" opens the native activity. Any other value, including the
        // empty default, opens the Flutter route. By this point keyword equals key, because
        // setText updated it through the watcher.
        if ("OLD".equals(KSPreference.getValue(this, "HPT_Config", "search_config_flutter", ""))) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_search_word", keyword);
            bundle.putString("searchType", searchType);
            bundle.putInt("search_flag", searchFlag);
            bundle.putInt("ownerId",ownerId);
            goIntent(SearchResultActivityNew.class, bundle);
        }else{
            PageRouter.openFlutterPageByUrl("hpt://search_result",params);
        }

    }

    /**
     * 加载历史
     */
    private void loadHistory() {
        showHistory(SearchHistory.getHistoryList(this, ownerId));
    }

    //加载空记录与联想文字
    private void showSuggestionList() {
        // The list is shown first, then hidden again if any check fails: the input no longer
        // matches keyword, the input is empty, or the adapter holds no rows.
        vNormalContent.setVisibility(View.GONE);
        hintList.setVisibility(View.VISIBLE);

        //当输入框与关键词不符
        String inputWord = input.getText().toString();
        if (!TextUtils.equals(inputWord, keyword)) {
            showNormalContent();
        }

        //没有输入文字
        if (TextUtils.isEmpty(inputWord)) {
            showNormalContent();
        }

        //加载空记录
        if (hintAdapter.getList().isEmpty()) {
            showNormalContent();
        }
    }

    //显示正常的热词与历史
    private void showNormalContent() {
        vNormalContent.setVisibility(View.VISIBLE);
        hintList.setVisibility(View.GONE);
    }

    /**
     * 按文字列表填充可点击的标签视图
     */
    public void fillTagViews(List<String> tags, com.vallania.ordersystem.view.FlowLayout parent) {
        // Inflates one text view per tag, storing the tag text in it and sending clicks to
        // onClick. Each view gets a 10 dp bottom margin, and every view except the last also gets
        // a 10 dp right margin.
        if (SystemHelper.isListNotEmpty(tags)) {
            for (int i = 0; i < tags.size(); i++) {
                View itemView = View.inflate(this, R.layout.item_brand_text, null);
                ViewGroup.MarginLayoutParams flp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!(i == tags.size() - 1)) {
                    flp.rightMargin = DensityUtils.dp2px(this, 10f);
                }
                flp.bottomMargin = DensityUtils.dp2px(this, 10f);
                itemView.setLayoutParams(flp);
                TextView brandNameTextView = (TextView) itemView.findViewById(R.id.brandNameText);
                brandNameTextView.setText(tags.get(i));
                brandNameTextView.setTag(tags.get(i));
                brandNameTextView.setOnClickListener(this);
                parent.addView(itemView);
            }
        }
    }
    /**
     * Read from the intent and passed on only to the native result activity.
     */
    private int searchFlag;
    /**
     * Zero means a global search. Non-zero limits history, hot words, hints and the Flutter event
     * to that shop.
     */
    private int ownerId;


    /**
     * 展示历史记录
     */
    private void showHistory(List<SearchBean> beanList) {
        // A new adapter is set only for a non-empty list, and it resets the fold state. With an
        // empty list the old adapter stays, but the whole history layout is hidden.
        List<String> list = new ArrayList<String>();
        if (SystemHelper.isListNotEmpty(beanList)) {
            for (SearchBean bean : beanList) {
                list.add(bean.content);
            }
            StringTagAdapter adapter = new StringTagAdapter(list);
            lv_history.setAdapter(adapter);

            lv_history.setFold(true);
            lv_history.resetFoldSate();
        }
        findViewById(R.id.search_history_layout).setVisibility(SystemHelper
                .isListNotEmpty(beanList) ? View.VISIBLE : View.GONE);
    }

    private class SearchTextWatcher extends SimpleTextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Any text change dismisses the speech guide. The dismiss is posted to run after the
            // current event.
            vSpeech.post(new Runnable() {
                @Override
                public void run() {
                    if (guideView != null) {
                        guideView.dismiss();
                    }
                }
            });
            keyword = s.toString();
            if (TextUtils.isEmpty(keyword)) {
                clear.setVisibility(View.GONE);
                showNormalContent();
                return;
            } else if (clear.getVisibility() != View.VISIBLE) {
                clear.setVisibility(View.VISIBLE);
            }

            // Programmatic text, such as a picked or spoken word, shows normal content rather than
            // suggestions.
            if (!fromUserInput) {
                showNormalContent();
                return;
            }

            searchType = "输入";

            requestSearchHints();
        }
    }


    /**
     * The speech guide currently on screen, if any. It is set in onLayoutChange, and text changes
     * and keyboard closing dismiss it.
     */
    private Guide guideView;

}
