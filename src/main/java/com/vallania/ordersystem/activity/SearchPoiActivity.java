/*
 * Searches places by keyword within a city passed in the intent and returns the tapped one to the
 * caller. Pressing ensure captures the keyword, resets pageIndex to 0, shows a loading dialog and
 * calls searchPoi, which asks LocationHelper for that page. Its callback appends a placeholder
 * named "bottom", hands the page to the adapter and ends the loading and pull states. pageIndex
 * and keyword are shared by the click handler, the pull listeners and searchPoi. Tapping a row
 * returns RESULT_OK with that PoiBean, or null for the placeholder, and finishes.
 */
package com.vallania.ordersystem.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.PoiAdapter;
import com.vallania.ordersystem.bean.PoiBean;
import com.vallania.ordersystem.location.LocationHelper;
import com.kz.dialog.LoadingDialog;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

import java.util.List;

/**
 * 搜索Poi界面
 */
@Animation
@Header(cLayout = R.layout.title_poi)
public class SearchPoiActivity extends HptBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbPullToRefreshView.OnFooterLoadListener,
        AbPullToRefreshView.OnHeaderRefreshListener {

    /**
     * The caller puts the city name here; without it every search is refused with a toast.
     */
    public static final String cityExtra = "city";

    public static final String uidExtra = "uid";

    /**
     * Result extra holding the chosen PoiBean, or null when the placeholder row was tapped.
     */
    public static final String poiBeanExtra = "poi_bean";

    @Id(R.id.search_title_input)
    private EditText searchInput;

    @Id(R.id.pull_view)
    private AbPullToRefreshView pullView;

    @Id(R.id.poi_search_list)
    private ListView poiList;

    @Id(R.id.search_title_ensure)
    private TextView ensureButton;

    @Id(R.id.search_title_clear)
    private ImageView clearButton;

    private String cityName;

    private PoiAdapter poiAdapter;

    /**
     * Zero-based page sent to LocationHelper; set to 0 for a new search or a header refresh and
     * advanced by one on a footer load.
     */
    private int pageIndex = 0;

    private Dialog loadingDialog;

    private String keyword;

    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any use of title by the base onCreate already sees
        // this value.
        title = "搜索Poi界面";

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_poi);

        loadingDialog = new LoadingDialog(this).create();
        pullView.setOnHeaderRefreshListener(this);
        pullView.setOnFooterLoadListener(this);

        pullView.setLoadMoreEnable(false);// 禁用上拉加载更多
        pullView.setPullRefreshEnable(false);// 禁用下拉刷新

        clearButton.setOnClickListener(this);

        searchInput.setHint(R.string.t681);

        poiAdapter = new PoiAdapter(this);
        // The adapter's page start is 0, the same value pageIndex starts from and is reset to.
        poiAdapter.setPageStart(pageIndex);

        ensureButton.setOnClickListener(this);

        cityName = getIntent().getStringExtra(cityExtra);

        poiList.setAdapter(poiAdapter);
        poiList.setOnItemClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int bef, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // The clear icon shows only while the box holds text, including after the clear
                // button empties it.
                if (TextUtils.isEmpty(searchInput.getText().toString()))
                    clearButton.setVisibility(View.GONE);
                else
                    clearButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_title_clear:
                searchInput.setText("");
                break;

            case R.id.search_title_ensure:
                keyword = searchInput.getText().toString();
                // Both a city and a keyword are needed; if either is empty, error_t1 is shown and
                // neither the loading dialog nor a search starts.
                if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(keyword)) {
                    showToast(getString(R.string.error_t1));
                    return;
                }

                // Every ensure tap starts a fresh search from the first page.
                pageIndex = 0;
                loadingDialog.show();

                searchPoi();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long l) {
        Intent intent = new Intent();
        // The placeholder row maps to null. For example, with rows [A, B, bottom], position 1
        // returns B and position 2 returns null.
        intent.putExtra(
                poiBeanExtra,
                !TextUtils.equals(((PoiBean) poiAdapter.getList().get(position)).name, "bottom")
                        ? (PoiBean) poiAdapter.getList().get(position) : null);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Asks for the next page using the keyword captured by the last ensure tap.
        pageIndex++;
        searchPoi();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageIndex = 0;
        searchPoi();
    }

    /**
     * 搜索Poi
     */
    private void searchPoi() {
        LocationHelper.searchPoi(this, pageIndex, cityName, keyword, new LocationHelper.PoiSearchCallback() {

            @Override
            public void onPoiSearched(List<PoiBean> arrList) {
                // 列表末尾追加一个占位项
                PoiBean box = new PoiBean();
                box.name = "bottom";
                // Every returned page gets the placeholder added, so arrList must accept
                // additions.
                arrList.add(box);
                poiAdapter.setList(pageIndex, arrList);
                // Both pull states are finished whichever one started the load; dismissing the
                // loading dialog has no effect when a pull load did not show it.
                pullView.onFooterLoadFinish();
                pullView.onHeaderRefreshFinish();
                loadingDialog.dismiss();
            }
        });
    }
}
