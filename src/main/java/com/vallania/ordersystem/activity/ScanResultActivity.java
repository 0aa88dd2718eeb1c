/*
 * Shows the products found for a barcode passed in the "scan_result" intent extra and adds them to
 * the shopping cart in one pass. onCreate wires the click listeners and a two-type list adapter,
 * then searchBarcode sends the barcode to the server. Its callback reports the scan outcome to
 * analytics, fills the list with search hits followed by recommendations, and requests a cart
 * increase for the search hits. Cart responses write the new per-product counts into the shown
 * ProductInfo objects, into IntegerStore under ProductKeyBuilder keys, and into ShopCartHelper's
 * total. Cart count events from EventBus, registered in onCreate and unregistered in onDestroy,
 * refresh single rows.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.scanresult.ScanRecommendResultAdapter;
import com.vallania.ordersystem.adapter.scanresult.ScanResultAdapter;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.RequestGoodBean;
import com.vallania.ordersystem.bean.ScanResultBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.ShopCarAddBean;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.bean.event.GoodsCarNumChangeEvent;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.util.ProductKeyBuilder;
import com.vallania.ordersystem.util.CartQuantityManager;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.SystemHelper;
import com.iswsc.jacenrecyclerviewadapter.JacenRecyclerViewAdapter;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:扫码跳转结果页
 *
 */

@Header(usable = false)
@Animation(KBaseActivity.AnimType.BOTTOM)
@Deprecated
public class ScanResultActivity extends HptBaseActivity implements View.OnClickListener {


    /**
     * Runs the barcode search and, on success, both renders the results and adds each search hit
     * to the cart, while recommendations are only displayed. Returns without a request when the
     * barcode is null or empty, leaving the list blank.
     */
    private void searchBarcode(String s) {
        if (TextUtils.isEmpty(s)){
            return;
        }
    // Failures on the sign-on path fall to onFailedForSso, which keeps the base handling and also
    // shows the server message.
    ApiClient.getInstance().barCodeSearch(this, true, s, new AuthHttpResponse(this) {
        @Override
        public void onFailedForSso(int status, String msg) {
            super.onFailedForSso(status, msg);
            showToast(msg);
        }

        @Override
        public void onSucceed(int status, String response, int dataSource) {
            // The payload is read from the "content" field. A non-zero status counts as a failed
            // scan (result 0) for analytics, while status 0 records success (1) before any list
            // handling, even if both lists turn out empty.
            ParseResult parseResult = JsonParser.parse(response, "content");
            if (parseResult.status != 0) {
                showToast(parseResult.msg);
                recordScanResult(0, s);
            } else {
                recordScanResult(1, s);
                ScanResultBean scanResultBean = JSON.parseObject(parseResult.json, ScanResultBean.class);
                List<ProductInfo> searchList = new ArrayList<>();
                List<RequestGoodBean> requestList = new ArrayList<>();
                Map<String, ProductInfo> map = new HashMap<>();
                // The empty view replaces the list only when both lists are empty; one non-empty
                // list is enough to show results.
                if (!SystemHelper.isListNotEmpty(scanResultBean.searchList) && !SystemHelper.isListNotEmpty(scanResultBean.recommendList)) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    if (SystemHelper.isListNotEmpty(scanResultBean.searchList)) {
                        for (int i = 0; i < scanResultBean.searchList.size(); i++) {
                            ProductInfo productInfo = scanResultBean.searchList.get(i);
                            // itemType 0 matches the first entry of the itemTypes array given to
                            // the adapter in onCreate.
                            productInfo.itemType = 0;
                            // The map lets cart responses, which identify products only by
                            // productId, promotionId and bargin, find the ProductInfo shown in the
                            // list. Two hits with the same triple share one key, and the later one
                            // replaces the earlier.
                            map.put(ProductKeyBuilder.buildKey(productInfo.productId, productInfo.promotionId, productInfo.bargin), productInfo);
                            RequestGoodBean requestGoodBean = new RequestGoodBean();
                            requestGoodBean.promotionId = productInfo.promotionId;
                            requestGoodBean.productId = productInfo.productId;
                            requestGoodBean.bargin = productInfo.bargin;
                            // A product not yet in the cart asks for its minimum purchase, and one
                            // already in it asks for its current count plus one step. For example,
                            // shopCarNum 0 with minBuy 5 gives 5, and shopCarNum 4 with multiple 2
                            // gives 6.
                            requestGoodBean.num = productInfo.shopCarNum == 0 ? productInfo.minBuy : productInfo.shopCarNum + productInfo.multiple;
                            requestList.add(requestGoodBean);
                        }
                        searchList.addAll(scanResultBean.searchList);
                    }
                    if (SystemHelper.isListNotEmpty(scanResultBean.recommendList)) {
                        for (int i = 0; i < scanResultBean.recommendList.size(); i++) {
                            ProductInfo productInfo = scanResultBean.recommendList.get(i);
                            // Recommendation rows use itemType 1, and only the first keeps its
                            // header visible, so the recommended section gets a single heading.
                            productInfo.itemType = 1;
                            if (i == 0) {
                                productInfo.hideHeader = false;
                            } else {
                                productInfo.hideHeader = true;
                            }
                        }
                        // Search hits stay ahead of recommendations in the combined list.
                        searchList.addAll(scanResultBean.recommendList);
                    }
                    adapter.setData(searchList);
                    if (SystemHelper.isListNotEmpty(requestList)){
                        // A single hit goes through CartQuantityManager with the product's own
                        // count, step, minBuy and maxBuy. The num computed above is used only by
                        // the batch request for two or more hits.
                        if(requestList.size()==1){
                            if (map.containsKey(ProductKeyBuilder.buildKey(requestList.get(0).productId,requestList.get(0).promotionId,requestList.get(0).bargin))){
                                ProductInfo productInfo = map.get(ProductKeyBuilder.buildKey(requestList.get(0).productId, requestList.get(0).promotionId,requestList.get(0).bargin));
                                CartQuantityManager.CartUpdateCallback cb = new CartQuantityManager.CartUpdateCallback(){
                                    @Override
                                    public void onResult(int status, String json, Toast toast, ShopCarUpdateBean shopCarUpdateBean) {
                                        // On a non-zero status, the message in json is shown
                                        // through the supplied toast only when it is non-empty,
                                        // and no count changes.
                                        if (status != 0) {
                                            if (!TextUtils.isEmpty(json)){
                                                toast.setText(json);
                                                toast.show();
                                            }
                                            return;
                                        }
                                        // Success updates the row's count, the global cart total
                                        // and the stored count for the key returned by the server,
                                        // then redraws the whole list.
                                        productInfo.shopCarNum = shopCarUpdateBean.shopCarNum;
                                        ShopCartHelper.setShopCarNum(shopCarUpdateBean.shopCarTotalNum);
                                        IntegerStore.put(ProductKeyBuilder.buildKey(shopCarUpdateBean.productId,shopCarUpdateBean.promotionId,shopCarUpdateBean.bargin),shopCarUpdateBean.shopCarNum);
                                        adapter.notifyDataSetChanged();
                                        showToast("加入购物车成功！" + productInfo.productName);
                                    }
                                };
                                CartQuantityManager
                                        .obtain((ScanResultActivity)ScanResultActivity.this, productInfo.productId,
                                        productInfo.bargin, productInfo.promotionId, productInfo.shopCarNum,
                                        productInfo.multiple, productInfo.minBuy, productInfo.maxBuy, "扫码搜索", "加", cb)
                                        .increaseNum();
                            }
                        }else{
                            // Two or more hits are sent together as a JSON array of
                            // RequestGoodBean in one updateShopCarV2 call.
                            String groupValue = JSON.toJSONString(requestList);
                            ApiClient.getInstance().updateShopCarV2(ScanResultActivity.this, true, groupValue, "1", new AuthFailureResponse() {
                                @Override
                                public void onSucceed(int status, String response, int dataSource) {

                                    ParseResult pr = JsonParser.parse(response, "content");
                                    if (pr.status != 0) {
                                        showToast(pr.msg);
                                    } else {
                                        ShopCarAddBean shopCarAddBean = JSON.parseObject(pr.json, ShopCarAddBean.class);
                                        // Each operateList entry updates the matching shown
                                        // product when the map has its key, while the stored count
                                        // is written for every entry, matched or not.
                                        if (SystemHelper.isListNotEmpty(shopCarAddBean.operateList)){
                                            for (int i = 0; i < shopCarAddBean.operateList.size(); i++) {
                                                ShopCarUpdateBean shopCarUpdateBean = shopCarAddBean.operateList.get(i);
                                                if (map.containsKey(ProductKeyBuilder.buildKey(shopCarUpdateBean.productId,shopCarUpdateBean.promotionId,shopCarUpdateBean.bargin))){
                                                    ProductInfo productInfo = map.get(ProductKeyBuilder.buildKey(shopCarUpdateBean.productId,shopCarUpdateBean.promotionId,shopCarUpdateBean.bargin));
                                                    productInfo.shopCarNum = shopCarUpdateBean.shopCarNum;
                                                }
                                                IntegerStore.put(ProductKeyBuilder.buildKey(shopCarUpdateBean.productId,shopCarUpdateBean.promotionId,shopCarUpdateBean.bargin),shopCarUpdateBean.shopCarNum);
                                            }
                                        }
                                        // The redraw and total update happen on any status-0
                                        // response, including one with no operateList.
                                        adapter.notifyDataSetChanged();
                                        ShopCartHelper.setShopCarNum(shopCarAddBean.shopCarTotalNum);
                                        showToast("加入购物车成功！");
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    });
}

    @Id(R.id.iv_close)
    private ImageView closeButton;
    @Id(R.id.ll_continue_scan)
    private LinearLayout continueScanLayout;
    @Id(R.id.scan_back)
    private View backButton;
    @Id(R.id.result_list)
    private RecyclerView resultList;
    @Id(R.id.ll_empty)
    private LinearLayout emptyLayout;
    /**
     * Shared list adapter created in onCreate, and read by the search callbacks and by
     * onGoodsCarNumChanged.
     */
    private JacenRecyclerViewAdapter<ProductInfo> adapter;
    
    @Override
    protected int getActivityBackgroundColor() {
        // Returns a color resource id, not a color value.
        return R.color.c383838;
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every click, whatever its view, is passed to the analytics tracker after the switch.
        switch (v.getId()) {
            case R.id.iv_close:
                //关闭界面
                mActivityServer.finishActivityWithOut(MainActivity.class);
                break;
        
            // Continue-scan and back both just finish this screen.
            case R.id.ll_continue_scan:
            case R.id.scan_back:
                //返回上一页
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        // Registered before the rest of setup so onGoodsCarNumChanged can receive events; the
        // matching unregister is in onDestroy.
        EventBus.getDefault()
                .register(this);
        
        // A missing extra gives null, which searchBarcode treats as empty and ignores.
        String scanResult = getIntent().getStringExtra("scan_result");
        
        continueScanLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Type 0 rows are search hits and type 1 rows are recommendations, as set per item in
        // searchBarcode.
        int[] itemTypes = new int[] {0,1};

        adapter = new JacenRecyclerViewAdapter<>(this, itemTypes, new ScanResultAdapter(), new ScanRecommendResultAdapter());
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(adapter);
        // Called last because its callbacks use adapter, resultList and emptyLayout, which must be
        // set by then.
        searchBarcode(scanResult);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);
    }

    /**
     * type:写死 "相机扫一扫"
     * result:int 扫描结果 0是失败，1是成功
     * barcode:String 扫描得到的条码
     */
    private void recordScanResult(int result, String barcode) {
        // The type is fixed, and only result and barcode vary per call.
        SensorParamsBean sensorParamsBean = new SensorParamsBean();
        sensorParamsBean.scanResultEvent_type = "相机扫一扫";
        sensorParamsBean.scanResultEvent_result = result;
        sensorParamsBean.scanResultEvent_barcode = barcode;
        Sensor.scanResult(this,sensorParamsBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsCarNumChanged(GoodsCarNumChangeEvent event) {
        // The null check covers events arriving before onCreate assigns the adapter. The row's own
        // item is passed as payload so only that position is redrawn.
        if (adapter != null)
            adapter.notifyItemChanged(event.position, adapter.getData(event.position));
    }
}
