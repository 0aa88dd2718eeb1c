/*
 * Shows the barcodes recorded in a continuous-scan session, reloaded from the server on every
 * resume, with a bottom bar of totals, a clear-all action behind a confirmation dialog, and a
 * recommendation popup for a tapped item. loadRecords fills two lists held by the activity:
 * allRecords, and saleRecords, which keeps only the records with non-null saleGroups. The header
 * row flips the adapter between these two lists. The showAll flag records which list is shown, and
 * it is read both by the header listener and by each later load. onRefresh2 reloads only the
 * totals and leaves the list and visibility states as they are.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.BaseEntity;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.ContinueScanResultAdapter;
import com.vallania.ordersystem.agreement.HptDefaultDialog;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.ContinueScanResultBean;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.popup.ScanResultPopup;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.SystemHelper;
import com.vallania.ordersystem.view.recyclerView.decoration.LayoutItemDecoration;
import com.vallania.ordersystem.view2.RefreshCallback;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself with the adapter twice, once through setShopCarOperatorListener
 * and once as the view-click listener, so adapter events arrive here.
 */
@Animation
@Header(usable = false)
public class ContinueScanResultActivity extends HptBaseActivity implements View.OnClickListener, RefreshCallback, ContinueScanResultAdapter.OnViewClickListener {
    @Id(R.id.ll_back)
    private View backView;
    @Id(R.id.iv_scan_delete)
    private ImageView scanDeleteView;
    @Id(R.id.tv_scan)
    private TextView scanText;
    @Id(R.id.ll_empty)
    private LinearLayout emptyLayout;
    @Id(R.id.recyclerView)
    private RecyclerView recyclerView;

    private LinearLayout headerLayout;
    private ImageView flagView;
    private TextView nameText;

    @Id(R.id.ll_bottom)
    private LinearLayout bottomLayout;
    @Id(R.id.view_line)
    private View lineView;
    @Id(R.id.tv_total_num)
    private TextView totalNumText;
    @Id(R.id.tv_total_money)
    private TextView totalMoneyText;
    @Id(R.id.tv_shopCar)
    private TextView shopCarText;

    private ContinueScanResultAdapter adapter;
    /**
     * When true the adapter shows allRecords; when false it shows saleRecords. The field is not
     * reset between loads, so once the user picks "all records" a reload keeps that choice.
     */
    private boolean showAll;
    /**
     * These two list instances are the ones handed to adapter.setNewData, and loadRecords clears
     * and refills them in place.
     */
    private List<ContinueScanResultBean.ItemBean> saleRecords;
    private List<ContinueScanResultBean.ItemBean> allRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue_scan_result);
        // The lists exist before any load, so the header listener and loadRecords can clear or
        // test them without a null check.
        saleRecords = new ArrayList<>();
        allRecords = new ArrayList<>();
        backView.setOnClickListener(this);
        scanText.setOnClickListener(this);
        scanDeleteView.setOnClickListener(this);
        shopCarText.setOnClickListener(this);
        adapter = new ContinueScanResultAdapter(R.layout.item_scan_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Adds 10dp of spacing between items, converted to pixels for the current screen density.
        LayoutItemDecoration layoutItemDecoration = new LayoutItemDecoration(DensityUtils.dp2px(this, 10.0F), false, true);
        layoutItemDecoration.setStartFrom(1);//越过RecyclerView头部
        recyclerView.addItemDecoration(layoutItemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.setShopCarOperatorListener(this);
        adapter.setViewClickListener(this);

        // The header is hidden until a load returns at least one record.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_scan_result, null);
        headerLayout = headerView.findViewById(R.id.ll_header);
        flagView = headerView.findViewById(R.id.iv_flag);
        nameText = headerView.findViewById(R.id.tv_name);
        headerLayout.setVisibility(View.GONE);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Going from "all" to "on sale" happens only when saleRecords is non-empty;
                // otherwise the click does nothing and returns early. Going from "on sale" to
                // "all" always succeeds.
                if (showAll) {
                    if (SystemHelper.isListNotEmpty(saleRecords)) {
                        showAll = false;
                        flagView.setVisibility(View.VISIBLE);
                        nameText.setText("在售商品");
                        adapter.setNewData(saleRecords);
                    } else {
                        // Every exit path calls trackViewOnClick, so the early return has to
                        // repeat it.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                } else {
                    showAll = true;
                    flagView.setVisibility(View.GONE);
                    nameText.setText("全部记录");
                    adapter.setNewData(allRecords);
                }
                // Reads the label after it was changed, so the event records the view just
                // switched to.
                Sensor.scanResultAltBtnClick(ContinueScanResultActivity.this,nameText.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The header takes adapter position 0, which is why the decoration starts from position 1.
        adapter.addHeaderView(headerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing true makes every resume rebuild the lists and visibility states, for example
        // after returning from the cart.
        loadRecords(true);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scan_delete:
                // The confirmation appears only when the adapter holds items; with an empty list
                // the delete icon does nothing.
                if (SystemHelper.isListNotEmpty(adapter.getData())) {
                    new HptDefaultDialog.Builder(this)
                            .setContent("是否清除所有扫码记录？")
                            .setContentPadding(0, 20,
                                    0, 20)
                            .setLeftDismissButton()
                            .setRightButton(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    Sensor.scanResultCleanBtnClick(ContinueScanResultActivity.this);
                                    // The list is cleared on screen only after the server reports
                                    // status 0; any other status shows its message and leaves the
                                    // list as it was.
                                    ApiClient.getInstance().removeBarcodeRecord(ContinueScanResultActivity.this, new AuthHttpResponse(ContinueScanResultActivity.this) {
                                        @Override
                                        public void onFailedForSso(int statusCode, String responseString) {
                                            showToast(responseString);
                                        }

                                        @Override
                                        public void onSucceed(int statusCode, String sourceData, int stauts) {
                                            BaseEntity result = JsonParser.parse(sourceData, "content");
                                            if (result.status == 0) {
                                                adapter.clearItems();
                                                emptyLayout.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                                bottomLayout.setVisibility(View.GONE);
                                                lineView.setVisibility(View.GONE);
                                            } else {
                                                showToast(result.msg);
                                            }
                                        }
                                    });
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            }).create().show();
                }
                break;
            // The back button and the scan text both just close this screen.
            case R.id.ll_back:
            case R.id.tv_scan:
                finish();
                break;
            case R.id.tv_shopCar:
                Sensor.toShopCarBtnClick(ContinueScanResultActivity.this,"连续扫码结果页");
                goIntent(ShopCarActivity.class);
                break;
        }
        // Runs after every case, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onViewClick(View v) {
        // Rapid repeat taps are dropped so that duplicate recommendation requests are not sent.
        if (SystemHelper.isFastClick()) {
            return;
        }
        // The tapped view's tag is expected to hold the goods id as a String; views with no tag
        // are ignored.
        if (v != null && v.getTag() != null) {
            loadRecommend((String) v.getTag());
        }
    }

    /**
     * When needSetAdapterData is false, the response updates only the subtotal and count texts.
     * The flag is also passed on to recordBarcodeList.
     */
    private void loadRecords(boolean needSetAdapterData) {
        ApiClient.getInstance().recordBarcodeList(this, needSetAdapterData, new AuthHttpResponse(this) {
            @Override
            public void onFailedForSso(int statusCode, String responseString) {
                showToast(responseString);
            }

            @Override
            public void onSucceed(int statusCode, String sourceData, int stauts) {
                ParseResult result = JsonParser.parse(sourceData, "content");
                if (result.status == 0) {
                    ContinueScanResultBean scanResultBean = JSON.parseObject(result.json, ContinueScanResultBean.class);
                    if (needSetAdapterData) {
                        // A non-empty record list shows the delete icon, header, list and bottom
                        // bar; an empty or null list switches to the empty layout instead.
                        if (SystemHelper.isListNotEmpty(scanResultBean.recordList)) {
                            scanDeleteView.setVisibility(View.VISIBLE);
                            headerLayout.setVisibility(View.VISIBLE);
                            allRecords.clear();
                            allRecords.addAll(scanResultBean.recordList);

                            saleRecords.clear();
                            // Example: five records of which two have non-null saleGroups give
                            // allRecords of size 5 and saleRecords of size 2.
                            for (int i = 0; i < scanResultBean.recordList.size(); i++) {
                                if (scanResultBean.recordList.get(i).saleGroups != null) {
                                    saleRecords.add(scanResultBean.recordList.get(i));
                                }
                            }
                            // The on-sale view is used only if it has items and the user has not
                            // switched to "all". With zero on-sale records the else branch runs
                            // and sets showAll to true, so the header can't switch back until a
                            // later load finds on-sale items.
                            if (SystemHelper.isListNotEmpty(saleRecords) && !showAll) {
                                showAll = false;
                                flagView.setVisibility(View.VISIBLE);
                                nameText.setText("在售商品");
                                adapter.setNewData(saleRecords);
                            } else {
                                showAll = true;
                                flagView.setVisibility(View.GONE);
                                nameText.setText("全部记录");
                                adapter.setNewData(allRecords);
                            }

                            recyclerView.setVisibility(View.VISIBLE);
                            lineView.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            scanDeleteView.setVisibility(View.GONE);
                            headerLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            lineView.setVisibility(View.GONE);
                        }
                    }
                    // An empty price leaves the previous subtotal text in place.
                    if (!TextUtils.isEmpty(scanResultBean.totalRealPrice)) {
                        totalMoneyText.setText(MessageFormat.format("当前小计:￥{0}", scanResultBean.totalRealPrice));
                    }
                    // Example: totalNum 3 and totalGoods 10 give "3种10件商品". A zero part is left
                    // out, and both zero give an empty label.
                    StringBuilder totalBuilder = new StringBuilder();
                    int totalNum = scanResultBean.totalNum;
                    if (totalNum > 0) {
                        totalBuilder.append(totalNum);
                        totalBuilder.append("种");
                    }
                    int totalGoods = scanResultBean.totalGoods;
                    if (totalGoods > 0) {
                        totalBuilder.append(totalGoods);
                        totalBuilder.append("件商品");
                    }
                    totalNumText.setText(totalBuilder.toString());
                } else {
                    showToast(result.msg);
                }
            }
        });
    }

    /**
     * A refresh callback updates only the totals; the displayed list and the showAll state stay
     * unchanged.
     */
    @Override
    public void onRefresh2() {
        loadRecords(false);
    }

    /**
     * Fetches recommendations for one goods id. A non-empty result opens a popup, an empty one
     * shows a "no recommended products" toast, and a non-zero status shows the server message.
     */
    private void loadRecommend(String goodsId) {
        ApiClient.getInstance().recommendBySkuId(this, goodsId, new AuthHttpResponse(ContinueScanResultActivity.this) {
            @Override
            public void onFailedForSso(int statusCode, String responseString) {
                showToast(responseString);
            }

            @Override
            public void onSucceed(int statusCode, String sourceData, int stauts) {
                ParseResult result = JsonParser.parse(sourceData, "content");
                if (result.status == 0) {
                    List<ProductInfo> skuList = JSON.parseArray(result.json, ProductInfo.class);
                    if (SystemHelper.isListNotEmpty(skuList)) {
                        ScanResultPopup scanResultPopup = new ScanResultPopup(ContinueScanResultActivity.this);
                        scanResultPopup.setProducts(skuList, "连续扫码结果页推荐");
                        scanResultPopup.show();
                    } else {
                        showToast("暂无推荐商品");
                    }
                } else {
                    showToast(result.msg);
                }
            }
        });
    }
}
