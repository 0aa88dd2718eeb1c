/*
 * Lists nearby named Bluetooth devices found by discovery and lets the user pick one to connect
 * to. onCreate registers for EventBus and for a BluetoothScanReceiver built with flag 1002, then
 * restarts discovery after 200 ms; onDiscoveryEvent handles discovery events that carry flag 1002.
 * A tap marks the device as connecting and posts a BluetoothEvent with its address and name.
 * BluetoothConnectEvent results then mark it connected, which closes the screen, or failed. A
 * sticky BluetoothConnectSuccessEvent puts the already-connected device at the top. release undoes
 * all registrations just once.
 */
package com.vallania.ordersystem.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.scanresult.BluetoothResultAdapter;
import com.vallania.ordersystem.bean.MyBluetoothDevice;
import com.vallania.ordersystem.bean.event.BluetoothConnectEvent;
import com.vallania.ordersystem.bean.event.BluetoothConnectSuccessEvent;
import com.vallania.ordersystem.bean.event.BluetoothDiscoveryEvent;
import com.vallania.ordersystem.bean.event.BluetoothEvent;
import com.vallania.ordersystem.receiver.BluetoothScanReceiver;
import com.vallania.ordersystem.util.SystemHelper;
import com.iswsc.jacenrecyclerviewadapter.JacenRecyclerViewAdapter;
import com.iswsc.jacenrecyclerviewadapter.OnItemClickListener;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Header(cText = "蓝牙列表", usable = false)
@Animation(KBaseActivity.AnimType.NONE)
public class BluetoothActivity extends HptBaseActivity {
    @Id(R.id.result_list)
    private RecyclerView resultList;
    @Id(R.id.loading)
    private ProgressBar loadingBar;
    @Id(R.id.iv_back)
    private ImageView backIcon;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * statues is 0 for a found or deselected device, 1 after a tap, 2 once connected and 3 after a
     * disconnect or failure; contains and remove rely on MyBluetoothDevice's equals.
     */
    private final List<MyBluetoothDevice> devices = new ArrayList<>();
    private final JacenRecyclerViewAdapter<MyBluetoothDevice> adapter = new JacenRecyclerViewAdapter<>(this, new BluetoothResultAdapter());
    private BluetoothScanReceiver scanReceiver;
    /**
     * Starts at 0, so the first tap on another row resets row 0 to status 0.
     */
    private int selectedIndex;
    private MyBluetoothDevice selectedDevice;
    /**
     * Guards release, which both onPause and onDestroy can call.
     */
    private boolean released = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        // Registering makes EventBus deliver any stored BluetoothConnectSuccessEvent to
        // onConnectSuccessEvent at once.
        EventBus.getDefault().register(this);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(adapter);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps while the list is empty.
                if (!SystemHelper.isListNotEmpty(devices)) return;
                selectedDevice = devices.get(position);
                // Rows that are connected (2) or connecting (1) do nothing when tapped.
                if (selectedDevice.statues == 2) return;
                if (selectedDevice.statues == 1) return;
                // The previously selected row goes back to status 0 before the selection moves.
                if (selectedIndex != position) {
                    devices.get(selectedIndex).statues = 0;
                    adapter.notifyItemChanged(selectedIndex, devices.get(selectedIndex));
                    selectedIndex = position;
                }
                // 下面的操作仅针对没有选中的条目
                devices.get(selectedIndex).statues = 1;
                adapter.notifyItemChanged(selectedIndex, devices.get(selectedIndex));
                // 抛出连接操作事件
                EventBus.getDefault().post(new BluetoothEvent(selectedDevice.address, selectedDevice.name));
                // 停止扫描
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
            }
        });
        IntentFilter scanFilter = new IntentFilter();
        scanFilter.addAction(BluetoothDevice.ACTION_FOUND);
        scanFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        scanFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The filter covers found devices and discovery start and finish, with system-high
        // priority.
        scanFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        scanReceiver = new BluetoothScanReceiver(1002);
        registerReceiver(scanReceiver, scanFilter);
        // Any discovery already running is cancelled, and a new one starts after 200 ms.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bluetoothAdapter.startDiscovery();
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When finishing, cleanup runs already at pause; the released flag keeps onDestroy from
        // repeating it.
        if (isFinishing()) release();
    }

    private void release() {
        if (released) return;
        released = true;
        // The sticky success event is removed so a later registration does not re-add a stale
        // connected device.
        BluetoothConnectSuccessEvent connectSuccessEvent = EventBus.getDefault().getStickyEvent(BluetoothConnectSuccessEvent.class);
        if (connectSuccessEvent != null) {
            EventBus.getDefault().removeStickyEvent(connectSuccessEvent);
        }
        EventBus.getDefault().unregister(this);
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectEvent(final BluetoothConnectEvent event) {
        String action = event.action;
        if (TextUtils.isEmpty(action)) return;
        switch (action) {
            // Connected: the row is marked 2 and the screen closes, but only if a device was
            // selected.
            case "com.vallania.ordersystem.ACTION_GATT_CONNECTED":
                if (selectedDevice != null && adapter != null) {
                    selectedDevice.statues = 2;
                    adapter.notifyItemChanged(selectedIndex, selectedDevice);
                    finish();
                }
                break;
            case "com.vallania.ordersystem.ACTION_GATT_DISCONNECTED":
            // A disconnect and a failed connect are handled alike: the selected row is marked 3.
            case "com.vallania.ordersystem.ACTION_CONNECTING_FAIL":
                if (selectedDevice != null && adapter != null) {
                    selectedDevice.statues = 3;
                    adapter.notifyItemChanged(selectedIndex, selectedDevice);
                }
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onConnectSuccessEvent(BluetoothConnectSuccessEvent event) {
        // Events without a name or address are ignored.
        if (TextUtils.isEmpty(event.name) || TextUtils.isEmpty(event.address)) return;
        MyBluetoothDevice bluetoothDevice = new MyBluetoothDevice();
        bluetoothDevice.statues = 2;
        bluetoothDevice.name = event.name;
        bluetoothDevice.address = event.address;
        // Any equal entry is removed first, so the connected device appears once, at index 0.
        devices.remove(bluetoothDevice);
        devices.add(0, bluetoothDevice);
        if (adapter != null) {
            adapter.setData(devices);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiscoveryEvent(BluetoothDiscoveryEvent event) {
        Intent intent = event.intent;
        int flag = event.flag;
        if (intent == null) return;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;
        // Only discovery events carrying this screen's flag 1002 change the list or the progress
        // bar.
        if (flag == 1002) {
            switch (action) {
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    if (loadingBar != null) loadingBar.setVisibility(View.VISIBLE);
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (adapter != null && device != null) {
                        // Devices with no name are never listed.
                        if (!TextUtils.isEmpty(device.getName())) {
                            MyBluetoothDevice bluetoothDevice = new MyBluetoothDevice();
                            bluetoothDevice.address = device.getAddress();
                            bluetoothDevice.name = device.getName();
                            bluetoothDevice.statues = 0;
                            // A device already in the list is not added again.
                            if (!devices.contains(bluetoothDevice)) {
                                devices.add(bluetoothDevice);
                                adapter.setData(devices);
                            }
                        }
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    if (loadingBar != null) loadingBar.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
