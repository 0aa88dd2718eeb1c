/*
 * Receives barcodes from a Bluetooth LE scanner gun, looks each one up on the server, lists the
 * matches and recommendations, and adds the matched products to the cart. onCreate registers a
 * receiver for the GATT broadcasts, binds BluetoothBleService, and starts an LE scan after 200 ms.
 * The scan callback picks a device either by the saved address or by the default device name, then
 * asks the service to connect. Broadcasts from the service update the connection label and the
 * sticky BluetoothConnectSuccessEvent, and data broadcasts feed searchByBarcode. release() undoes
 * the receiver, scan, EventBus registration and binding once, whether it is reached from onPause
 * while finishing or from onDestroy.
 */
package com.vallania.ordersystem.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.scanresult.ScanRecommendResultAdapter;
import com.vallania.ordersystem.adapter.scanresult.ScanResultAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.RequestGoodBean;
import com.vallania.ordersystem.bean.ScanResultBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.ShopCarAddBean;
import com.vallania.ordersystem.bean.ShopCarUpdateBean;
import com.vallania.ordersystem.bean.event.BluetoothConnectEvent;
import com.vallania.ordersystem.bean.event.BluetoothConnectSuccessEvent;
import com.vallania.ordersystem.bean.event.BluetoothDiscoveryEvent;
import com.vallania.ordersystem.bean.event.BluetoothEvent;
import com.vallania.ordersystem.bean.event.GoodsCarNumChangeEvent;
import com.vallania.ordersystem.bean.event.ScanInitEvent;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.receiver.BluetoothScanReceiver;
import com.vallania.ordersystem.service.BluetoothBleService;
import com.vallania.ordersystem.util.CartQuantityManager;
import com.vallania.ordersystem.util.IntegerStore;
import com.vallania.ordersystem.util.ProductKeyBuilder;
import com.vallania.ordersystem.util.SystemHelper;
import com.iswsc.jacenrecyclerviewadapter.JacenRecyclerViewAdapter;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseActivity;
import com.kz.android.util.KSPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Title: BluetoothScanResultActivity
 * @Description: 蓝牙扫码结果页
 */
@Animation(KBaseActivity.AnimType.NONE)
@Header(usable = false)
public class BluetoothScanResultActivity extends HptBaseActivity implements View.OnClickListener {

    @Id(R.id.iv_close)
    private ImageView ivClose;
    @Id(R.id.result_list)
    private RecyclerView mResultList;
    @Id(R.id.ll_empty)
    private LinearLayout llEmpty;
    @Id(R.id.ll_bluetooth_hint)
    private LinearLayout llBluetoothHint;
    @Id(R.id.tv_bluetooth_name)
    private TextView tvBluetoothName;
    @Id(R.id.tv_select)
    private TextView tvSelect;
    @Id(R.id.scan_back)
    private View scanBack;

    /**
     * Row types 0 and 1 are paired with ScanResultAdapter and ScanRecommendResultAdapter;
     * searchByBarcode tags search hits with itemType 0 and recommendations with itemType 1 so each
     * row goes to the matching adapter.
     */
    private JacenRecyclerViewAdapter<ProductInfo> recyclerViewAdapter;
    //蓝牙适配器
    private BluetoothAdapter bluetoothAdapter;

    private BluetoothScanReceiver bluetoothScanReceiver;

    //当前连接设备的名称
    private String connectedDeviceName = "BarCode ScannerBLE";

    /**
     * 定义代理对象，用于Activity与Service通讯
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Clearing the reference makes the null checks elsewhere skip service calls until the
        // service binds again.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Binding is asynchronous, so bleService stays null until here; a scan match found
            // earlier connects here.
            bleService = ((BluetoothBleService.LocalBinder) service).getService();
            // Connects only if the scan callback already matched a device before binding finished;
            // matchedAddress holds the address it chose.
            if (deviceMatched && !TextUtils.isEmpty(matchedAddress)) {
                bleService.connect(bluetoothAdapter, matchedAddress);
            }
        }
    };

    /**
     * Null until onServiceConnected runs, and again after a disconnect or release; every use in
     * this class checks for null first.
     */
    private BluetoothBleService bleService;

    /**
     * Saved scanner address from the "HPT_Config" preference; when it is empty, the scan callback
     * falls back to matching by connectedDeviceName.
     */
    private String bluetoothAddress;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close://关闭
                // Close hands MainActivity to finishActivityWithOut, while the back button below
                // finishes only this screen.
                mActivityServer.finishActivityWithOut(MainActivity.class);
                break;
            case R.id.scan_back://返回
                finish();
                break;
            case R.id.tv_select:
                // Scanning stops before leaving for BluetoothActivity. The success event is posted
                // sticky so the next screen can still read the current device after it subscribes,
                // and it is posted only when the service reports state 2.
                stopLeScan();
                if (null != bleService && bleService.getConnectionState() == 2) {
                    EventBus.getDefault().postSticky(new BluetoothConnectSuccessEvent(connectedDeviceName, KSPreference.getValue(this, "HPT_Config", "bluetooth_address", "")));
                }
                goIntent(BluetoothActivity.class);
                break;
        }
    }

    /**
     * release() is reached from both onPause (when finishing) and onDestroy; this flag makes the
     * second call return at once, because unbinding a connection that is no longer bound throws
     * IllegalArgumentException.
     */
    private boolean released = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_bluetooth_scan_result);

        EventBus.getDefault().register(this);

        // The receiver is registered before the bind, so connection broadcasts caused by the
        // connect in onServiceConnected are not missed.
        registerGattReceiver();
        bindBleService();

        // The scan callback compares each device against this value; it is read here, before the
        // delayed scan start.
        bluetoothAddress = KSPreference.getValue(this, "HPT_Config", "bluetooth_address", "");

        ivClose.setOnClickListener(this);
        scanBack.setOnClickListener(this);
        tvSelect.setOnClickListener(this);

        recyclerViewAdapter = new JacenRecyclerViewAdapter<>(this, new int[]{0, 1}, new ScanResultAdapter(), new ScanRecommendResultAdapter());

        mResultList.setLayoutManager(new LinearLayoutManager(this));
        mResultList.setAdapter(recyclerViewAdapter);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The scan actually starts 200 ms later, on the handler, after onCreate has returned.
        startLeScan();

        tvBluetoothName.setText("正在连接默认蓝牙，请稍等");

        //延时一分钟停止扫描
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 60,000 ms the scan stops. The failure label is shown only if nothing
                // matched and a bound service reports a state other than 2; if the service is
                // unbound, the label stays unchanged.
                stopLeScan();
                if (!deviceMatched && null != bleService && bleService.getConnectionState() != 2) {
                    tvBluetoothName.setText("当前未成功连接扫码枪蓝牙");
                }
            }
        }, 60 * 1000);

    }

    @Override
    protected int getActivityBackgroundColor() {
        return R.color.c383838;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on a finishing pause stops the scan and the receiver right away instead of
        // waiting for onDestroy, which may come later.
        if (isFinishing()) {
            release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When returning to the screen, the label is corrected if the bound service is not in
        // state 2.
        if (null != bleService && bleService.getConnectionState() != 2) {
            tvBluetoothName.setText("当前未成功连接扫码枪蓝牙");
        }
    }

    /**
     * Allows one barcode lookup at a time; scans that arrive while a request is pending are
     * dropped, not queued.
     */
    private boolean requestInProgress;

    private String lastBarcode;

    /**
     * Once true it stays true for the life of the activity, so later scan results are ignored; the
     * false assignments in the callback happen only while it is already false.
     */
    private boolean deviceMatched;

    private String matchedAddress;

    /**
     * Empty or null barcodes, including a data broadcast without the extra, return without a
     * request.
     */
    private void searchByBarcode(final String barcode) {
        if (requestInProgress) {
            return;
        }
        if (TextUtils.isEmpty(barcode)) {
            return;
        }

        lastBarcode = barcode;
        requestInProgress = true;
        ApiClient.getInstance().barCodeSearch(this, true, barcode, new AuthHttpResponse(this) {
            @Override
            public void onFailedForSso(int errorId, String errorMessage) {
                super.onFailedForSso(errorId, errorMessage);
                // Clears the busy flag on failure so the next scan can search again.
                requestInProgress = false;
                lastBarcode = "";
                showToast(errorMessage);
            }

            @Override
            public void onSucceed(int whatAction, String resultJson, int status) {
                // The flag is cleared before parsing, so the next scan is accepted even if the
                // result turns out empty.
                requestInProgress = false;
                ParseResult parseResult = JsonParser.parse(resultJson, "content");
                if (parseResult.status == 0) {
                    // Status 0 reports result 1 to Sensor; any other status shows the server
                    // message and reports 0.
                    reportScanResult(1, barcode);
                    // The connection hint is hidden after the first successful lookup and is never
                    // shown again here.
                    llBluetoothHint.setVisibility(View.GONE);
                    ScanResultBean scanResultBean = JSON.parseObject(parseResult.json, ScanResultBean.class);

                    List<ProductInfo> productInfos = new ArrayList<>();
                    List<RequestGoodBean> requestGoodBeans = new ArrayList<>();
                    Map<String, ProductInfo> maps = new HashMap<>();

                    // When both lists are empty, only the visibility changes; setData is not
                    // called, so the hidden list keeps its previous rows.
                    if (!SystemHelper.isListNotEmpty(scanResultBean.searchList) && !SystemHelper.isListNotEmpty(scanResultBean.recommendList)) {
                        llEmpty.setVisibility(View.VISIBLE);
                        mResultList.setVisibility(View.GONE);

                    } else {
                        llEmpty.setVisibility(View.GONE);
                        mResultList.setVisibility(View.VISIBLE);
                        //搜索的数据
                        if (SystemHelper.isListNotEmpty(scanResultBean.searchList)) {
                            for (int i = 0; i < scanResultBean.searchList.size(); i++) {
                                ProductInfo info = scanResultBean.searchList.get(i);
                                info.itemType = 0;
                                // Keyed by ProductKeyBuilder on product, promotion and bargin, so
                                // two hits with the same triple keep only the later one in the
                                // map; both still go into the request list.
                                maps.put(ProductKeyBuilder.buildKey(info.productId, info.promotionId, info.bargin), info);
                                RequestGoodBean requestGoodBean = new RequestGoodBean();
                                requestGoodBean.promotionId = info.promotionId;
                                requestGoodBean.productId = info.productId;
                                requestGoodBean.bargin = info.bargin;
                                int shopCarNum = info.shopCarNum;
                                int multiple = info.multiple;
                                int minBuy = info.minBuy;
                                // Target quantity: a product not yet in the cart starts at minBuy
                                // (minBuy 5 gives 5); otherwise it grows by one multiple (cart 6,
                                // multiple 2 gives 8). These totals are used only by the batch
                                // request below.
                                if (shopCarNum == 0) {
                                    requestGoodBean.num = minBuy;
                                } else {
                                    requestGoodBean.num = shopCarNum + multiple;
                                }
                                requestGoodBeans.add(requestGoodBean);
                            }
                            productInfos.addAll(scanResultBean.searchList);
                        }
                        //推荐数据
                        if (SystemHelper.isListNotEmpty(scanResultBean.recommendList)) {
                            for (int j = 0; j < scanResultBean.recommendList.size(); j++) {
                                scanResultBean.recommendList.get(j).itemType = 1;
                                // Only the first recommendation shows the section header; the rest
                                // hide it.
                                if (j == 0) {
                                    scanResultBean.recommendList.get(j).hideHeader = false;
                                } else {
                                    scanResultBean.recommendList.get(j).hideHeader = true;
                                }
                            }
                            productInfos.addAll(scanResultBean.recommendList);
                        }
                        // Search hits come first, then recommendations, in the order the server
                        // returned them.
                        recyclerViewAdapter.setData(productInfos);

                        if (SystemHelper.isListNotEmpty(requestGoodBeans)) {
                            // A single hit goes through CartQuantityManager.increaseNum, which
                            // works out its own step from shopCarNum, multiple, minBuy and maxBuy;
                            // two or more hits are sent together in one updateShopCarV2 call.
                            if (requestGoodBeans.size() == 1) {
                                if (maps.containsKey(ProductKeyBuilder.buildKey(requestGoodBeans.get(0).productId, requestGoodBeans.get(0).promotionId, requestGoodBeans.get(0).bargin))) {
                                    final ProductInfo info = maps.get(ProductKeyBuilder.buildKey(requestGoodBeans.get(0).productId, requestGoodBeans.get(0).promotionId, requestGoodBeans.get(0).bargin));

                                    CartQuantityManager.obtain(BluetoothScanResultActivity.this,
                                            info.productId,
                                            info.bargin,
                                            info.promotionId,
                                            info.shopCarNum,
                                            info.multiple,
                                            info.minBuy,
                                            info.maxBuy,
                                            "扫码搜索", "加",
                                            new CartQuantityManager.CartUpdateCallback() {
                                                @Override
                                                public void onResult(int code, String msg, Toast toast, ShopCarUpdateBean shopCarUpdateBean) {
                                                    // A non-zero code shows the message on the toast
                                                    // supplied by the callback and leaves the counts
                                                    // untouched.
                                                    if (code != 0) {
                                                        if (!TextUtils.isEmpty(msg)) {
                                                            toast.setText(msg);
                                                            toast.show();
                                                        }
                                                        return;
                                                    }
                                                    // On success, the row's count, the global cart total
                                                    // and the IntegerStore cache under the same product
                                                    // key are all updated before the list is redrawn.
                                                    info.shopCarNum = shopCarUpdateBean.shopCarNum;
                                                    ShopCartHelper.setShopCarNum(shopCarUpdateBean.shopCarTotalNum);
                                                    IntegerStore.put(ProductKeyBuilder.buildKey(shopCarUpdateBean.productId, shopCarUpdateBean.promotionId, shopCarUpdateBean.bargin), shopCarUpdateBean.shopCarNum);
                                                    recyclerViewAdapter.notifyDataSetChanged();

                                                    showToast("加入购物车成功！" + info.productName);
                                                }
                                            }
                                    ).increaseNum();
                                }
                            } else {

                                // The requested quantities are the targets computed in the loop
                                // above.
                                String productJson = JSON.toJSONString(requestGoodBeans);
                                ApiClient.getInstance().updateShopCarV2(BluetoothScanResultActivity.this, true, productJson, "1", new AuthFailureResponse() {
                                    @Override
                                    public void onSucceed(int whatAction, String resultJson, int status) {
                                        ParseResult parseResult = JsonParser.parse(resultJson, "content");
                                        if (parseResult.status != 0) {
                                            showToast(parseResult.msg);
                                            return;
                                        }
                                        ShopCarAddBean shopCarAddBean = JSON.parseObject(parseResult.json, ShopCarAddBean.class);

                                        if (SystemHelper.isListNotEmpty(shopCarAddBean.operateList)) {
                                            for (int i = 0; i < shopCarAddBean.operateList.size(); i++) {
                                                ShopCarUpdateBean updateBean = shopCarAddBean.operateList.get(i);
                                                // Each returned operation updates the matching row
                                                // when it is in the map; IntegerStore is written for
                                                // every operation, even ones not shown in the list.
                                                if (maps.containsKey(ProductKeyBuilder.buildKey(updateBean.productId, updateBean.promotionId, updateBean.bargin))) {
                                                    maps.get(ProductKeyBuilder.buildKey(updateBean.productId, updateBean.promotionId, updateBean.bargin)).shopCarNum = updateBean.shopCarNum;
                                                }
                                                IntegerStore.put(ProductKeyBuilder.buildKey(updateBean.productId, updateBean.promotionId, updateBean.bargin), updateBean.shopCarNum);
                                            }
                                        }
                                        recyclerViewAdapter.notifyDataSetChanged();
                                        ShopCartHelper.setShopCarNum(shopCarAddBean.shopCarTotalNum);
                                        showToast("加入购物车成功！");
                                    }
                                });
                            }
                        }
                    }
                } else {
                    showToast(parseResult.msg);
                    reportScanResult(0, barcode);
                }
            }
        });
    }

    /**
     * 绑定服务
     */
    private void bindBleService() {
        Intent gattServiceIntent = new Intent(this, BluetoothBleService.class);
        bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Posts ScanInitEvent to other subscribers before unregistering, then stops the scan,
     * unregisters the receiver and unbinds. The scan, receiver and binding were all started in
     * onCreate, so this undoes each of them.
     */
    private void release() {
        if (released) {
            return;
        }

        released = true;
        EventBus.getDefault().post(new ScanInitEvent());
        EventBus.getDefault().unregister(this);
        stopLeScan();

        // The receiver is nulled after unregistering so it cannot be unregistered twice.
        if (gattStateReceiver != null) {
            unregisterReceiver(gattStateReceiver);
            gattStateReceiver = null;
        }

        unbindService(serviceConnection);
        bleService = null;
    }

    private GattStateReceiver gattStateReceiver;

    /**
     * Listens only for the four GATT actions sent by the service; RECEIVER_NOT_EXPORTED keeps
     * broadcasts from other apps out, and the priority matters only for ordered broadcasts.
     */
    private void registerGattReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vallania.ordersystem.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.vallania.ordersystem.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.vallania.ordersystem.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.vallania.ordersystem.ACTION_CONNECTING_FAIL");
        //设置最高优先级
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        gattStateReceiver = new GattStateReceiver();
        registerReceiver(gattStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Every non-empty action is first forwarded as a BluetoothConnectEvent, then mapped to a flag
     * (0 connected, 1 disconnected, 2 connect failed, 3 data) that selects the UI and service
     * reaction.
     */
    private class GattStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            EventBus.getDefault().post(new BluetoothConnectEvent(action));

            //连接状态
            int statusFlag = -1;
            switch (action) {
                case "com.vallania.ordersystem.ACTION_GATT_CONNECTED":
                    statusFlag = 0;
                    break;
                case "com.vallania.ordersystem.ACTION_GATT_DISCONNECTED":
                    statusFlag = 1;
                    break;
                case "com.vallania.ordersystem.ACTION_CONNECTING_FAIL":
                    statusFlag = 2;
                    break;
                case "com.vallania.ordersystem.ACTION_DATA_AVAILABLE":
                    statusFlag = 3;
                    break;
                default:
                    break;
            }

            switch (statusFlag) {
                case 0:
                    // 连接成功
                    EventBus.getDefault().postSticky(new BluetoothConnectSuccessEvent(connectedDeviceName, KSPreference.getValue(BluetoothScanResultActivity.this, "HPT_Config", "bluetooth_address", "")));
                    tvBluetoothName.setText("当前连接:\n" + connectedDeviceName);
                    break;
                case 1:
                    // 连接断开
                    BluetoothConnectSuccessEvent event1 = EventBus.getDefault().getStickyEvent(BluetoothConnectSuccessEvent.class);
                    if (null != event1) {
                        EventBus.getDefault().removeStickyEvent(event1);
                    }
                    tvBluetoothName.setText("当前未成功连接扫码枪蓝牙");
                    if (null != bleService) {
                        bleService.closeGatt();
                    }
                    break;
                case 2:
                    // After a failed connect, the same sticky cleanup runs, but the service is
                    // told to disconnect rather than close the GATT.
                    BluetoothConnectSuccessEvent event2 = EventBus.getDefault().getStickyEvent(BluetoothConnectSuccessEvent.class);
                    if (null != event2) {
                        EventBus.getDefault().removeStickyEvent(event2);
                    }
                    tvBluetoothName.setText("当前未成功连接扫码枪蓝牙");
                    if (null != bleService) {
                        bleService.disconnect();
                    }
                    break;
                case 3:
                    // 扫码成功
                    String data = intent.getStringExtra("com.vallania.ordersystem.EXTRA_DATA");
                    searchByBarcode(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set only when the delayed start actually runs, so stopLeScan calls the adapter once per
     * started scan.
     */
    private boolean scanning;

    private void startLeScan() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scanning = true;
                bluetoothAdapter.startLeScan(leScanCallback);
            }
        }, 200);
    }

    /**
     * A device must have a name to be considered. With a saved address, only that exact address
     * matches; without one, a device whose name equals connectedDeviceName (by default "BarCode
     * ScannerBLE") matches. In both cases the match is recorded, the scan stops, and a connect
     * starts if the service is bound; otherwise onServiceConnected makes the connect.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (null == device || TextUtils.isEmpty(device.getName())) {
                return;
            }

            if (deviceMatched) {
                return;
            }

            if (!TextUtils.isEmpty(bluetoothAddress)) {
                if (bluetoothAddress.equals(device.getAddress())) {
                    matchedAddress = bluetoothAddress;
                    deviceMatched = true;
                    // In address mode the label name is taken from the matched device; in name
                    // mode it already equals the device name.
                    connectedDeviceName = device.getName();
                    stopLeScan();
                    if (null != bleService) {
                        bleService.connect(bluetoothAdapter, bluetoothAddress);
                    }
                } else {
                    deviceMatched = false;
                }
            } else if (connectedDeviceName.equals(device.getName())) {
                matchedAddress = device.getAddress();
                deviceMatched = true;
                stopLeScan();
                if (null != bleService) {
                    bleService.connect(bluetoothAdapter, device.getAddress());
                }
            } else {
                deviceMatched = false;
            }
        }
    };

    private void stopLeScan() {
        if (scanning) {
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }


    /**
     * 上报扫码结果事件 ----蓝牙
     */
    private void reportScanResult(int status, String barcode) {
        // Status 1 means the server found the barcode and 0 means it did not; the type label marks
        // the Bluetooth handheld scanner as the source.
        SensorParamsBean sensorParamsBean = new SensorParamsBean();
        sensorParamsBean.scanResultEvent_type = "蓝牙连接手持扫一扫";
        sensorParamsBean.scanResultEvent_result = status;
        sensorParamsBean.scanResultEvent_barcode = barcode;
        Sensor.scanResult(BluetoothScanResultActivity.this, sensorParamsBean);
    }

    /**
     * 蓝牙搜索结果通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDiscovery(BluetoothDiscoveryEvent event) {
        final Intent intent = event.intent;
        final int type = event.flag;
        if (null == intent) {
            return;
        }
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {

        }
    }

    /**
     * 连接指定设备
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothEvent(BluetoothEvent event) {
        // Switching to the device named in the event needs both the adapter and a bound service,
        // otherwise the event is dropped. The current link is dropped before connecting to the new
        // address, and the name is stored so the connection labels show it.
        if (null != bluetoothAdapter && null != bleService) {
            connectedDeviceName = event.name;
            bleService.disconnect();
            bleService.connect(bluetoothAdapter, event.address);
        }
    }

    /**
     * 更新购物车数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsCarNumChange(GoodsCarNumChangeEvent event) {
        // Rebinds only the row at the event's position, passing that row's item as the payload so
        // the adapter can do a partial update.
        if (null != recyclerViewAdapter) {
            recyclerViewAdapter.notifyItemChanged(event.position, recyclerViewAdapter.getData(event.position));
        }
    }
}
