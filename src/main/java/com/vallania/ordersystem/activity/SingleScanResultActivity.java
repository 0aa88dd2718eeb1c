/*
 * Shows what a single barcode scan matched. The code lives in the "scan_result" extra, and on
 * every resume it is sent through recordBarcode. The "content" part of the reply fills a vertical
 * list of sale groups and a two-column grid of recommendations. The grid sits in the list's
 * footer, so both scroll as one list, and an empty view appears when no groups come back. Both
 * adapters report back to this activity: a loaded product image starts the fly-to-cart animation,
 * and a cart change refreshes the count on the floating cart button in the bottom-left corner.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.ScanResultRecommendAdapter;
import com.vallania.ordersystem.adapter.SingleScanResultAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.SingleScanResultBean;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.FloatShopCarHelper;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.util.ViewAnimHelper;
import com.vallania.ordersystem.view.recyclerView.decoration.GridLayoutItemDecoration;
import com.vallania.ordersystem.view.recyclerView.decoration.LayoutItemDecoration;
import com.vallania.ordersystem.view2.ImageViewCallback;
import com.vallania.ordersystem.view2.RefreshCallback;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Animation
@Header(usable = false)
public class SingleScanResultActivity extends HptBaseActivity implements View.OnClickListener, ImageViewCallback, RefreshCallback {
    @Id(R.id.ll_back)
    private View backView;
    @Id(R.id.iv_scan_list)
    private ImageView scanListIcon;

    @Id(R.id.recyclerView)
    private RecyclerView resultRecyclerView;
    private ImageView recommendIcon;
    private RecyclerView recommendRecyclerView;
    private SingleScanResultAdapter resultAdapter;
    private TextView scanButton;
    private LinearLayout emptyLayout;
    private ScanResultRecommendAdapter recommendAdapter;
    /**
     * Barcode text from the launching intent; it is null when the extra is missing, and then
     * loadScanResult sends no request.
     */
    private String scanResult;
    private FloatShopCarHelper popupHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_scan_result);
        scanResult = getIntent().getStringExtra("scan_result");
        resultAdapter = new SingleScanResultAdapter(R.layout.item_scan_result);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        resultRecyclerView.addItemDecoration(new LayoutItemDecoration(DensityUtils.dp2px(this, 10), false, false));
        resultRecyclerView.setAdapter(resultAdapter);
        // The recommendation grid lives in this footer of the result adapter, not in a separate
        // view, so it scrolls with the results.
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_scan_result_recomend, null);
        recommendIcon = footerView.findViewById(R.id.iv_recommend);
        recommendRecyclerView = footerView.findViewById(R.id.recommendList);
        resultAdapter.addFooterView(footerView);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_scan_empty, null);
        emptyLayout = emptyView.findViewById(R.id.ll_empty);
        scanButton = emptyView.findViewById(R.id.tv_scan);
        // Kept hidden until a reply has been parsed, so the empty state does not flash before the
        // first response.
        emptyLayout.setVisibility(View.GONE);
        resultAdapter.setEmptyView(emptyView);
        // With footer-and-empty set to true, the recommendations footer stays visible beside the
        // empty view, so an unmatched code can still show suggestions.
        resultAdapter.setHeaderFooterEmpty(false, true);
        // The grid is nested inside the outer list's footer, so the outer RecyclerView does all
        // the scrolling.
        recommendRecyclerView.setNestedScrollingEnabled(false);
        recommendRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Guard against stacking a second spacing decoration on the grid.
        if (recommendRecyclerView.getItemDecorationCount() <= 0) {
            recommendRecyclerView.addItemDecoration(new GridLayoutItemDecoration(2, DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 10), false));
        }

        recommendAdapter = new ScanResultRecommendAdapter(R.layout.item_search_grid, "扫一扫结果页推荐");
        recommendRecyclerView.setAdapter(recommendAdapter);
        popupHelper = new FloatShopCarHelper(this);
        popupHelper.setGravity(Gravity.BOTTOM | Gravity.START);// 左下角
        // Attaching the helper adds the floating cart button that onImageLoaded later finds by
        // R.id.iv_shop_car in the content root.
        popupHelper.attach();
        popupHelper.setBottomLeftMargins();
        popupHelper.setListener(new FloatShopCarHelper.ShopCarClickListener() {
            @Override
            public void onShopCarClick() {
                Sensor.toShopCarBtnClick(SingleScanResultActivity.this, "扫一扫结果页");
            }
        });
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only on creation, so the lists are fetched again and the
        // barcode is recorded again whenever the user comes back to this page.
        loadScanResult(scanResult);
        if (popupHelper != null) {
            popupHelper.refreshCount();
        }
    }

    private void loadScanResult(String scanResult) {
        if (TextUtils.isEmpty(scanResult)) {
            return;
        }
        ApiClient.getInstance().recordBarcode(this, scanResult, new AuthHttpResponse(SingleScanResultActivity.this) {

            @Override
            public void onFailedForSso(int http, String string) {
                showToast(string);
            }

            @Override
            public void onSucceed(int what, String string, int http) {
                ParseResult result = JsonParser.parse(string, "content");
                // A non-zero status shows the server's message and leaves both lists as they were.
                if (result.status != 0) {
                    showToast(result.msg);
                    return;
                }
                SingleScanResultBean singleScanResultBean = JSON.parseObject(result.json, SingleScanResultBean.class);
                // A null or empty saleGroups clears the list and shows the empty layout; otherwise
                // the empty layout is hidden first, then the list is replaced.
                if (SystemHelper.isListNotEmpty(singleScanResultBean.saleGroups)) {
                    emptyLayout.setVisibility(View.GONE);
                    resultAdapter.setNewData(singleScanResultBean.saleGroups);
                } else {
                    resultAdapter.setNewData(null);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                if (SystemHelper.isListNotEmpty(singleScanResultBean.recommends)) {
                    recommendIcon.setVisibility(View.VISIBLE);
                    recommendRecyclerView.setVisibility(View.VISIBLE);
                    recommendAdapter.setNewData(singleScanResultBean.recommends);
                } else {
                    recommendAdapter.setNewData(null);
                    // The icon becomes INVISIBLE and keeps its space, while the grid becomes GONE
                    // and collapses.
                    recommendIcon.setVisibility(View.INVISIBLE);
                    recommendRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        scanListIcon.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        // Both adapters call back into this activity: image loads go to onImageLoaded, and cart
        // changes go to onRefresh2.
        resultAdapter.setProductImageListener((ImageViewCallback) this);
        resultAdapter.setShopCarChangeListener((RefreshCallback) this);
        recommendAdapter.setSelectListener((ImageViewCallback) this);
        recommendAdapter.setItemChangeListener((RefreshCallback) this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
            // The back button and the empty view's scan button both close the page.
            case R.id.tv_scan:
                finish();
                break;
            case R.id.iv_scan_list:
                // The scan list icon opens ContinueScanResultActivity and closes this page behind
                // it.
                goIntent(ContinueScanResultActivity.class);
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onImageLoaded(ImageView imageView) {
        View animContainer = getWindow().getDecorView().findViewById(android.R.id.content);
        View shopCar = animContainer.findViewById(R.id.iv_shop_car);
        // Animates from the tapped product image to the floating cart icon, and both views are
        // looked up in the window's content root.
        ViewAnimHelper.animateFlyToCart(animContainer, imageView, shopCar, R.drawable.good_list_loading);
    }

    @Override
    public void onRefresh2() {
        if (popupHelper != null) {
            popupHelper.refreshCount();
        }
    }
}
