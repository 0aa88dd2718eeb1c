/*
 * Forwards every broadcast it receives to the default EventBus as a BluetoothDiscoveryEvent that
 * carries the raw intent and the event code fixed at construction. Subscribers can then tell by
 * that code which registered receiver the intent came from.
 */
package com.vallania.ordersystem.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallania.ordersystem.bean.event.BluetoothDiscoveryEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * <p><b>File:</b>蓝牙扫描接收器</p>
 */
public class BluetoothScanReceiver extends BroadcastReceiver {

    /**
     * 请求开始搜索
     */
    public static final int REQUEST_SCAN_START = 0x3E9;

    /**
     * 请求结束搜索
     */
    public static final int REQUEST_SCAN_STOP = 0x3EA;

    /**
     * 事件代码
     */
    private int eventCode;

    /**
     * 构造函数
     *
     * @param eventCode 事件代码
     */
    public BluetoothScanReceiver(int eventCode) {
        // The code is set once and reused for each onReceive call. REQUEST_SCAN_START and
        // REQUEST_SCAN_STOP are the two values this class defines for it.
        this.eventCode = eventCode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new BluetoothDiscoveryEvent(intent, eventCode));
    }
}
